/*
 * Lets the user enter and confirm a new password in the reset flow, then sends it with the user
 * name and verification code received in the arguments. onActivityCreated finds the views and then
 * creates the request, with this fragment as its listener. A confirm click validates both fields,
 * shows a loading dialog and starts the request. Success shows a toast and opens the login screen,
 * while failure shows a toast and stays here. Losing focus on either field only shows a 6–20
 * length hint.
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
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.ResetPassword;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

public class ResetPwdFragment extends FragmentEx implements View.OnFocusChangeListener,
        View.OnClickListener,ResetPassword.OnResetPasswordListener {


    private ImageButton mBtnBack;
    private Button mBtnConfirm;
    private EditText mEtResetPwd,mEtConfirmPwd;
    /**
     * The code and user name come from the arguments and are passed unchanged to
     * startResetPassword.
     */
    private String mSuccess,mVcode, mUserName;

    /**
     * Created in setControlObject and cancelled in onDetach.
     */
    private ResetPassword mResetPassword;

    protected DialogLoading mProgressDialog;


    private final String TAG = getClass().getSimpleName();

    /**
     * This method creates the request as well as wiring listeners, so it must run after
     * getControlObject has found the views.
     */
    private void setControlObject() {
        mResetPassword = new ResetPassword(mActivity);
        mResetPassword.setReqResultListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        mEtResetPwd.setOnFocusChangeListener(this);
        mEtConfirmPwd.setOnFocusChangeListener(this);
    }

    private void getControlObject() {
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_login_reset_password_back);
        mBtnConfirm = (Button) mActivity.findViewById(R.id.btn_reset_password);
        mEtResetPwd = (EditText) mActivity.findViewById(R.id.et_login_reset_password);
        mEtConfirmPwd = (EditText) mActivity.findViewById(R.id.et_login_confirm_password);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be present; a missing key leaves the code or user name null, and the
        // request is sent with it anyway.
        Bundle bd = getArguments();
        mVcode=bd.getString("VERIFY_V_CODE");
        mUserName=bd.getString("VERIFY_USER_NAME");
        getControlObject();
        setControlObject();
        mSuccess = mActivity.getResources().getString(R.string.login_success);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The request may not exist if the fragment detaches before onActivityCreated has run.
        if (mResetPassword != null) {
            mResetPassword.cancelResetPassword();
        }
        dismissLoadDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_reset_password,
                container, false);
        setInterceptTouchEvent(view);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_password:
                resetPassword();
                break;
            case R.id.btn_login_reset_password_back:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
                break;

        }
    }

    private void resetPassword() {
        // A false result means both fields passed validation.
        if (checkPasswordContent(mEtResetPwd.getText().toString(), mEtConfirmPwd.getText().toString()) == false) {
            showLoadDialog();
            // The loading dialog is shown first and closed by either callback. The arguments are
            // the user name, a fixed "1", the code and the new password as typed.
            mResetPassword.startResetPassword(mUserName,"1",mVcode,mEtResetPwd.getText().toString());
        }
    }


    private boolean checkPasswordContent(String password, String confirmPassword) {

        // Returns true when rejected, and the first failing rule wins. For example, "abc123"
        // against "abc124" passes both emptiness checks and fails equality, giving the mismatch
        // toast. Length is not checked here.
        boolean bool = false;
        if (password == null || password.length() == 0
                || password.equals("")) {
            String msg_empty = mActivity.getResources().getString(R.string.login_password_edittext_hint);
            Toast.makeText(mActivity,msg_empty , Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (confirmPassword == null || confirmPassword.length() == 0
                || confirmPassword.equals("")) {
            String msg_empty = mActivity.getResources().getString(R.string.login_confirm_password_msg_empty);
            Toast.makeText(mActivity,msg_empty , Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (!password.equals(confirmPassword)) {
            String msg_diff = mActivity.getResources().getString(R.string.login_reset_password_msg_diff);
            Toast.makeText(mActivity,msg_diff , Toast.LENGTH_SHORT).show();
            bool = true;
        }

        return bool;
    }

    @Override
    public void onResetPasswordSuccess() {
        // After closing the dialog and showing a toast, the login screen is opened so the user can
        // sign in with the new password.
        dismissLoadDialog();
        String msg_success = mActivity.getResources().getString(R.string.login_reset_password_msg_success);
        Toast.makeText(mActivity, msg_success, Toast.LENGTH_SHORT).show();
        ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_LOGIN, LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null, true, true);
    }

    @Override
    public void onResetPasswordFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = "";
        // A server response head gives a specific message; a null head falls back to the generic
        // reset-failure text.
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(
                    R.string.login_account_reset_pwd_fail);
        }
        Log.d(TAG, "onResetPasswordFail" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }


    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        // If the dialog is already showing it is left alone; cancelling it does not cancel the
        // request.
        if (mProgressDialog.isShowing() == false) {

            mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));

            mProgressDialog.setCancelable(true);

            // Exceptions from show() are swallowed, so resetPassword still sends its request.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    protected void dismissLoadDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_login_confirm_password:

                // The accepted length is 6 to 20 inclusive. An empty field is skipped, and the
                // toast is only a hint that does not block the confirm click.
                if (!hasFocus && TextUtils.isEmpty(mEtConfirmPwd.getText().toString()) == false) {

                    if (mEtConfirmPwd.getText().toString().length() < 6 || mEtConfirmPwd.getText().toString().length() > 20) {
                        String msg_length_pw = mActivity.getResources().getString(R.string.login_register_pw_msg_length);
                        Toast.makeText(mActivity,msg_length_pw , Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.et_login_reset_password:

                if (!hasFocus && TextUtils.isEmpty(mEtResetPwd.getText().toString()) == false) {

                    if (mEtResetPwd.getText().toString().length() < 6 || mEtResetPwd.getText().toString().length() > 20) {
                        String msg_length_pw = mActivity.getResources().getString(R.string.login_register_pw_msg_length);
                        Toast.makeText(mActivity,msg_length_pw , Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    @Override
    protected void updateArguments(Bundle arg) {

    }
}
