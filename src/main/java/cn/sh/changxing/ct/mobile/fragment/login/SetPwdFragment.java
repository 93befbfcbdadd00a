/*
 * Lets a signed-in user change their password from an old-password field and two new-password
 * fields. A confirm tap validates the inputs locally and shows a toast for the first problem
 * found. Only when all checks pass is the request handed to the SetPassword object, which was
 * created in onActivityCreated with this fragment as its result listener. Its success callback
 * shows a message and closes this screen; its failure callback shows the server's error or a
 * generic one.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.SetPassword;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

public class SetPwdFragment extends FragmentEx implements View.OnClickListener, SetPassword.OnSetPasswordListener {
	private String mSuccess = "";
	private ImageButton btnBack;
	private Button btnConfirm;
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	
	private SetPassword mSetPassword;
	
	@Override
	protected void updateArguments(Bundle data) {

	}
	
	private void initObject(){
		// Must run before any confirm tap, because setPassword uses mSetPassword without a null
		// check.
		mSetPassword = new SetPassword(mActivity);
		mSetPassword.setReqResultListener(this);
		mSuccess = mActivity.getResources().getString(R.string.login_success);
	}
	
	private void setControlObject(){
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}
	
	private void getControlObject(){
		btnBack = (ImageButton)mActivity.findViewById(R.id.btn_login_set_password_back);
		etOldPwd = (EditText)mActivity.findViewById(R.id.et_login_set_old_password);
		etNewPwd = (EditText)mActivity.findViewById(R.id.et_login_set_password);
		etConfirmPwd = (EditText)mActivity.findViewById(R.id.et_login_set_confirm_password);
		btnConfirm = (Button)mActivity.findViewById(R.id.btn_set_password);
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
		View view = inflater.inflate(R.layout.fragment_login_set_password, container, false);
		super.setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_set_password_back:
			((LoginActivity)mActivity).closePopFragmentOnTop();
			break;
		case R.id.btn_set_password:
			setPassword();
			break;
		}
	}
	
	private void setPassword(){
		// Both checks return true on failure, and && stops at the first failure, so at most one
		// toast appears. Example: old "a", new "b", confirm "c" gives false, then true after the
		// mismatch toast, so no request is sent.
		if (!checkOldPasswordContent(etOldPwd.getText().toString())
			&& !checkPasswordContent(etNewPwd.getText().toString(), etConfirmPwd.getText().toString())) 
		{
			// The confirm field is sent as the new password; the checks have just proved it equals
			// the new-password field.
			mSetPassword.startSetPassword(etOldPwd.getText().toString(), etConfirmPwd.getText().toString());
		}
	}

	/**
	 * Returns true, after a toast, when the old password is null or empty, and false when it is
	 * usable.
	 */
	public boolean checkOldPasswordContent(String mPassword){
		boolean isFail = false;
		String strErr = "";
		if(null == mPassword || mPassword.length() == 0 || mPassword.equals("")){
			strErr = mActivity.getResources().getString(R.string.login_set_old_password_edittext_hint);
			Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
			isFail = true;
		}
		return isFail;
	}
	public boolean checkPasswordContent(String mPassword,String mPassword2){
		// Starts as a failure, and only the branch where both fields are non-empty and equal
		// clears it. The checks run in order: new password empty, confirm empty, then mismatch,
		// each with its own toast.
		boolean isFail = true;
		String strErr = "";
		if(null == mPassword || mPassword.length() == 0 || mPassword.equals("")){
			strErr = mActivity.getResources().getString(R.string.login_set_password_edittext_hint);
			Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
		}else{
			if(null == mPassword2 || mPassword2.length() == 0 || mPassword2.equals("")){
				strErr = mActivity.getResources().getString(R.string.login_confirm_password_msg_empty);
				Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
			}else{
				if(!mPassword.equals(mPassword2)){
					strErr = mActivity.getResources().getString(R.string.login_confirm_password_msg_diff);
					Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
				}else{
					isFail = false;
				}
			}
		}
		
		return isFail;
	}

	@Override
	public void onSetPasswordSuccess() {
		String msg = mActivity.getResources().getString(R.string.login_set_password_success);
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		((LoginActivity)mActivity).closePopFragmentOnTop();
	}

	@Override
	public void onSetPasswordFail(ResponseHead resHead) {
		String strErr = "";
		// With a response head, the message comes from ErrorMessageUtil; with no head, the generic
		// set-password failure text is shown.
		if (resHead != null) {
			strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
		}else{
			strErr = mActivity.getResources().getString(R.string.login_set_password_fail);
		}
		Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();	
	}

}
