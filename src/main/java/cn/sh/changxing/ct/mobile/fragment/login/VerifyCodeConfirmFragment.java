/*
 * Collects an SMS verification code for a bound phone number and, once the server accepts it,
 * opens the password-reset screen. The phone number and user name come from the fragment
 * arguments. onActivityCreated finds the views in the host activity and wires the click listeners
 * and two request helpers that report back through this fragment's listener methods. Tapping the
 * code link starts a 60-second countdown and requests a code; confirming sends the typed code for
 * checking behind a loading dialog, which either callback dismisses. onDetach cancels both
 * requests and the countdown and hides the dialog.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.CheckVerifyCode;
import cn.sh.changxing.ct.mobile.cloud.login.GetVerifyCode;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

public class VerifyCodeConfirmFragment extends FragmentEx implements View.OnClickListener,
		GetVerifyCode.OnGetVerifyCodeListener, CheckVerifyCode.OnCheckVerifyCodeListener {
	private final String TAG = getClass().getSimpleName();

	private EditText mEtVCode;
	private ImageButton mBtnBack;
	private TextView mTvVerifyPhone;
	private TextView mTvGetVCode;
	private Button mBtnConfirm;

	/**
	 * Phone number shown on screen, read once from the arguments.
	 */
	private String mBindPhone;
	/**
	 * Code last submitted for checking; on success it is handed to the reset-password screen
	 * together with the user name.
	 */
	private String mResVcode;
	private String mUserName;

	private String mSuccess = "";
	/**
	 * Countdown shared with BindPhoneFragment that drives mTvGetVCode: 60000 ms total in 1000 ms
	 * ticks, so 60 ticks.
	 */
	private BindPhoneFragment.TimeCount mTimeCount;
	private GetVerifyCode mGetVerifyCode;
	private CheckVerifyCode mCheckVerifyCode;
	
	protected DialogLoading mProgressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fragment must be created with an arguments bundle holding both keys; without a
		// bundle the getString calls fail with a null dereference.
		Bundle bundle = getArguments();
		mBindPhone = bundle.getString("USER_BINDINFO_PHONE_NUMBER");
		mUserName = bundle.getString("USER_BINDINFO_USER_NAME");
		
		// Order matters: setControlObject dereferences the views that getControlObject fills in.
		getControlObject();
		setControlObject();
		mSuccess = mActivity.getResources().getString(R.string.login_success);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_login_verify_phone, container, false);
		setInterceptTouchEvent(view);
		
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mGetVerifyCode != null) {
			mGetVerifyCode.cancelGetVerifCode();
		}
		if(mCheckVerifyCode != null ) {
			mCheckVerifyCode.cancelCheckVerify();
			}
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		dismissLoadDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_verify_phone_back:
			((LoginActivity) mActivity).closePopFragmentOnTop();
			break;

		// The same module type "03" is sent when the code is checked in confirmButton.
		case R.id.tv_login_verify_phone_code:
			String moduleType = "03";
			getVerifCode(moduleType);
			break;

		case R.id.btn_login_verify_phone_number_confirm:
			confirmButton();
			break;
			
		default:
			break;
		}

	}

	private void setControlObject() {
		mTvVerifyPhone.setText(mBindPhone);
		mBtnBack.setOnClickListener(this);
		mTvGetVCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mGetVerifyCode = new GetVerifyCode(mActivity);
		mGetVerifyCode.setReqResultListener(this);
		mCheckVerifyCode = new CheckVerifyCode(mActivity);
		mCheckVerifyCode.setReqResultListener(this);
		mTimeCount = new BindPhoneFragment.TimeCount(60000L, 1000L, mTvGetVCode);
	}

	private void getControlObject() {
		// Views are looked up through the activity, not the inflated view, which works because by
		// onActivityCreated this fragment's layout is attached.
		mEtVCode = (EditText) mActivity.findViewById(R.id.et_login_verify_vcode);
		mTvVerifyPhone = (TextView) mActivity
				.findViewById(R.id.tv_login_verify_phone_number);
		mBtnBack = (ImageButton) mActivity
				.findViewById(R.id.btn_login_verify_phone_back);
		mTvGetVCode = (TextView) mActivity
				.findViewById(R.id.tv_login_verify_phone_code);
		mBtnConfirm = (Button) mActivity
				.findViewById(R.id.btn_login_verify_phone_number_confirm);
	}


	

	private void getVerifCode(String moduleType) {
		// The countdown starts before the request and is not cancelled on failure, so a failed
		// request still leaves the link counting down.
		mTimeCount.start();
		mGetVerifyCode.startGetVerifCode("", moduleType, mUserName, false);
	}

	/**
	 * Returns true when the content is empty, after showing the input hint, and false otherwise.
	 * confirmButton proceeds only on false: "" gives true, a toast and no request; "123456" gives
	 * false.
	 */
	private Boolean checkVerifyCodeContent(String content) {
		if (TextUtils.isEmpty(content)) {
			String msg = mActivity.getResources().getString(
					R.string.login_account_input_vcode_hint);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	private void confirmButton() {
		// Cleared first so that an empty entry leaves no stale code to forward.
		mResVcode = "";
		if (!checkVerifyCodeContent(mEtVCode.getText().toString())) {
			showLoadDialog();
			mResVcode = mEtVCode.getText().toString();
			mCheckVerifyCode.startCheckVerifyCode("", mUserName, "03",
					mResVcode, false);
		}
		
	}

	@Override
	public void onGetVerifyCodeSuccess() {
		// Success only logs; the countdown keeps running until it finishes or onDetach cancels it.
		Log.d(TAG, "onGetVerifyCodeSuccess");
	}

	@Override
	public void onGetVerifyCodeFail(ResponseHead resHead) {
		// A null head carries no server error detail, so a fixed message is used instead. Both
		// branches use the application context rather than the activity.
		if (resHead != null) {
			Log.d(TAG, "onGetVerifyCodeFail" + resHead.getResCode());
			showToast(MobileApplication.getInstance(),
					ErrorMessageUtil.getErrorMsg(
							MobileApplication.getInstance(), resHead));
		} else {
			showToast(MobileApplication.getInstance(),
					R.string.login_get_vcode_fail);
		}

	}

	@Override
	public void onCheckVerifCodeSuccess() {
		// The dialog is dismissed before navigation so it does not stay over the reset-password
		// screen.
		dismissLoadDialog();
		Bundle bundle = new Bundle();
		bundle.putString("VERIFY_USER_NAME", mUserName);
		bundle.putString("VERIFY_V_CODE", mResVcode);
		((LoginActivity) mActivity).showUIFragment(
				LoginActivity.UIFragmentType.TYPE_RESET_PWD,
				LoginActivity.UIFragmentType.TYPE_RESET_PWD.toString(), bundle, true);
	}

	@Override
	public void onChecVerifCodeFail(ResponseHead resHead) {
		dismissLoadDialog();
		String strErr = "";
		if (resHead != null) {
			strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
		} else {
			strErr = mActivity.getResources().getString(
					R.string.login_check_vcode_status_fail);
		}

		Log.d(TAG, "onChecVerifCodeFail" + strErr);
		Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * One dialog is reused, and the isShowing guard stops a second tap from showing it twice.
	 * Exceptions from show are printed and ignored, so the check request continues without a
	 * visible dialog.
	 */
	protected void showLoadDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLoading(mActivity);
		}
		if (!mProgressDialog.isShowing()) {

			mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
			mProgressDialog.setCancelable(true);
			try {
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so onDetach and both check
	 * callbacks can call it unconditionally.
	 */
	protected void dismissLoadDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Argument updates are ignored; the phone and user name are read only in onActivityCreated.
	 */
	@Override
	protected void updateArguments(Bundle bundle) {
	}

}
