/*
 * Shows the stored point-share messages in a list and keeps it current. After the view is
 * inflated, onActivityCreated finds the back button and list, loads every point message from the
 * database while marking each as read, binds the list to an adapter and registers a receiver on
 * the host activity. The same list field backs both the adapter and the item-click handler. A row
 * tap turns the chosen message into a map point and hands it to the map screen. When the
 * "updata.finsh.share.point" broadcast arrives, the list is reloaded and a new adapter is set;
 * onDestroyView removes the receiver.
 */
package cn.sh.changxing.ct.mobile.fragment.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MessageActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.message.db.adapter.PointShareMessageAdapter;
import cn.sh.changxing.ct.mobile.message.db.entity.PointMessageEntity;
import cn.sh.changxing.ct.mobile.message.view.adapter.MessagePointShareAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PointShareMessageFragment extends Fragment {

    /**
     * Host activity, set in onActivityCreated; it registers and unregisters the receiver and
     * starts the map intent, so it must be set before registBroadcast runs.
     */
    private MessageActivity mActivity;
    //标题导航部件
    private ImageButton mBack;
    // 消息
    private ListView mMessageListView;

    // 标准广播接受器
    private UpDataFinishReceiver mUpDataFinishReceiver;

    // 更新完成的标识字符串
    private static final String UPDATAFINSH = "updata.finsh.share.point";

    /**
     * Messages currently on screen, replaced on each reload; the item-click handler reads it by
     * position, so it must be the same list the current adapter was built with.
     */
    private List<PointMessageEntity> mPointShareMessageList;

    /**
     * Runs after onCreateView, so getView() is non-null here; the steps are ordered because
     * setControlObjects uses the views found by getControlObjects.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_point_share_message, container, false);
        return view;
    }

    /**
     * 获取控件对象
     */
    private void getControlObjects() {
        View view = getView();
        // 标题导航部件
        mBack = (ImageButton) view.findViewById(R.id.ivb_back);
        mMessageListView = (ListView) view.findViewById(R.id.lv_message);
    }

    /**
     * 设置控件属性
     */
    private void setControlObjects() {
        // Loads the data first, because the adapter below is built over mPointShareMessageList.
        setMessageData();
        MessagePointShareAdapter messagePointShareAdapter = new MessagePointShareAdapter(getActivity(),
                mPointShareMessageList, R.layout.list_item_message_point_share);
        mMessageListView.setAdapter(messagePointShareAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes the same list the adapter was built from, e.g. a tap on the
                // third row reads element 2.
                PointMessageEntity pointMessageEntity = mPointShareMessageList.get(position);

                PoiInfo poiInfo = new PoiInfo();
                poiInfo.type = PoiInfo.POITYPE.POINT;
                poiInfo.name = pointMessageEntity.getAddressName();
                poiInfo.address = pointMessageEntity.getAddress();
                // LatLng takes latitude first, matching the order of the entity's latitude and
                // longitude getters.
                poiInfo.location = new LatLng(pointMessageEntity.getLatitude(), pointMessageEntity.getLongitude());

                PoiInfoEx poiInfoEx = new PoiInfoEx(poiInfo);

                // The map screen is reached through this action string rather than a class name,
                // and receives the point under the "ShownPoiInfo" extra.
                Intent intent = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR");
                intent.putExtra("ShownPoiInfo", (Parcelable) poiInfoEx);
                mActivity.startActivity(intent);

            }
        });
    }

    /**
     * Reads all point messages, then sets the read flag on each one just loaded, so opening or
     * refreshing this screen marks the whole list read; the database helper is closed after the
     * loop and not reused.
     */
    private void setMessageData() {
        PointShareMessageAdapter pointShareMessageAdapter = new PointShareMessageAdapter((MessageActivity) getActivity());
        mPointShareMessageList = pointShareMessageAdapter.selectAllPointMessages();

        for (PointMessageEntity pointMessageEntity : mPointShareMessageList) {
            pointShareMessageAdapter.updatePointMessageReadFlag(pointMessageEntity);
        }

        pointShareMessageAdapter.dbClose();
    }

    /**
     * 注册广播接受器
     */
    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATAFINSH);
        mUpDataFinishReceiver = new UpDataFinishReceiver();
        // Registered on the host activity rather than the fragment, so it must be unregistered
        // from the same activity in onDestroyView.
        mActivity.registerReceiver(mUpDataFinishReceiver, filter);
    }

    /**
     * 关系当前的View的时候，关闭广播
     */
    @Override
    public void onDestroyView() {
        // Null when onActivityCreated never reached registBroadcast, in which case there is
        // nothing to unregister.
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
                // Rebuilds the list from the database and installs a fresh adapter over the new
                // list instead of updating the old one; the back and row listeners set earlier
                // stay in place.
                setMessageData();
                // 消息列表适配器
                MessagePointShareAdapter messagePointShareAdapter = new MessagePointShareAdapter(MobileApplication
                        .getInstance().getApplicationContext(), mPointShareMessageList, R.layout.list_item_message_point_share);
                mMessageListView.setAdapter(messagePointShareAdapter);
            }
        }
    }

}
