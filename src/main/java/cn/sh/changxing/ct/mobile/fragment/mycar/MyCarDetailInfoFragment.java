/*
 * Shows one car's details and saves them to a server, either as a new car or as a change to an
 * existing one. The fields shown are license region, plate, name, engine number and terminal
 * binding. The arguments pick where the record comes from: a car number starts an asynchronous
 * fetch through the shared logic singleton, while "isBack" takes a record handed back by a
 * sub-screen. Every server result arrives as a message on MyMainHandler, which either refreshes
 * the views or closes the fragment. mDetailInfo is the shared state: input dialogs write into it,
 * sub-screens receive it in a Bundle, and it is saved across recreation along with any open
 * dialog's type and typed text.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.dialog.mycar.MyCarInfoInputDialog;
import cn.sh.changxing.ct.mobile.logic.mycar.DetailInfoManageLogic;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Handles clicks for the back button, every row and the OK button itself, dispatching on the view
 * id in onClick.
 */
public class MyCarDetailInfoFragment extends FragmentEx implements View.OnClickListener {

	/**
	 * 获取全量信息成功
	 */
	public static final int WHAT_GET_DETAILINFO_OK = 0;

	/**
	 * 获取全量信息失败
	 */
	public static final int WHAT_GET_DETAILINFO_FAIL = 1;

	/**
	 * 获取全量信息加载异常
	 */
	public static final int WHAT_GET_DETAILINFO_ERROR = 9;

	/**
	 * 新增车辆成功
	 */
	public static final int WHAT_ADD_DETAILINFO_OK = 10;

	/**
	 * 新增车辆失败
	 */
	public static final int WHAT_ADD_DETAILINFO_FAIL = 11;

	/**
	 * 新增车辆加载异常
	 */
	public static final int WHAT_ADD_DETAILINFO_ERROR = 19;

	/**
	 * 修改车辆信息成功
	 */
	public static final int WHAT_MODIFY_DETAILINFO_OK = 20;

	/**
	 * 修改车辆信息失败
	 */
	public static final int WHAT_MODIFY_DETAILINFO_FAIL = 21;

	/**
	 * 修改车辆信息异常
	 */
	public static final int WHAT_MODIFY_DETAILINFO_ERROR = 29;

	/**
	 * 弹出对话框标识：车牌号码
	 */
	private static final int DIALOGTYPE_LICENSE_NO = 31;

	/**
	 * 弹出对话框标识：名称
	 */
	private static final int DIALOGTYPE_NAME = 32;

	/**
	 * 弹出对话框标识：发动机号
	 */
	private static final int DIALOGTYPE_ENGINE_NO = 33;

	/**
	 * 输入车牌号码正则表达式
	 */
	public static final String IS_PLATENO_REGEX = "^[a-zA-Z]{1}[\\w]{5}$";

	/**
	 * 是否来自返回
	 */
	private boolean isBack = false;
	/**
	 * 当前弹出对话框类型
	 */
	private int dialogType = -1;

	/**
	 * 根据车牌号获取信息
	 */
	private String carNumber;

	private RelativeLayout mLicenseAttrLayout;
	private TextView mLicenseAttrTextView;
	private RelativeLayout mLicenseNoLayout;
	private TextView mLicenseNoTextView;
	private RelativeLayout mNameLayout;
	private TextView mNameTextView;
	private RelativeLayout mEngineNoLayout;
	private TextView mEngineNoTextView;
	private RelativeLayout mVehicleBindLayout;
	private TextView mVehicleBindTextView;

	private Button mOkBtn;
	private ImageButton mReturnBtn;
	private TextView mTitleTextView;

	/**
	 * 车辆全量信息详细
	 */
	private DetailInfoResponseBody mDetailInfo;

	/**
	 * 车辆信息处理
	 */
	private DetailInfoManageLogic mLogic;
	/**
	 * 主线程回调
	 */
	private Handler mMainHandler;

	/**
	 * 添加信息输入名弹出框
	 */
	private MyCarInfoInputDialog mMyCarInfoInputDialog;

	// 用于传递数据
	private String inputKey = null;

	/**
	 * 是否已编辑
	 */
	private boolean isEdited = false;
	/**
	 * 加载框
	 */
	protected DialogLoading mProgressDialog;

	/**
	 * Parses the same arguments in the same way as updateArguments, which handles arguments
	 * delivered to an instance that already exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle myBundle = getArguments();
		if (myBundle != null) {
			// Without "isBack", the record starts with only the car number; the other fields are
			// filled by the fetch started in setControlObjects.
			isBack = myBundle.getBoolean("isBack");
			if (!isBack) {
				carNumber = myBundle.getString("carNumber");
				mDetailInfo = new DetailInfoResponseBody();
				mDetailInfo.setCarNumber(carNumber);
			} else {
				// With "isBack", a sub-screen hands back the record it was given, possibly
				// changed; if none comes back, an empty record is used.
				Serializable obj = myBundle.getSerializable("detailInfo");
				if (obj != null) {
					mDetailInfo = (DetailInfoResponseBody) obj;
				} else {
					mDetailInfo = new DetailInfoResponseBody();
				}
				isEdited = true;
			}
		} else {
			mDetailInfo = new DetailInfoResponseBody();
		}

		// The logic object is a singleton and reports back by posting messages to mMainHandler.
		mLogic = DetailInfoManageLogic.getInstance();
		mMainHandler = new MyMainHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mycar_detail, container,
				false);
		// 拦截触摸事件，防止点击穿透
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getControlObjects must run first, because setControlObjects and setDataToView write into
		// the views it looks up.
		getControlObjects();
		setControlObjects(savedInstanceState);
	}

	/**
	 * Views are looked up through mActivity rather than the inflated view, so these ids must be
	 * unique in the activity's whole view hierarchy.
	 */
	private void getControlObjects() {

		mReturnBtn = (ImageButton) mActivity
				.findViewById(R.id.fragment_mycar_detail_title_back);
		mReturnBtn.setOnClickListener(this);
		mTitleTextView = (TextView) mActivity
				.findViewById(R.id.fragment_mycar_detail_title_text);

		mLicenseAttrLayout = (RelativeLayout) mActivity
				.findViewById(R.id.layout_mycar_frag_detail_license_attr);
		mLicenseAttrLayout.setOnClickListener(this);
		mLicenseAttrTextView = (TextView) mActivity
				.findViewById(R.id.tv_mycar_frag_detail_license_attr);
		mLicenseNoLayout = (RelativeLayout) mActivity
				.findViewById(R.id.layout_mycar_frag_detail_license_no);
		mLicenseNoLayout.setOnClickListener(this);
		mLicenseNoTextView = (TextView) mActivity
				.findViewById(R.id.tv_mycar_frag_detail_license_no);
		mNameLayout = (RelativeLayout) mActivity
				.findViewById(R.id.layout_mycar_frag_detail_name);
		mNameLayout.setOnClickListener(this);
		mNameTextView = (TextView) mActivity
				.findViewById(R.id.tv_mycar_frag_detail_name);
		mEngineNoLayout = (RelativeLayout) mActivity
				.findViewById(R.id.layout_mycar_frag_detail_engine_no);
		mEngineNoLayout.setOnClickListener(this);
		mEngineNoTextView = (TextView) mActivity
				.findViewById(R.id.tv_mycar_frag_detail_engine_no);
		mVehicleBindLayout = (RelativeLayout) mActivity
				.findViewById(R.id.layout_mycar_frag_detail_vehicle_bind);
		mVehicleBindLayout.setOnClickListener(this);
		mVehicleBindTextView = (TextView) mActivity
				.findViewById(R.id.tv_mycar_frag_detail_vehicle_bind);

		mOkBtn = (Button) mActivity.findViewById(R.id.btn_mycar_frag_detail_ok);
		mOkBtn.setOnClickListener(this);
	}

	/**
	 * Chooses one of three paths: restore from saved state, fetch from the server, or show the
	 * record that is already held.
	 */
	private void setControlObjects(Bundle save) {
		// After recreation, the saved record replaces the parsed one, and an input dialog that was
		// open is reopened with the text typed so far.
		if (save != null) {
			mDetailInfo = (DetailInfoResponseBody) save
					.getSerializable("detailInfo");
			int type = save.getInt("dialogType");
			if (type > 0) {
				inputKey = save.getString("inputKey");
				showTipDialog(type, inputKey);
			}
		} else if (!isBack && !StringUtils.isEmpty(carNumber)) {
			mLogic.getMyCarDetailInfo(carNumber, mActivity, mMainHandler);
			return;
		}
		// Re-reading carNumber from the record lets a record returned by a sub-screen for an
		// existing car stay in modify mode.
		carNumber = mDetailInfo.getCarNumber();
		setDataToView(mDetailInfo);
	}

	/**
	 * Joins region, plate and name; a space follows only the plate. For example, region "X", plate
	 * "A12345" and name "Car" give "XA12345 Car". With no car number the car is new, so the
	 * generic title is shown and the binding row is hidden.
	 */
	private void updateTitle() {
		if (!FileUtils.isTextEmpty(carNumber)) {
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(mDetailInfo.getLicenseBelong())) {
				sb.append(mDetailInfo.getLicenseBelong());
			}

			if (!TextUtils.isEmpty(mDetailInfo.getLicenseNumber())) {
				sb.append(mDetailInfo.getLicenseNumber()).append(" ");
			}

			if (!TextUtils.isEmpty(mDetailInfo.getCarName())) {
				sb.append(mDetailInfo.getCarName());
			}

			mTitleTextView.setText(sb);
		} else {
			mTitleTextView.setText(R.string.mycar_info_all);
			mVehicleBindLayout.setVisibility(View.GONE);
			isEdited = true;
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		// Returns a summary of the current record to the previous screen, the same result a
		// successful modify sends.
		case R.id.fragment_mycar_detail_title_back: {
			bundle = new Bundle();
			bundle.putParcelable("baseInfo", new MyCarBaseInfo(mDetailInfo));
			mActivity.closePopFragmentOnTop(bundle);
			break;
		}
		case R.id.layout_mycar_frag_detail_license_attr:

			Log.d(LOG_TAG, "点击车牌归属地");
			isEdited = true;
			// The sub-screen receives the current record and later comes back with "isBack" and
			// the record, which updateArguments picks up.
			Bundle myBundle = new Bundle();
			myBundle.putSerializable("detailInfo", mDetailInfo);
			((MyCarActivity) this.getActivity())
					.showUIFragment(
							MyCarActivity.UIFragmentType.TYPE_MYCAR_LICENSEBELONG,
							MyCarActivity.UIFragmentType.TYPE_MYCAR_LICENSEBELONG
									.toString(), myBundle, false);
			break;
		case R.id.layout_mycar_frag_detail_license_no:

			Log.d(LOG_TAG, "点击车牌号码");

			showTipDialog(DIALOGTYPE_LICENSE_NO, mDetailInfo.getLicenseNumber());
			break;
		case R.id.layout_mycar_frag_detail_name:

			Log.d(LOG_TAG, "点击名称");

			showTipDialog(DIALOGTYPE_NAME, mDetailInfo.getCarName());
			break;
		case R.id.layout_mycar_frag_detail_engine_no:

			Log.d(LOG_TAG, "点击发动机号");

			showTipDialog(DIALOGTYPE_ENGINE_NO, mDetailInfo.getEngineNumber());
			break;
		case R.id.layout_mycar_frag_detail_vehicle_bind:

			Log.d(LOG_TAG, "点击车载终端设备");
			myBundle = new Bundle();
			myBundle.putSerializable("detailInfo", mDetailInfo);
			((MyCarActivity) this.getActivity()).showUIFragment(
					MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND,
					MyCarActivity.UIFragmentType.TYPE_MYCAR_VEHICLE_BIND
							.toString(), myBundle, false);
			break;
		case R.id.btn_mycar_frag_detail_ok:

			Log.d(LOG_TAG, "点击确定按钮");
			// Validation runs first; carNumber then decides add versus modify, so a new car is
			// submitted through the add call.
			if (checkInputData()) {
				showLoadDialog();
				if (StringUtils.isEmpty(carNumber)) {
					mLogic.addMyCarBaseInfo(mActivity, mMainHandler,
							mDetailInfo);
				} else {
					mLogic.modifyMyCarBaseInfo(mActivity, mMainHandler,
							mDetailInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in order: region, plate present, plate format, name. The first failure shows its
	 * toast and returns false. The values read are the displayed labels, which the dialog
	 * callbacks keep equal to the record.
	 */
	private boolean checkInputData() {
		if (StringUtils.isEmpty(mLicenseAttrTextView.getText().toString())) {
			Toast.makeText(mActivity, R.string.mycar_license_attr_null_tip, 1)
					.show();
		} else if (FileUtils.isTextEmpty(mLicenseNoTextView.getText()
				.toString())) {
			Toast.makeText(mActivity, R.string.mycarlicense_no_null_tip, 1)
					.show();
		} 
		// 校验车牌号码+字母
		else if (!Pattern.compile(IS_PLATENO_REGEX)
				.matcher(mLicenseNoTextView.getText().toString()).matches()) {
			showToast(MobileApplication.getInstance(),
					R.string.mycar_set_plate_num_error);
		} else if (StringUtils.isEmpty(mNameTextView.getText().toString())) {
			Toast.makeText(mActivity, R.string.mycar_name_null_tip, 1).show();
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views directly.
	 */
	@SuppressLint("HandlerLeak")
	private class MyMainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, including the get result, which never showed the
			// dialog; dismissLoadDialog checks for null, so this is harmless.
			dismissLoadDialog();
			switch (msg.what) {

			case WHAT_GET_DETAILINFO_OK:
				@SuppressWarnings("unchecked")
				HttpEntityResponse<DetailInfoResponseBody> response = (HttpEntityResponse<DetailInfoResponseBody>) msg.obj;
				// The server body replaces the whole record, including the car number set in
				// onCreate.
				mDetailInfo = response.getBody();

				setDataToView(mDetailInfo);

				break;
			case WHAT_GET_DETAILINFO_FAIL:
				// A non-null obj is a ResponseHead whose server error is turned into text; a null
				// obj falls back to a generic message.
				if (msg.obj != null) {
					// 为ResponseHead的情况
					ResponseHead resHead = (ResponseHead) msg.obj;
					showToast(MobileApplication.getInstance(), ErrorMessageUtil
							.getErrorMsg(MobileApplication.getInstance(),
									resHead));
				} else {
					// 其他异常
					showToast(MobileApplication.getInstance(),
							R.string.mycar_get_allinfo_fail);
				}
				break;
			case WHAT_GET_DETAILINFO_ERROR:
				showToast(MobileApplication.getInstance(),
						R.string.mycar_get_allinfo_fail);
				break;
			case WHAT_ADD_DETAILINFO_OK:
				// A successful add closes without a result bundle, while a successful modify
				// passes back the updated summary.
				mActivity.closePopFragmentOnTop();
				showToast(MobileApplication.getInstance(),
						R.string.mycar_add_success);
				break;
			case WHAT_ADD_DETAILINFO_FAIL:
				if (msg.obj != null) {
					// 为ResponseHead的情况
					ResponseHead resHead = (ResponseHead) msg.obj;
					showToast(MobileApplication.getInstance(), ErrorMessageUtil
							.getErrorMsg(MobileApplication.getInstance(),
									resHead));
				} else {
					// 其他异常
					showToast(MobileApplication.getInstance(),
							R.string.mycar_add_fail);
				}
				break;
			case WHAT_ADD_DETAILINFO_ERROR:
				showToast(MobileApplication.getInstance(), R.string.mycar_add_fail);
				break;
			case WHAT_MODIFY_DETAILINFO_OK:
				Bundle bundle = new Bundle();
				bundle.putParcelable("baseInfo", new MyCarBaseInfo(mDetailInfo));
				mActivity.closePopFragmentOnTop(bundle);
				break;
			case WHAT_MODIFY_DETAILINFO_FAIL:
				if (msg.obj != null) {
					// 为ResponseHead的情况
					ResponseHead resHead = (ResponseHead) msg.obj;
					showToast(MobileApplication.getInstance(), ErrorMessageUtil
							.getErrorMsg(MobileApplication.getInstance(),
									resHead));
				} else {
					// 其他异常
					showToast(MobileApplication.getInstance(),
							R.string.mycar_modifi_fail);
				}
				break;
			case WHAT_MODIFY_DETAILINFO_ERROR:
				showToast(MobileApplication.getInstance(),
						R.string.mycar_modifi_fail);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The parameter hides the field of the same name; both callers pass the field itself. A bind
	 * flag other than "0" or "1" leaves the binding label unchanged. updateTitle comes last
	 * because it reads the field and the carNumber.
	 */
	private void setDataToView(DetailInfoResponseBody mDetailInfo) {
		mLicenseAttrTextView.setText(mDetailInfo.getLicenseBelong());
		mLicenseNoTextView.setText(mDetailInfo.getLicenseNumber());
		mNameTextView.setText(mDetailInfo.getCarName());
		mEngineNoTextView.setText(mDetailInfo.getEngineNumber());
		/* 绑定状态(0:未绑定;1:已绑定) */
		if ("0".equals(mDetailInfo.getBindFlg())) {
			mVehicleBindTextView.setText("未绑定");
		} else if ("1".equals(mDetailInfo.getBindFlg())) {
			mVehicleBindTextView.setText("已绑定");
		}
		updateTitle();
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
		// Closes any open dialogs before teardown. Nulling mProgressDialog makes a later
		// showLoadDialog build a fresh one.
		if (mMyCarInfoInputDialog != null && mMyCarInfoInputDialog.isShowing()) {
			mMyCarInfoInputDialog.dismiss();
		}
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detailInfo", mDetailInfo);
		if (mMyCarInfoInputDialog != null && mMyCarInfoInputDialog.isShowing()) {
			outState.putInt("dialogType", dialogType);
			String string = mMyCarInfoInputDialog.getInputString();
			inputKey = string;
			outState.putString("inputKey", inputKey);
		}
	}

	/**
	 * The loading dialog is created once and reused. Any exception from show is printed and
	 * ignored, so the request still runs, just with no dialog shown.
	 */
	protected void showLoadDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(getActivity());
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(getActivity().getString(
					R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissLoadDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Records the type so it can be saved. Each case builds a new dialog, and its OK callback
	 * writes to both the record and the label so the two stay in step.
	 */
	private void showTipDialog(int type, String defaultValue) {
		dialogType = type;
		switch (type) {
		case DIALOGTYPE_LICENSE_NO:
			// 设置车牌号码
			isEdited = true;
			mOkBtn.setEnabled(true);
			mMyCarInfoInputDialog = new MyCarInfoInputDialog(mActivity,
					2,
					R.string.mycar_set_plate_num_title,
					R.string.mycar_set_plate_num_hint, defaultValue, 6)
					.setOnBtnOkClickListener(new MyCarInfoInputDialog.OnBtnOkClickListener() {
						@Override
						public void onOkClicked(String input) {
							mDetailInfo.setLicenseNumber(input);
							mLicenseNoTextView.setText(input);
						}
					});
			mMyCarInfoInputDialog.show();
			break;
		case DIALOGTYPE_NAME:
			// 车辆名称
			isEdited = true;
			mOkBtn.setEnabled(true);
			mMyCarInfoInputDialog = new MyCarInfoInputDialog(mActivity,
					3,
					R.string.mycar_set_name_title,
					R.string.mycar_set_name_hint, defaultValue, 10)
					.setOnBtnOkClickListener(new MyCarInfoInputDialog.OnBtnOkClickListener() {
						@Override
						public void onOkClicked(String input) {
							mDetailInfo.setCarName(input);
							mNameTextView.setText(input);
						}
					});
			mMyCarInfoInputDialog.show();
			break;
		case DIALOGTYPE_ENGINE_NO:
			// 车辆发动机号
			isEdited = true;
			mOkBtn.setEnabled(true);
			mMyCarInfoInputDialog = new MyCarInfoInputDialog(mActivity,
					2,
					R.string.mycar_set_engine_no_title,
					R.string.mycar_set_engine_no_hint, defaultValue, 24)
					.setOnBtnOkClickListener(new MyCarInfoInputDialog.OnBtnOkClickListener() {
						@Override
						public void onOkClicked(String input) {
							mDetailInfo.setEngineNumber(input);
							mEngineNoTextView.setText(input);
						}
					});
			mMyCarInfoInputDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * 参数载入
	 * 
	 * @param bundle
	 *            即为getArguments的Bundle
	 */
	@Override
	protected void updateArguments(Bundle bundle) {
		if (bundle != null) {
			isBack = bundle.getBoolean("isBack");
			if (!isBack) {
				carNumber = bundle.getString("carNumber");
				mDetailInfo = new DetailInfoResponseBody();
				mDetailInfo.setCarNumber(carNumber);
			} else {
				Serializable obj = bundle.getSerializable("detailInfo");
				if (obj != null) {
					mDetailInfo = (DetailInfoResponseBody) obj;
				} else {
					mDetailInfo = new DetailInfoResponseBody();
				}
				isEdited = true;
			}

			// The arguments are already parsed above, so no saved-state bundle is passed to
			// setControlObjects.
			if (isAdded()) {
				setControlObjects(null);
			}
		}
	}
}
