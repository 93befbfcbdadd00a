/*
 * Asks the signed-in account to re-enter its password, logs in again with the stored user name,
 * and on success saves the returned account data and opens the gesture-change screen.
 * onActivityCreated finds the views in the host activity, wires the click listeners, then builds
 * the login request, the login preference adapter and a holder for response fields. The confirm
 * button validates input before starting the request. Its callbacks either write the new data to
 * storage or show an error, while the quit link logs out and returns to the login screen.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.AccountLogin;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.AccountManageLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

public class VerifyPasswordFragment extends FragmentEx implements
		View.OnClickListener, AccountLogin.OnAccountLoginListener {

	private ImageButton mBtnBack;
	private EditText mTvPassword;
	private Button mBtnConfirm;
	private TextView mTvQuit;
	private String mSuccess = "";
	private String mToastMsg = "";

	/**
	 * Login request whose results arrive through onAccountLoginSuccess and onAccountLoginFail.
	 */
	private AccountLogin mAccountLoginHttpReq;
	/**
	 * Source of the stored user name used for re-login, and the place where the new account key
	 * and data are written.
	 */
	private LoginDataAdapter mLoginDataAdapter;
	/**
	 * Scratch holder; token, status and last login time are copied into it before being saved
	 * together.
	 */
	private AccountLoginResBodyEntity mLoginResBody;

	/**
	 * checkPassword dereferences the request and adapter created here, so this must run before any
	 * confirm click. onActivityCreated calls it right after wiring the listeners.
	 */
	private void initObject() {
		mAccountLoginHttpReq = new AccountLogin(mActivity);
		mAccountLoginHttpReq.setReqResultListener(this);
		mLoginDataAdapter = new LoginDataAdapter(mActivity);
		mLoginResBody = new AccountLoginResBodyEntity();
		mSuccess = mActivity.getResources().getString(R.string.login_success);

	}

	private void setControlObject() {
		mBtnBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTvQuit.setOnClickListener(this);
	}

	private void getControlObject() {
		mBtnBack = (ImageButton) mActivity
				.findViewById(R.id.btn_login_verify_password_back);
		mBtnConfirm = (Button) mActivity
				.findViewById(R.id.btn_login_verify_password_confirm);
		mTvQuit = (TextView) mActivity
				.findViewById(R.id.tv_login_verify_password_quit);
		mTvPassword = (EditText) mActivity
				.findViewById(R.id.et_login_verify_password);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObject();
		setControlObject();
		initObject();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_verify_password,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_verify_password_back:
			((LoginActivity) mActivity).closePopFragmentOnTop();
			break;

		case R.id.tv_login_verify_password_quit:
			// Logs out before opening the login screen, so the stored account no longer applies
			// there.
			AccountManageLogic.getInstance(mActivity).accountLogout();
			((LoginActivity) mActivity).showUIFragment(
					LoginActivity.UIFragmentType.TYPE_LOGIN,
					LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null, true, true);
			break;

		case R.id.btn_login_verify_password_confirm:
			checkPassword();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Three outcomes: an empty password shows the password hint; a null or empty stored user name
	 * shows a different message; otherwise the stored name and typed password start the login. For
	 * example, typing "abc" with no stored name gives the second toast and no request.
	 */
	private void checkPassword() {
		if (mTvPassword.getText().toString() == null
				|| mTvPassword.getText().equals("")
				|| mTvPassword.getText().toString().length() == 0) {
			mToastMsg = mActivity.getResources().getString(
					R.string.login_account_verify_password_edittext_hint);
			Toast.makeText(mActivity, mToastMsg,
					Toast.LENGTH_SHORT).show();
		} else if (mLoginDataAdapter.getAccountUserName() == null
				|| mLoginDataAdapter.getAccountUserName().equals("")
				|| mLoginDataAdapter.getAccountUserName().length() == 0) {
			mToastMsg = mActivity.getResources().getString(
					R.string.login_account_verify_pwd_msg_empty);
			Toast.makeText(mActivity, mToastMsg,
					Toast.LENGTH_SHORT).show();
		} else {
			mAccountLoginHttpReq.startAccountLogin(
					mLoginDataAdapter.getAccountUserName(), mTvPassword
							.getText().toString());
		}
	}

	@Override
	public void onAccountLoginSuccess(AccountLoginResBodyEntity loginResBodyEntity) {
		// The account id is stored as the account key first. The token, status and last login time
		// are then saved through the adapter in one call. This assumes the response entity is
		// non-null.
		mLoginDataAdapter.setAccountKey(loginResBodyEntity.getAccountId());
		mLoginResBody.setAccessToken(loginResBodyEntity.getAccessToken());
		mLoginResBody.setAccountStatus(loginResBodyEntity.getAccountStatus());
		mLoginResBody.setLastloginTime(loginResBodyEntity.getLastloginTime());
		mLoginDataAdapter.setAccountData(mLoginResBody.getAccessToken(), mLoginResBody.getAccountStatus(), mLoginResBody.getLastloginTime());
	
		((LoginActivity) mActivity).showUIFragment(
				LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE,
				LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE.toString(), null, true, true);

	}

	@Override
	public void onAccountLoginFail(ResponseHead resHead) {
		// A null head carries no server detail, so a fixed login-failure string is shown. The
		// typed password stays in the field for another try.
		String strErr = "";
		if (resHead != null) {
			strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
		} else {
			strErr = mActivity.getResources().getString(
					R.string.login_login_fail_error);
		}
		Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Argument updates are ignored; this screen reads everything it needs from stored login data.
	 */
	@Override
	protected void updateArguments(Bundle data) {
	}
}
