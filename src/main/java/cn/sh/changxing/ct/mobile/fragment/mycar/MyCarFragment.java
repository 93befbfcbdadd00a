/*
 * Shows the user's vehicle list, fetched through BaseInfoManageLogic, and lets the user open a
 * vehicle, add one, or switch to an edit mode to select and delete vehicles. Fetch and delete
 * calls show a loading dialog and pass mMainHandler to the logic. MyMainHandler closes the dialog
 * and, based on each message's WHAT_* code, replaces or trims mBaseInfoList and refreshes the
 * adapter. mBaseInfoList and isEditMode are the shared state read by button clicks, row clicks and
 * the back key, and both are saved and restored when the fragment is recreated. initView must run
 * before anything touches the views, so onActivityCreated calls it first.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DeleteMyCarRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.comm.BackHandledFragment;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.mycar.BaseInfoManageLogic;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.view.mycar.adapter.MyCarListAdapter;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all six header and footer controls and dispatches on the
 * view id in onClick.
 */
public class MyCarFragment extends BackHandledFragment implements View.OnClickListener {
    /** 获取车辆基本信息错误消息 **/
    public static final int WHAT_GET_BASEINFO_ERROR = 9;
    /** 获取车辆基本信息失败消息 **/
    public static final int WHAT_GET_BASEINFO_FAIL = 1;
    /** 获取车辆基本信息成功消息 **/
    public static final int WHAT_GET_BASEINFO_OK = 0;
    /** 删除车辆基本信息失败消息 **/
    public static final int WHAT_DELETE_BASEINFO_FAIL = 21;
    /** 删除车辆基本信息成功消息 **/
    public static final int WHAT_DELETE_BASEINFO_OK = 20;
    /** 删除车辆基本信息错误消息 **/
    public static final int WHAT_DELETE_BASEINFO_ERROR = 29;

    private ListView mListView;
    private BaseInfoManageLogic mLogic;

    /**
     * Cars shown in the list. It is null until the first fetch succeeds or state is restored, is
     * replaced wholesale on each successful fetch, and is trimmed in place after a delete. Each
     * element's checked flag is the selection state that select-all and bulk delete read.
     */
    private ArrayList<MyCarBaseInfo> mBaseInfoList;
    private ImageButton mReturnBtn;
    private ImageButton mEditBtn;
    private TextView mAddBtn;
    private TextView mDeleteBtn;
    private TextView mEditFinish;
    private TextView mSelectAllBtn;

    /**
     * True while the edit footer is shown. Row clicks, the back key and the delete reply all
     * branch on it, and it is saved in onSaveInstanceState.
     */
    private boolean isEditMode = false;
    private Handler mMainHandler;
    private MyCarListAdapter mListAdapter;

    private LinearLayout mLayoutModeNormal;
    private LinearLayout mLayoutModeEdit;

    /**
     * Created lazily by showLoadDialog and reused for every request, so one dialog covers
     * overlapping fetch and delete calls.
     */
    protected DialogLoading mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = BaseInfoManageLogic.getInstance();
        // Created with no Looper argument, so it binds to the thread running onCreate, which is
        // the main thread, and handleMessage may therefore update views.
        mMainHandler = new MyMainHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycar, container, false);
        this.setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound first because both the restore branch and initData use mEditBtn,
        // mListAdapter and the mode layouts.
        initView();

        boolean isInited = false;
        // 如果不是第一次运行该功能，则从最后一次数据中获取
        if (null != savedInstanceState) {
            mBaseInfoList = savedInstanceState.getParcelableArrayList("mBaseInfoList");
            isEditMode = savedInstanceState.getBoolean("isEditMode");

            // Only a non-null restored list skips the network fetch. If state was saved before any
            // data arrived, the list is null and initData fetches again.
            if(null != mBaseInfoList) {
                isInited = true;

                // The adapter's edit-mode flag is set before setData and notifyDataSetChanged, so
                // restored rows redraw in the right mode.
                if(isEditMode) {
                    changeControlStatus();
                }
                setListViewAdapterData(mBaseInfoList);
            }
        }
        if (!isInited) {
            initData();
        }
    }

    /**
     * 转换Tab 状态
     */
    private void changeControlStatus() {
        if(isEditMode) {
            mLayoutModeNormal.setVisibility(View.GONE);
            mLayoutModeEdit.setVisibility(View.VISIBLE);

            mEditBtn.setVisibility(View.GONE);
            mEditFinish.setVisibility(View.VISIBLE);

            // Entering edit mode recomputes the select-all icon from the current checked flags.
            updateSelectDrawable();
        } else {
            mLayoutModeNormal.setVisibility(View.VISIBLE);
            mLayoutModeEdit.setVisibility(View.GONE);

            mEditBtn.setVisibility(View.VISIBLE);
            mEditFinish.setVisibility(View.GONE);
        }
        mListAdapter.setEditMode(isEditMode);
    }

    /**
     * 初始化界面
     */
    private void initView() {

        View v = getView();
        mReturnBtn = (ImageButton) v.findViewById(R.id.btn_mycar_frag_return);
        mReturnBtn.setOnClickListener(this);
        mEditBtn = (ImageButton) v.findViewById(R.id.btn_mycar_frag_edit);
        mEditBtn.setOnClickListener(this);
        // Stays disabled until setListViewAdapterData sees a non-empty list, so edit mode cannot
        // be entered while there are no cars.
        mEditBtn.setEnabled(false);
        mEditFinish = (TextView) v.findViewById(R.id.tv_mycar_edit_finish);
        mEditFinish.setOnClickListener(this);

        mAddBtn = (TextView) v.findViewById(R.id.btn_mycar_frag_add);
        mAddBtn.setOnClickListener(this);
        mSelectAllBtn = (TextView) v.findViewById(R.id.btn_mycar_frag_selectall);
        mSelectAllBtn.setOnClickListener(this);
        mDeleteBtn = (TextView) v.findViewById(R.id.btn_mycar_frag_deleteselect);
        mDeleteBtn.setOnClickListener(this);

        mLayoutModeNormal = (LinearLayout)v.findViewById(R.id.layout_mycar_normal_mode);
        mLayoutModeEdit = (LinearLayout)v.findViewById(R.id.layout_mycar_edit_mode);

        // A row's delete button removes that single car through the same server call that bulk
        // delete uses.
        mListAdapter = new MyCarListAdapter(mActivity, new MyCarListAdapter.OnDeleteBtnClickListener() {
            @Override
            public void onClick(int position) {

                deleteDataByPosition(position);
            }
        });
        mListView = (ListView) v.findViewById(R.id.lv_mycar_list);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        getMyCarBaseInfoList();
    }

    /**
     * 获取用户的车辆列表信息
     */
    private void getMyCarBaseInfoList() {
        showLoadDialog();
        // mMainHandler is handed to the logic call. The WHAT_GET_BASEINFO_* cases of MyMainHandler
        // handle the outcome and dismiss the dialog.
        mLogic.getMyCarBaseInfoList(mActivity, mMainHandler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mycar_frag_return:
                mActivity.closePopFragmentOnTop();
                break;

            case R.id.btn_mycar_frag_edit:
                // Entering edit mode clears every checked flag first, so no selection carries over
                // from an earlier session. The list is then rebound so the rows redraw unchecked.
                isEditMode = true;
                changeAllDataCheckStatus(false);
                changeControlStatus();
                setListViewAdapterData(mBaseInfoList);

                break;
            case R.id.tv_mycar_edit_finish:
                // Leaving edit mode keeps the checked flags; they are cleared the next time edit
                // mode is entered.
                isEditMode = false;
                changeControlStatus();
                break;
            case R.id.btn_mycar_frag_add: {
                Bundle bundles = new Bundle();
                bundles.putBoolean("addMyCar_Detail", true);
                ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND,
                        MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND.toString(), bundles, true);
            }
                break;
            case R.id.btn_mycar_frag_selectall:
                // Toggles the selection: if every car is checked, all are cleared, otherwise all
                // are checked. With 2 of 3 checked, one click checks all 3 and a second click
                // clears all 3.
                if (isSelectedAll()) {
                    changeAllDataCheckStatus(false);
                } else {
                    changeAllDataCheckStatus(true);
                }
                setListViewAdapterData(mBaseInfoList);
                break;
            case R.id.btn_mycar_frag_deleteselect:
                deleteAllCheckedData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to the current activity, so it is closed and dropped here.
        dismissLoadDialog();
        mProgressDialog = null;
        super.onDestroy();
    }

    /**
     * 刷新车辆列表数据
     */
    private void setListViewAdapterData(List<MyCarBaseInfo> mDataList) {
        // The edit button is enabled only for a non-null, non-empty list; null and empty both
        // disable it. updateSelectDrawable runs last so the select-all icon matches the new data.
        if (null != mDataList && mDataList.size() > 0) {
            mEditBtn.setEnabled(true);
        } else {
            mEditBtn.setEnabled(false);
        }
        mListAdapter.setData(mDataList);
        mListAdapter.notifyDataSetChanged();
        updateSelectDrawable();
    }

    /**
     * 改变所有数据Check标识
     *
     * @param isChecked
     */
    private void changeAllDataCheckStatus(boolean isChecked) {
        // A null list, as before the first fetch, is left untouched.
        if (null != mBaseInfoList) {
            for (MyCarBaseInfo info : mBaseInfoList) {
                info.setChecked(isChecked);
            }
        }
    }

    /**
     * 判断是否全选
     *
     * @return
     */
    private boolean isSelectedAll() {
        // Returns false for a null list but true for an empty one, since an empty list has no
        // unchecked element. With 3 cars and one unchecked, the loop stops at that car and returns
        // false.
        if (null != mBaseInfoList) {
            for (MyCarBaseInfo info : mBaseInfoList) {
                if (!info.isChecked()) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 删除所有选中的数据
     */
    private void deleteAllCheckedData() {
        List<DeleteMyCarRequestBody.CarInfo> deleteDataList = new ArrayList<DeleteMyCarRequestBody.CarInfo>();
        // Walks from the end, so the request lists checked cars in reverse display order: with
        // positions 0 and 2 checked, it holds the car at 2 and then the car at 0. Only car numbers
        // are sent. The list itself is not changed here; removal waits for
        // WHAT_DELETE_BASEINFO_OK.
        for (int i = mBaseInfoList.size() - 1; i >= 0; i--) {
            MyCarBaseInfo info = mBaseInfoList.get(i);
            if (info.isChecked()) {
                DeleteMyCarRequestBody.CarInfo carInfo = new DeleteMyCarRequestBody.CarInfo();
                carInfo.setCarNumber(info.getCarNumber());
                deleteDataList.add(carInfo);
            }
        }
        if (deleteDataList.size() > 0) {
            deleteServerBaseInfo(deleteDataList);
        } else {
            // When nothing is checked, no request is sent and the tip toast is shown instead.
            showToast(MobileApplication.getInstance(), getString(R.string.mycar_delete_null_tip));
        }

    }

    /**
     * 直接根据position 删除
     *
     * @param positon
     */
    private void deleteDataByPosition(int positon) {
        // The position is the adapter row index, which lines up with mBaseInfoList because
        // setListViewAdapterData hands that same list to the adapter.
        MyCarBaseInfo info = mBaseInfoList.get(positon);

        List<DeleteMyCarRequestBody.CarInfo> infoList = new ArrayList<DeleteMyCarRequestBody.CarInfo>();
        DeleteMyCarRequestBody.CarInfo carInfo = new DeleteMyCarRequestBody.CarInfo();
        carInfo.setCarNumber(info.getCarNumber());

        infoList.add(carInfo);
        deleteServerBaseInfo(infoList);

    }

    /**
     * 删除车辆基本信息
     *
     * @param infoList
     */
    private void deleteServerBaseInfo(List<DeleteMyCarRequestBody.CarInfo> infoList) {
        // Shows the loading dialog, which the WHAT_DELETE_BASEINFO_* cases of MyMainHandler
        // dismiss.
        showLoadDialog();
        mLogic.deleteMyCarBaseInfo(mActivity, mMainHandler, infoList);
    }

    /**
     * 删除界面数据
     *
     * @param carNumberList
     */
    private void deleteShowBaseInfo(List<DeleteMyCarRequestBody.CarInfo> carNumberList) {
        if (null != carNumberList) {
            for (DeleteMyCarRequestBody.CarInfo carInfo : carNumberList) {
                if (null != mBaseInfoList) {
                    // Matches entries by car number and iterates backwards, so remove(i) does not
                    // shift indices still to be visited; every entry with a matching number is
                    // removed. With [A, B, A] and A deleted, i=2 and i=0 are removed, leaving [B].
                    for (int i = mBaseInfoList.size() - 1; i >= 0; i--) {
                        MyCarBaseInfo info = mBaseInfoList.get(i);
                        if (info.getCarNumber().equals(carInfo.getCarNumber())) {
                            mBaseInfoList.remove(i);
                        }
                    }
                } else {
                    // With no list there is nothing to remove, so the outer loop stops early; the
                    // adapter is still refreshed below.
                    break;
                }
            }
            // Refreshing here also disables the edit button when the last car has been removed.
            setListViewAdapterData(mBaseInfoList);
        }
    }

    @Override
    protected void updateArguments(Bundle data) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list is fetched anew and replaces
        // mBaseInfoList.
        if (!hidden) {
            // 重新获取列表数据
            initData();
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyMainHandler extends Handler {
        String errMsg = "";

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, whichever request it answers.
            dismissLoadDialog();
            switch (msg.what) {
                // 获取车辆列表成功
                case WHAT_GET_BASEINFO_OK:
                    HttpEntityResponse<BaseInfoResponseBody> response = (HttpEntityResponse<BaseInfoResponseBody>) msg.obj;

                    // The response body's list replaces mBaseInfoList. The field is typed
                    // ArrayList because onSaveInstanceState stores it with putParcelableArrayList.
                    mBaseInfoList = (ArrayList<MyCarBaseInfo>) response.getBody().getBaseInfoList();
                    setListViewAdapterData(mBaseInfoList);

                    break;
                // 获取车辆列表失败
                case WHAT_GET_BASEINFO_FAIL:
                    // A non-null msg.obj is read as a ResponseHead and turned into text by
                    // ErrorMessageUtil; a null payload falls back to the network error text.
                    if (null != msg.obj) {
                        ResponseHead resHead = (ResponseHead) msg.obj;
                        showToast(MobileApplication.getInstance(),
                                ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                    } else {
                        showToast(MobileApplication.getInstance(), R.string.mycar_network_error);
                    }

                    break;
                // 获取车辆列表异常
                case WHAT_GET_BASEINFO_ERROR:
                    showToast(MobileApplication.getInstance(), R.string.mycar_network_error);
                    break;
                // 删除车辆基础信息成功
                case WHAT_DELETE_BASEINFO_OK: {
                    // msg.obj is read as the list of CarInfo that was deleted, and matching cars
                    // are dropped from mBaseInfoList.
                    List<DeleteMyCarRequestBody.CarInfo> carNumberList = (List<DeleteMyCarRequestBody.CarInfo>) msg.obj;
                    deleteShowBaseInfo(carNumberList);
                    // 如果当前还有车辆，继续显示，无车辆，提示添加车辆按钮
                    if (null != mBaseInfoList && mBaseInfoList.size() > 0) {
                        isEditMode = true;
                        setListViewAdapterData(mBaseInfoList);
                    } else {
                        isEditMode = false;
                        changeControlStatus();
                    }
                    Toast.makeText(mActivity, R.string.mycar_delete_ok_msg, Toast.LENGTH_LONG).show();
                }
                    break;
                // 删除车辆基础信息失败
                case WHAT_DELETE_BASEINFO_FAIL:

                    // Follows the same payload rule as the fetch failure, with the delete failure
                    // text as the fallback.
                    if (null != msg.obj) {
                        ResponseHead resHead = (ResponseHead) msg.obj;
                        showToast(MobileApplication.getInstance(),
                                ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                    } else {
                        showToast(MobileApplication.getInstance(), R.string.mycar_get_delete_fail);
                    }
                    
                    break;
                // 删除车辆基础信息异常
                case WHAT_DELETE_BASEINFO_ERROR:
                    showToast(MobileApplication.getInstance(), R.string.mycar_get_delete_fail);
                    break;
                default:
                    break;
            }
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a row tap flips that row's checkbox view, and the select-all icon is
            // then recomputed from the checked flags in mBaseInfoList.
            if (isEditMode) {
                CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cb_mycar_frag_chk);
                mCheckBox.setChecked(!mCheckBox.isChecked());
                updateSelectDrawable();
            } else {
                // Outside edit mode, the tapped car is passed as a Parcelable under baseInfo to
                // the function list screen.
                MyCarBaseInfo mBaseInfo =mBaseInfoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("baseInfo",mBaseInfo);

                ((MyCarActivity)getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_FUNC_LIST,
                        MyCarActivity.UIFragmentType.TYPE_MYCAR_FUNC_LIST.toString(),bundle,false);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onActivityCreated.
        outState.putParcelableArrayList("mBaseInfoList", mBaseInfoList);
        outState.putBoolean("isEditMode",isEditMode);
    }

    /**
     * 显示加载提示框
     */
    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(getActivity());
        }
        // A dialog that is already showing is left alone, so a second request during the first
        // does not stack another dialog. Exceptions from show are caught and printed rather than
        // thrown.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消加载提示框
     */
    protected void dismissLoadDialog() {
        // Does nothing before the first showLoadDialog has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 更新 "全选"按钮 前面的 选择框
     */
    private void updateSelectDrawable() {
        if(isSelectedAll()) {
            Drawable selectDrawable = mActivity.getResources().getDrawable(R.drawable.mycar_checkbox_s);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first. The two branches differ only in using the checked or unchecked
            // icon.
            selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
            mSelectAllBtn.setCompoundDrawables(selectDrawable, null, null, null);
        } else {
            Drawable selectDrawable = mActivity.getResources().getDrawable(R.drawable.mycar_checkbox_n);
            selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
            mSelectAllBtn.setCompoundDrawables(selectDrawable, null, null, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean backPressHandled = false;
        // The back key is consumed only to leave edit mode; in normal mode the method returns
        // false.
        if(isEditMode) {
            isEditMode = false;
            changeControlStatus();
            backPressHandled = true;
        }

        return backPressHandled ;
    }
}
