/*
 * Settings list for the gesture lock, built from values stored in LoginDataAdapter. It has three
 * rows: a switch for the gesture password, a switch for showing the trail, and a plain row for
 * changing the password. onActivityCreated creates the adapter, finds the views, fills mListData
 * and only then binds the list adapter, because building the rows reads stored settings. Switch
 * changes come back through click() and are written straight to LoginDataAdapter. Tapping the
 * change row opens the change screen directly when no pattern is stored, or the verify screen
 * first when one is.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.GestureManageSwitchClickListener;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.view.login.adapter.GestureManageListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GestureManageFragment extends FragmentEx implements
        AdapterView.OnItemClickListener, GestureManageSwitchClickListener,
        View.OnClickListener {
    /**
     * 全局变量
     */
    private List<GestureManageListViewAdapter.DataModel> mListData = new ArrayList<GestureManageListViewAdapter.DataModel>();
    // 密码标签
    private static final int PASSWORD_ITEM_INDEX = 0;
    // 显示轨迹标签
    private static final int TRAIL_ITEM_INDEX = 1;
    // 修改密码标签
    private static final int CHANGE_PASSWORD_ITEM_INDEX = 2;
    // 界面显示值
    private int[] mGestureManageLabel = { R.string.login_gesture_manage_password, // 密码
            R.string.login_gesture_manage_trail, // 显示轨迹
            R.string.login_gesture_manage_change_password // 修改密码
    };
    /**
     * 控件对象
     */
    private ListView mLvGestureManage;
    private ImageButton mBtnBack;

    /**
     * Must exist before initListViewData runs, since every switch row reads its state from it.
     */
    private LoginDataAdapter mLoginDataAdapter;

    @Override
    protected void updateArguments(Bundle data) {
        // Nothing to do
    }

    /**
     * 初始化展示内容
     */
    private void initListViewData() {
        // Cleared first so that repeated calls rebuild the three rows instead of appending
        // duplicates.
        mListData.clear();
        // The loop runs 0 to 2 inclusive. The same constants serve as list positions in
        // onItemClick and click and as indexes into mGestureManageLabel, so all three must stay in
        // the same order.
        for (int i = PASSWORD_ITEM_INDEX; i <= CHANGE_PASSWORD_ITEM_INDEX; i++) {
            GestureManageListViewAdapter.DataModel dataMode = new GestureManageListViewAdapter.DataModel();
            switch (i) {
            case PASSWORD_ITEM_INDEX:
                dataMode.isHeadSwitchData = true;
                // If the stored pattern is null or empty, the gesture password setting is switched
                // off and saved, so the switch cannot show as on with no pattern to check against.
                if (mLoginDataAdapter.getLockPatterString() == null
                        || mLoginDataAdapter.getLockPatterString().equals("")
                        || mLoginDataAdapter.getLockPatterString().length() == 0) {
                    mLoginDataAdapter.setGesturePassword(false);
                }
                // This is read after the possible reset above, so it reflects the corrected value.
                dataMode.switchStatus = mLoginDataAdapter.getGesturePassword();
                break;
            case TRAIL_ITEM_INDEX:
                dataMode.isHeadSwitchData = true;
                dataMode.switchStatus = mLoginDataAdapter.getGestureTrail();
                break;
            case CHANGE_PASSWORD_ITEM_INDEX:
                // The change row has no switch, so switchStatus keeps the DataModel default.
                dataMode.isHeadSwitchData = false;
                break;
            default:
                break;
            }

            dataMode.labelResId = mGestureManageLabel[i];
            mListData.add(dataMode);
        }
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // Called first in onActivityCreated because initListViewData depends on this adapter.
        mLoginDataAdapter = new LoginDataAdapter(mActivity);
    }

    /**
     * 绑定控件事件
     */
    private void setControlObject() {
        mBtnBack.setOnClickListener(this);
        // The list adapter receives the already-filled mListData and this fragment as its switch
        // listener, which routes switch changes to click().
        mLvGestureManage.setAdapter(new GestureManageListViewAdapter(mActivity,
                mListData, this));
        mLvGestureManage.setOnItemClickListener(this);
    }

    /**
     * 获取控件对象
     */
    private void getControlObject() {
        mLvGestureManage = (ListView) mActivity
                .findViewById(R.id.lv_gesture_manage);
        mBtnBack = (ImageButton) mActivity
                .findViewById(R.id.btn_login_gesture_manage_back);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is required: adapter, then views, then row data, then binding the list to that
        // data.
        initObject();
        getControlObject();
        initListViewData();
        setControlObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_gesture_manage,
                container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the change-password row reacts to item clicks; the two switch rows report through
        // click() instead.
        switch (position) {
        case CHANGE_PASSWORD_ITEM_INDEX:
            // With no stored pattern, the user goes straight to the change screen. Otherwise the
            // current pattern is checked first on the verify screen, which opens the change screen
            // itself after a match.
            if (mLoginDataAdapter.getLockPatterString() == null
                    || mLoginDataAdapter.getLockPatterString().equals("")
                    || mLoginDataAdapter.getLockPatterString().length() == 0) {
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE,
                        LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE
                                .toString(), true);
            } else {
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_GESTURE_VERIFY,
                        LoginActivity.UIFragmentType.TYPE_GESTURE_VERIFY
                                .toString(), true);
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void click(View view, int position, boolean isCheck) {
        // Only events from the switch view are handled. Position 0 updates the password setting,
        // and any other position updates the trail setting.
        switch (view.getId()) {
        case R.id.cb_login_gesture_manage_switch:
            if (position == PASSWORD_ITEM_INDEX) {
                // With no stored pattern, the change screen opens so one can be set, and isCheck
                // is still saved right away.
                if (mLoginDataAdapter.getLockPatterString() == null
                        || mLoginDataAdapter.getLockPatterString().equals("")
                        || mLoginDataAdapter.getLockPatterString().length() == 0) {
                    ((LoginActivity) mActivity).showUIFragment(
                            LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE,
                            LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE
                                    .toString(), true);

                    mLoginDataAdapter.setGesturePassword(isCheck);
                } else {
                    mLoginDataAdapter.setGesturePassword(isCheck);
                }
            } else {
                mLoginDataAdapter.setGestureTrail(isCheck);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login_gesture_manage_back:
            ((LoginActivity) mActivity).closePopFragmentOnTop();
            break;
        default:
            break;
        }
    }
}
