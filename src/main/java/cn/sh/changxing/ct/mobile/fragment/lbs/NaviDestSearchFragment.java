/*
 * Shows the navigation destination search screen: an input field that opens the POI search
 * fragment, a list of stored destinations read through DestHistoryAdapter, and a list footer that
 * asks for confirmation before clearing that history. onActivityCreated finds the views in the
 * activity's layout, attaches listeners and then loads the list. The listeners and the loader use
 * the fields set by the lookup, so that order must hold. Whether the clear-history dialog is open
 * is tracked in mDialogIsShowing and saved with the instance state, so the dialog is rebuilt when
 * the fragment is recreated. Tapping a history row turns the stored entity into a PoiInfoEx and
 * sends it in an Intent to show a POI popup bar.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.LbsActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.db.adapter.DestHistoryAdapter;
import cn.sh.changxing.ct.mobile.db.entity.DestHistoryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航目的地搜索页面控制类
 */
public class NaviDestSearchFragment extends FragmentEx {

    // 控件
    // 返回按钮
    private ImageButton mReturnButton = null;

    // dialog对象
    private Dialog mDialog = null;
    /**
     * Written to the saved state under "DialogIsShowing" so the clear-history confirmation is
     * rebuilt after the fragment is recreated. It becomes true when the dialog is shown and false
     * again when the dialog is cancelled (OK, Cancel or Back).
     */
    private boolean mDialogIsShowing = false;

    /**
     * Set in getControlObjects; the listeners, the dialog and the database reads all use it, so
     * none of them work before that call.
     */
    private LbsActivity mActivity;

    int index = 0;

    private TextView mInputTextView = null;

    // 历史数据
    private ListView mHistoryListView = null;
    /**
     * Replaced by a new adapter each time the history is reloaded, not updated in place.
     */
    private SimpleAdapter mSimpleAdapter;
    /**
     * Inflated once and kept for the fragment's life; its click opens the confirmation dialog, and
     * it is disabled while the history is empty.
     */
    private LinearLayout mNaviDestFooterView = null;
    private TextView mClearNaviHistoryTextView = null;
    // 历史数据
    private List<DestHistoryEntity> mDestHistoryList;

    /**
     * 取得各控件对象
     */
    private void getControlObjects() {
        // Activity获得
        mActivity = (LbsActivity) getActivity();

        // Needed only for the footer, which is not part of the fragment's own layout.
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 返回按钮
        mReturnButton = (ImageButton) mActivity
                .findViewById(R.id.navi_dest_search_retunButton);

        // 搜索内容
        mInputTextView = (TextView) mActivity
                .findViewById(R.id.navi_dest_search_inputText);

        // 历史数据
        mHistoryListView = (ListView) mActivity
                .findViewById(R.id.navi_dest_search_history_list);
        // Passing the list as parent with attachToRoot false gives the footer the list's layout
        // params without adding it as a normal child; addFooterView attaches it below.
        mNaviDestFooterView = (LinearLayout) inflater
                .inflate(R.layout.layout_lbs_search_poi_history_footer,
                        mHistoryListView, false);
        mClearNaviHistoryTextView = (TextView) mNaviDestFooterView
                .findViewById(R.id.search_poi_clearButton);
        // The footer layout is shared with POI search history, so its label is replaced with the
        // destination-history text.
        mClearNaviHistoryTextView
                .setText(R.string.lbs_search_poi_clear_dest_history);
        // Added here, before the first setAdapter call in getHistoryDataToReflesh; older Android
        // releases require a footer to be added before the adapter is set.
        mHistoryListView.addFooterView(mNaviDestFooterView);
    }

    /**
     * 设置各控件对象监听
     */
    private void setControlObjects() {
        // 返回按钮
        mReturnButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mActivity.closePopFragmentOnTop();
            }
        });

        // FooterView：清除历史数据确认
        mNaviDestFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                createDialog();
            }
        });

        // 输入框
        mInputTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // 显示POI搜索界面
                mActivity.showUIFragment(UIFragmentType.TYPE_SEARCH_POI,
                        UIFragmentType.TYPE_SEARCH_POI.toString(), true);
            }
        });

        // 历史数据
        mHistoryListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterview, View view,
                            int index, long arg3) {

                        // The stored history entity is wrapped in a PoiInfoEx so it can be passed
                        // as a Parcelable extra.
                        PoiInfoEx poiInfoEx = new PoiInfoEx(mDestHistoryList.get(index));

                        // The POI goes out through an action-string Intent under the
                        // "ShownPoiInfo" extra; the cast picks the Parcelable overload of
                        // putExtra.
                        Intent intent = new Intent("cn.sh.changxing.ct.mobile.action.LBS_SHOW_POI_POPUP_BAR");
                        intent.putExtra("ShownPoiInfo", (Parcelable) poiInfoEx);
                        mActivity.startActivity(intent);
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 构建片段的视图并返回
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_lbs_navi_dest_search, container, false);

        setInterceptTouchEvent(view);

        return view;
    }

    /**
     * 当关联的Activity的onCreate方法被执行完之后调用。
     * 在这个方法中进行的操作都只能放在Fragment中，而不是它们所关联的Activity中。 例如对控件的监听，UI的改变等等。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 取得各控件对象
        getControlObjects();

        // 设置各控件对象监听
        setControlObjects();

        // 根据数据刷新ListView
        getHistoryDataToReflesh();

        // On recreation, a dialog that was open when the state was saved is shown again; this runs
        // after getControlObjects because createDialog needs mActivity.
        if (savedInstanceState != null) {
            mDialogIsShowing = savedInstanceState
                    .getBoolean("DialogIsShowing");

            if (mDialogIsShowing) {
                createDialog();
            }
        }
    }

    /**
     * 启动运行
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 执行停止
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity. onSaveInstanceState
        // runs before onDestroy, so the saved flag is not affected by this.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void updateArguments(Bundle data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Read back in onActivityCreated to decide whether to rebuild the dialog.
        outState.putBoolean("DialogIsShowing", mDialogIsShowing);

        super.onSaveInstanceState(outState);
    }

    /**
     * 创建确认Diglog
     * */
    public void createDialog() {
        // Each call builds a new dialog; mDialog holds only the latest one, which is the one
        // onDestroy dismisses.
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(R.color.photo_pick_transparent);
        mDialog.setContentView(R.layout.layout_confirm_dialog);

        TextView title = (TextView) mDialog.findViewById(R.id.confirm_text);
        TextView ok = (TextView) mDialog.findViewById(R.id.confirm_ok);
        TextView cancel = (TextView) mDialog.findViewById(R.id.confirm_cancel);

        title.setText(R.string.confirm_dialog_title_dest_history_clear);
        // Touching outside does not dismiss it; the flag is cleared when the dialog is cancelled.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogIsShowing = false;
            }
        });
        mDialog.show();
        // Set only after show(), so a failed show leaves the flag false.
        mDialogIsShowing = true;

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // OK deletes every history row, closes the database, then reloads the list so the
                // footer turns disabled and gray before the dialog closes.
                DestHistoryAdapter adDB = new DestHistoryAdapter(mActivity);
                adDB.removeAllDestHistory();
                adDB.dbClose();

                getHistoryDataToReflesh();

                // cancel() rather than dismiss() so the cancel listener runs as well.
                mDialog.cancel();
                mDialogIsShowing = false;
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                mDialog.cancel();
                mDialogIsShowing = false;
            }
        });
    }

    /**
     * 更新历史数据ListView
     *
     * @return void
     */
    private void getHistoryDataToReflesh() {

        ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hm = null;

        // A new database adapter is opened and closed for each reload; nothing keeps the
        // connection between calls.
        DestHistoryAdapter adDB = new DestHistoryAdapter(mActivity);
        mDestHistoryList = adDB.selectAllDestHistory();
        adDB.dbClose();

        // Example: right after a clear the list has size 0, so the footer is disabled, ignores
        // clicks and shows the light gray text; any stored entry re-enables it.
        if (mDestHistoryList == null || mDestHistoryList.size() == 0) {
            mNaviDestFooterView.setEnabled(false);
            mClearNaviHistoryTextView.setTextColor(getResources().getColor(
                    R.color.light_gray06));
        } else {
            mNaviDestFooterView.setEnabled(true);
            mClearNaviHistoryTextView
                    .setTextColor(getResources().getColor(
                            R.color.common_sub_text_gray));
        }

        // Each entity becomes one row map. SimpleAdapter binds the keys to the view ids by
        // position in the two arrays below: the Integer drawable id goes to the icon, the name and
        // the address go to their text views.
        for (DestHistoryEntity destHistoryEntity : mDestHistoryList) {

            hm = new HashMap<String, Object>();
            hm.put("DEST_HISTORY_IMAG", R.drawable.pic_lbs_search_poi_key_icon);
            hm.put("DEST_HISTORY_NAME", destHistoryEntity.getDestName());
            hm.put("DEST_HISTORY_ADDRESS", destHistoryEntity.getDestAddr());

            aList.add(hm);
        }

        mSimpleAdapter = new SimpleAdapter(mActivity, aList,
                R.layout.list_item_lbs_navi_dest_search_history,
                new String[] {
                        "DEST_HISTORY_IMAG",
                        "DEST_HISTORY_NAME",
                        "DEST_HISTORY_ADDRESS" },
                new int[] {
                        R.id.navi_dest_history_icon,
                        R.id.navi_dest_history_name,
                        R.id.navi_dest_history_address });

        mHistoryListView.setAdapter(mSimpleAdapter);
        // The adapter was just set and has no later changes, so this notify only triggers one more
        // redraw.
        mSimpleAdapter.notifyDataSetChanged();
    }
}
