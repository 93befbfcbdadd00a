/*
 * Shows a vehicle's binding state, vehicle type and SIM number, and lets the user edit the SIM
 * number in an input dialog, open a vehicle-type picker, unbind through a cloud request, or move
 * on to vehicle verification. A boolean from the arguments picks between the add-car flow (Next
 * and Skip shown) and the detail flow (Bind/Unbind button shown, title built from plate and car
 * name). mDetailInfo is the shared record: the dialog callback and an unbind success both change
 * it, and it is handed on in every outgoing bundle. onCreate reads the arguments first, then
 * onActivityCreated looks up the views and fills them from that record.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.UnbindVehicle;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.mycar.MyCarInfoInputDialog;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCarVehicleBindFragment extends FragmentEx implements View.OnClickListener {

    private ImageButton mReturnBtn;
    private TextView mTitleTv;

    private Button mBindBtn;
    private Button mNextBtn;
    private RelativeLayout mVehicleTypeLayout;
    private TextView mVehicleTypeTextView;
    private RelativeLayout mSimNoLayout;
    private TextView mSimNoTextView;
    private TextView mJumpTv;
    /**
     * The record this page shows and edits; the same object is put into the bundles passed to the
     * next fragments.
     */
    private DetailInfoResponseBody mDetailInfo;
    /**
     * Kept so that onDestroy and onSaveInstanceState can check whether the dialog is still on
     * screen.
     */
    private MyCarInfoInputDialog mMyCarInfoInputDialog;
    // 是否是从新增车辆页面跳转过来的
    private boolean addMyCar_Detail = false;

    /**
     * Text that was in the SIM dialog when the state was saved; used to reopen the dialog with the
     * same text after recreation.
     */
    private String inputKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        Serializable serializableDetail = null;
        // With no "detailInfo" argument, an empty record is used. A missing "addMyCar_Detail" key
        // reads as false, so the detail flow is the default.
        if (mArgs != null) {
            serializableDetail = mArgs.getSerializable("detailInfo");
            if (serializableDetail != null) {
                mDetailInfo = (DetailInfoResponseBody) serializableDetail;
            } else {
                mDetailInfo = new DetailInfoResponseBody();
            }
            addMyCar_Detail = mArgs.getBoolean("addMyCar_Detail");
            MyLogger.getLogger("000").d("*****************addMyCar_Detail" + addMyCar_Detail);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycar_detail_vehicle_bind, container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null bundle means the fragment is being recreated. The two keys exist only if
        // onSaveInstanceState found the dialog showing; otherwise getBoolean returns false and no
        // dialog is opened. Opening it before the views are looked up is fine, because its OK
        // callback only runs later, after mSimNoTextView is set.
        if (savedInstanceState != null) {
            inputKey = savedInstanceState.getString("inputKey");

            Log.d("TTT", "旋转后取到的输入值：" + inputKey);

            if (savedInstanceState.getBoolean("isDialogShow")) {
                showTipDialog(inputKey);
            }
        }
        // The views are found through mActivity.findViewById, so this runs once the fragment's
        // view is attached, not in onCreateView.
        getControlObjects();
        setControlObjects();

    }

    private void getControlObjects() {

        mReturnBtn = (ImageButton) mActivity.findViewById(R.id.fragment_mycar_detail_vehicle_bind_title_back);
        mReturnBtn.setOnClickListener(this);

        mTitleTv = (TextView) mActivity.findViewById(R.id.fragment_mycar_detail_vehicle_bind_title_text);
        mTitleTv.setText(R.string.mycar_detail_vehicle_bind);

        mJumpTv = (TextView) mActivity.findViewById(R.id.tv_jump);
        mJumpTv.setOnClickListener(this);

        mBindBtn = (Button) mActivity.findViewById(R.id.btn_mycar_bind_vehicle);
        mBindBtn.setOnClickListener(this);

        mNextBtn = (Button) mActivity.findViewById(R.id.btn_mycar_info_next);
        mNextBtn.setOnClickListener(this);

        mVehicleTypeLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_mycar_frag_detail_vehicle_type);
        mVehicleTypeLayout.setOnClickListener(this);

        mVehicleTypeTextView = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_detail_vehicle_type);

        mSimNoLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_mycar_frag_detail_sim_no);
        mSimNoLayout.setOnClickListener(this);

        mSimNoTextView = (TextView) mActivity.findViewById(R.id.tv_mycar_frag_detail_sim_no);
    }

    /**
     * Renders mDetailInfo into the views. It is also called again after a successful unbind to
     * refresh the page.
     */
    private void setControlObjects() {
        // 判断页面是通过哪里跳转来,设置相应组件
        if (addMyCar_Detail) {
            mBindBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.VISIBLE);
            mTitleTv.setText(R.string.mycar_info_all);
            mJumpTv.setVisibility(View.VISIBLE);
        } else {
            mBindBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.GONE);
            // 标题显示格式：车牌归属地车牌号 车辆名称
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mDetailInfo.getLicenseBelong()))
                sb.append(mDetailInfo.getLicenseBelong());

            if (!TextUtils.isEmpty(mDetailInfo.getLicenseNumber()))
                sb.append(mDetailInfo.getLicenseNumber() + " ");

            if (!TextUtils.isEmpty(mDetailInfo.getCarName())) {
                sb.append(mDetailInfo.getCarName());
            }
            mTitleTv.setText(sb);
            mJumpTv.setVisibility(View.GONE);

        }

        // Only the string "1" counts as bound. Then the button becomes Unbind with the warning
        // style, and the type and SIM rows are disabled so they can't be changed while bound. Any
        // other value, null included, is treated as unbound.
        if ("1".equals(mDetailInfo.getBindFlg())) {
            // 设置静止
            mBindBtn.setBackgroundResource(R.drawable.selector_btn_mycar_warn);
            mBindBtn.setText(getResources().getString(R.string.mycar_detail_unbind_name));
            mVehicleTypeLayout.setEnabled(false);
            mSimNoLayout.setEnabled(false);
        } else {
            mBindBtn.setBackgroundResource(R.drawable.selector_btn_mycar);
            mBindBtn.setText(getResources().getString(R.string.mycar_detail_bind_name));
            mVehicleTypeLayout.setEnabled(true);
            mSimNoLayout.setEnabled(true);
        }

        mSimNoTextView.setText(mDetailInfo.getMdn());
        mVehicleTypeTextView.setText(mDetailInfo.getModelName());
    }

    /**
     * The OK callback writes the entered text both into mDetailInfo and onto the label. Both
     * copies must stay in step, because checkInputData validates the label text.
     */
    private void showTipDialog(final String input) {
        mMyCarInfoInputDialog = new MyCarInfoInputDialog(mActivity,
                1, R.string.mycar_set_sim_no_title,
                R.string.mycar_set_sim_no_hint, input, 11).setOnBtnOkClickListener(
                new MyCarInfoInputDialog.OnBtnOkClickListener() {

                    @Override
                    public void onOkClicked(String input) {
                        mDetailInfo.setMdn(input);
                        mSimNoTextView.setText(input);
                    }

                });
        mMyCarInfoInputDialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.fragment_mycar_detail_vehicle_bind_title_back:
            if (addMyCar_Detail) {
                ((MyCarActivity) getActivity()).closePopFragmentOnTop();
            } else {
                // 返回按钮
                closeMeToback();
            }
            break;

        case R.id.layout_mycar_frag_detail_vehicle_type:
            // 车型选择按钮
            Bundle args = new Bundle();
            // The picker gets the same record and mode flag, so it can carry both on.
            args.putSerializable("detailInfo", mDetailInfo);
            args.putBoolean("addMyCar_Detail", addMyCar_Detail);
            ((MyCarActivity) getActivity()).showUIFragment(
                    MyCarActivity.UIFragmentType.TYPE_MYCAR_SELECT_VEHICLETYPE,
                    MyCarActivity.UIFragmentType.TYPE_MYCAR_SELECT_VEHICLETYPE.toString(), args, false);

            break;

        case R.id.layout_mycar_frag_detail_sim_no:
            // SIM卡号设置按钮
            showTipDialog(mDetailInfo.getMdn());
            break;
        case R.id.btn_mycar_bind_vehicle:
            // 车辆绑定按钮
            if ("1".equals(mDetailInfo.getBindFlg())) {
                // 解绑功能
                unBindDevice();
            } else {
                // 绑定功能(切换页面到验证车辆的页面)

                // 页面跳转前，先检查一下必要数据是否已填写完成
                if (checkInputData()) {
                    Bundle otherArgs = new Bundle();
                    otherArgs.putSerializable("detailInfo", mDetailInfo);

                    ((MyCarActivity) getActivity()).showUIFragment(
                            MyCarActivity.UIFragmentType.TYPE_MYCAR_VERIFY_VEHICLE,
                            MyCarActivity.UIFragmentType.TYPE_MYCAR_VERIFY_VEHICLE.toString(), otherArgs, false);
                }
            }
            break;

        case R.id.btn_mycar_info_next:
            // 下一步按钮
            if (checkInputData()) {
                Bundle bundles = new Bundle();
                // The label text is copied into the record before it is passed on, so the
                // verification page sees the number that was validated.
                mDetailInfo.setMdn(mSimNoTextView.getText().toString());
                bundles.putSerializable("detailInfo", mDetailInfo);
                bundles.putBoolean("addMyCar_Detail", true);
                ((MyCarActivity) getActivity()).closePopFragmentOnTop();
                ((MyCarActivity) getActivity()).showUIFragment(
                        MyCarActivity.UIFragmentType.TYPE_MYCAR_VERIFY_VEHICLE,
                        MyCarActivity.UIFragmentType.TYPE_MYCAR_VERIFY_VEHICLE.toString(), bundles, true);
            }
            break;
        // 跳过
        case R.id.tv_jump:
            ((MyCarActivity) getActivity()).closePopFragmentOnTop(true);
            ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL,
                    MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL.toString(), null, false);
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
        // The dialog is dismissed here so it does not stay on the activity's window after the
        // fragment is gone.
        if (mMyCarInfoInputDialog != null && mMyCarInfoInputDialog.isShowing()) {
            mMyCarInfoInputDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks the SIM label in two steps, each with its own toast: empty text fails first, then
     * text that does not match the phone pattern.
     */
    private boolean checkInputData() {
        if (StringUtils.isEmpty(mSimNoTextView.getText().toString())) {
            Toast.makeText(mActivity, R.string.mycar_please_input_sim_no_textview,
                    Toast.LENGTH_LONG).show();
            return false;

        } else if (!checkPhoneNumberContent(mSimNoTextView.getText().toString())) {
            Toast.makeText(mActivity, R.string.mycar_sim_no_textview_fail, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * 功能描述：判断手机格式是否正确
     *
     * @param content 被检验内容
     * @return true：内容正确，false：内容不正确
     */
    private Boolean checkPhoneNumberContent(String content) {
        // The number must be exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
        // "13812345678" passes. "12812345678" fails on the second digit, and "1381234567" fails
        // with only ten digits.
        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher matcher = pattern.matcher(content);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 关闭自己回到上一级页面
     */
    private void closeMeToback() {
        // The current record and isBack=true are passed back to the detail page, so it receives
        // any edits made here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("detailInfo", mDetailInfo);
        bundle.putBoolean("isBack", true);
        // 关闭当前Fragment回退
        mActivity.closePopFragmentOnTop();
        // 跳转到车辆详情Fragment
        ((MyCarActivity) getActivity()).showUIFragment(MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL,
                MyCarActivity.UIFragmentType.TYPE_MYCAR_DETAIL.toString(), bundle, true);
    }

    /**
     * 功能描述：解绑设备
     */
    private void unBindDevice() {
        // On success the vehicle is marked unbound ("0") and its model code, model name and SIM
        // number are cleared. setControlObjects then shows the Bind button again, enables the rows
        // and blanks the labels.
        UnbindVehicle mUnbindVehicle = new UnbindVehicle(mActivity);
        mUnbindVehicle.setReqResultListener(new UnbindVehicle.OnRespReceiveListener() {

            @Override
            public void onSuccess() {
                Toast.makeText(mActivity, R.string.mycar_unbind_success, Toast.LENGTH_SHORT)
                        .show();
                mDetailInfo.setBindFlg("0");
                mDetailInfo.setModelCode("");
                mDetailInfo.setModelName("");
                mDetailInfo.setMdn("");
                setControlObjects();
            }

            @Override
            public void onFail(ResponseHead resHead) {
                // A response head gives a server-specific message; without one, a generic
                // unbind-failure message is shown.
                if (resHead != null) {
                    Log.d(LOG_TAG, "UnbindVehicle" + resHead.getResCode());
                    showToast(MobileApplication.getInstance(),
                            ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));

                } else {
                    showToast(MobileApplication.getInstance(), R.string.mycar_unbind_fail);
                }
            }
        });
        // The request is keyed by the record's car number.
        mUnbindVehicle.start(mDetailInfo.getCarNumber());
    }
    

    @Override
    protected void updateArguments(Bundle data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is written only while the dialog is visible: its current text plus a flag that
        // tells onActivityCreated to reopen it.
        if (mMyCarInfoInputDialog != null && mMyCarInfoInputDialog.isShowing()) {
            inputKey = mMyCarInfoInputDialog.getInputString();

            Log.d("TTT", "保存时取到的输入值：" + inputKey);

            outState.putString("inputKey", inputKey);
            outState.putBoolean("isDialogShow", true);
        }
    }

}
