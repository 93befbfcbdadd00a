/*
 * Shows stored system messages in a list. Once the activity is created, it finds the back button
 * and list, loads every system message while marking each as read, binds the list to an adapter
 * and registers a receiver on the host activity. The "updata.finsh.share.system" broadcast reloads
 * the list under a new adapter, and onDestroyView unregisters the receiver.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.message.db.adapter.SystemMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.SystemMessageEntity;
import cn.sh.changxing.ct.mobile.message.view.adapter.MessageSystemAdapter;

import java.util.List;

public class ShareSystemMessageFragment extends Fragment {
    private MessageActivity mActivity;
    // 标题导航部件
    private ImageButton mBack;
    // 消息
    private ListView mMessageListView;

    /**
     * Messages behind the current adapter; replaced on every reload.
     */
    private List<SystemMessageEntity> mListMessageEntity;

    // 标准广播接受器
    private UpDataFinishReceiver mUpDataFinishReceiver;

    // 更新完成的标识字符串
    private static final String UPDATAFINSH = "updata.finsh.share.system";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_system_message_share, container, false);
        return view;
    }

    /**
     * Runs after onCreateView, so getView() is available; views must be found before
     * setControlObjects binds them, and the receiver is registered last.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (MessageActivity) getActivity();
        // 获取控件对象
        getControlObjects();
        // 设置控件属性
        setControlObjects();
        // 广播
        registBroadcast();
    }

    /**
     * Reads all system messages and sets the read flag on each one loaded, so opening or
     * refreshing the screen marks them all read, then closes the database helper.
     */
    private void setMessageData() {

        SystemMessageAdapter systemMessageAdapter = new SystemMessageAdapter((MessageActivity) getActivity());
        mListMessageEntity = systemMessageAdapter.selectAllSystemMessages();

        for (SystemMessageEntity systemMessageEntity : mListMessageEntity) {
            systemMessageAdapter.updateSystemMessageReadFlag(systemMessageEntity);
        }

        systemMessageAdapter.dbClose();
    }

    /**
     * 获取控件对象
     */
    private void getControlObjects() {
        View view = getView();
        // 标题导航部件
        mBack = (ImageButton) view.findViewById(R.id.ivb_back);
        mMessageListView = (ListView) view.findViewById(R.id.lv_system_message);

    }

    /**
     * 设置控件属性
     */
    private void setControlObjects() {
        // Data is loaded before the adapter is built over mListMessageEntity.
        setMessageData();
        // 消息列表适配器
        final MessageSystemAdapter messageAdapter = new MessageSystemAdapter(getActivity(), mListMessageEntity,
                R.layout.list_item_message_system_share);
        // 设置适配器
        mMessageListView.setAdapter(messageAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });


        // Row taps are accepted but do nothing.
        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * 注册广播接受器
     */
    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATAFINSH);
        mUpDataFinishReceiver = new UpDataFinishReceiver();
        // Registered on the host activity, so it must be unregistered from that same activity.
        mActivity.registerReceiver(mUpDataFinishReceiver, filter);
    }

    /**
     * 关系当前的View的时候，关闭广播
     */
    @Override
    public void onDestroyView() {
        // Null if registBroadcast was never reached.
        if (mUpDataFinishReceiver != null) {
            mActivity.unregisterReceiver(mUpDataFinishReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 广播 接收数据
     *
     */
    private class UpDataFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equals(UPDATAFINSH)) {
                // Reloads the data and sets a fresh adapter over the new list; the back and row
                // listeners stay as set in setControlObjects.
                setMessageData();
                MessageSystemAdapter messageAdapter = new MessageSystemAdapter(MobileApplication.getInstance()
                        .getApplicationContext(), mListMessageEntity, R.layout.list_item_message_system_share);
                mMessageListView.setAdapter(messageAdapter);
            }
        }
    }


}
