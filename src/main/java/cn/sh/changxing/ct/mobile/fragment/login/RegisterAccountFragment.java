/*
 * Runs the account-registration screen: it validates the name and the two password fields, sends
 * the register request, and on success logs in with the same credentials. onActivityCreated reads
 * the bound phone number and verification code from the arguments, finds the views, wires the
 * listeners and then creates the three requests, each of which reports back to this fragment
 * through its listener methods. When the account field loses focus, a server-side name check is
 * sent. A successful register triggers the login request, and a successful login stores the
 * session through LoginDataAdapter and opens the account-info screen. Failures close the loading
 * dialog and show a toast.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.AccountLogin;
import cn.sh.changxing.ct.mobile.cloud.login.CheckAccountName;
import cn.sh.changxing.ct.mobile.cloud.login.RegisterAccount;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

/**
 * 注册账号
 */
public class RegisterAccountFragment extends FragmentEx implements
        View.OnFocusChangeListener, View.OnClickListener, RegisterAccount.OnRegisterAccountListener,
        CheckAccountName.OnCheckAccountListener, AccountLogin.OnAccountLoginListener {
    /**
     * 填写账号控件、填写密码、确认密码、去同意条例控件、注册按钮
     */
    private EditText mEtAccount, mEtPassword, mEtConfirmPassword;
    private TextView mTvRegulations;
    private ImageButton mBtnBack;
    private Button mBtnAccountRegister;
    /**
     * 传过来的手机号码、验证码、成功字符串
     */
    private String mPhoneNumber, mVcode, mSuccess = "";
    /**
     * 注册帐号请求、用户名检测请求、登录请求
     */
    private RegisterAccount mRegisterAccountHttpReq;
    private CheckAccountName mCheckAccountHttpReq;
    private AccountLogin mAccountLoginReq;
    /**
     * 登录填充数据、登录返回实体
     */
    private LoginDataAdapter mLoginDataAdapter;
    /**
     * Scratch copy of the login response: onAccountLoginSuccess fills it field by field and then
     * reads the same values back to store them.
     */
    private AccountLoginResBodyEntity mLoginResBody;
    /**
     * 用户名、密码
     */
    private String mUserName, mPassword;

    /**
     * Created lazily by the first showLoadDialog call and reused afterwards; it stays null if no
     * request was ever started, which dismissLoadDialog tolerates.
     */
    protected DialogLoading mProgressDialog;


    private final String TAG = getClass().getSimpleName();


    /**
     * 提示账号检测成功
     */
    private void checkAccountStatus() {
        String msg_success = mActivity.getResources().getString(R.string.login_account_check_name_msg_success);
        Toast.makeText(mActivity,msg_success , Toast.LENGTH_SHORT).show();
    }

    /**
     * 给控件添加监听事件
     */
    private void setControlObject() {
        // Only losing focus matters for this listener; it runs the local name check and, if that
        // passes, the server name check.
        mEtAccount.setOnFocusChangeListener(this);
        // Focusing the account field and toggling the soft input opens the keyboard on it as soon
        // as the screen is set up.
        mEtAccount.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEtAccount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        mEtPassword.setOnFocusChangeListener(this);
        mEtConfirmPassword.setOnFocusChangeListener(this);
        mTvRegulations.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnAccountRegister.setOnClickListener(this);
    }

    /**
     * 初始化实体变量
     */
    private void initObject() {
        // These requests are created after setControlObject has attached the focus listeners; this
        // works because a focus loss on the account field only comes later, from user input.
        mRegisterAccountHttpReq = new RegisterAccount(mActivity);
        mRegisterAccountHttpReq.setReqResultListener(this);

        mCheckAccountHttpReq = new CheckAccountName(mActivity);
        mCheckAccountHttpReq.setReqResultListener(this);

        mAccountLoginReq = new AccountLogin(mActivity);
        mAccountLoginReq.setReqResultListener(this);

        // The adapter is the store that onAccountLoginSuccess writes the account id, user name and
        // session data into.
        mLoginDataAdapter = new LoginDataAdapter(mActivity);
        mLoginResBody = new AccountLoginResBodyEntity();

        mSuccess = mActivity.getResources().getString(R.string.login_success);
    }

    /**
     * 获取xml控件
     */
    private void getControlObject() {
        // Views are looked up through the activity rather than the fragment's own root view, so
        // the inflated layout must already be attached, which holds by onActivityCreated.
        mEtAccount = (EditText) mActivity.findViewById(R.id.et_register_account);
        mEtPassword = (EditText) mActivity.findViewById(R.id.et_register_password);
        mEtConfirmPassword = (EditText) mActivity.findViewById(R.id.et_register_confirm_password);
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_login_account_register_back);
        mTvRegulations = (TextView) mActivity.findViewById(R.id.tv_register_to_regulations);
        mBtnAccountRegister = (Button) mActivity.findViewById(R.id.btn_register_account);

    }

    /**
     * 在界面被创建时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be present. The phone number and code are kept unchanged and
        // sent with the register request; a missing key simply yields null.
        Bundle bd = getArguments();
        mPhoneNumber = bd.getString("BIND_PHONE_NUMBER");
        mVcode = bd.getString("BIND_V_CODE");

        // Views must be found before setControlObject can attach listeners to them.
        getControlObject();
        setControlObject();
        initObject();
    }

    /**
     * 视图被创建时调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_account_register, container, false);
        setInterceptTouchEvent(view);

        return view;
    }

    /**
     * 控件失去焦点时校验输入内容
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_register_account:

                // The check runs only on focus loss with non-empty trimmed text, so a blank field
                // is skipped silently. checkAccountContent returns false when the name passes, so
                // the server check is sent only for names of at least 6 characters.
                if (!hasFocus && TextUtils.isEmpty(mEtAccount.getText().toString().trim()) == false) {
                    if (checkAccountContent(mEtAccount.getText().toString().trim()) == false) {
                        mCheckAccountHttpReq.startCheckAccountNameReq(mEtAccount.getText().toString().trim());
                    }

                }

                break;
            case R.id.et_register_password:

                if (!hasFocus && TextUtils.isEmpty(mEtPassword.getText().toString()) == false) {

                    // The accepted length is 6 to 20 inclusive; for example, 5 or 21 characters
                    // triggers the toast. This is only a hint and changes no state.
                    if (mEtPassword.getText().toString().length() < 6 || mEtPassword.getText().toString().length() > 20) {
                        String msg_length_pw = mActivity.getResources().getString(R.string.login_register_pw_msg_length);
                        Toast.makeText(mActivity,msg_length_pw , Toast.LENGTH_SHORT).show();

                    }
                }

                break;
            case R.id.et_register_confirm_password:

                if (!hasFocus && TextUtils.isEmpty(mEtConfirmPassword.getText().toString()) == false) {

                    // Same 6–20 length hint as the password field, applied to the confirmation
                    // field.
                    if (mEtConfirmPassword.getText().toString().length() < 6 || mEtConfirmPassword.getText().toString().length() > 20) {
                        String msg_length_pw = mActivity.getResources().getString(R.string.login_register_pw_msg_length);
                        Toast.makeText(mActivity,msg_length_pw , Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_account:

                registerAccountHttp();

                break;
            case R.id.btn_login_account_register_back:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
                break;
            case R.id.tv_register_to_regulations:
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_LEGAL_DISCLAIMER,
                        LoginActivity.UIFragmentType.TYPE_LEGAL_DISCLAIMER.toString(), true);
                break;
        }
    }

    /**
     * 在碎片被销毁时调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // All three requests are cancelled unconditionally, so this relies on initObject having
        // created them during onActivityCreated.
        mRegisterAccountHttpReq.cancelRegisterAccount();

        mCheckAccountHttpReq.cancelCheckAccountNameReq();

        mAccountLoginReq.cancelAccountLogin();

        dismissLoadDialog();
    }

    /**
     * 注册请求
     */
    private void registerAccountHttp() {
        // The credentials are cleared first and set only after validation passes;
        // onRegisterSuccess reuses them for the automatic login.
        mUserName = "";
        mPassword = "";
        // The account check runs first and && short-circuits, so a rejected name shows one toast
        // and the passwords are not checked. Password length is not re-checked here; only
        // emptiness and equality are.
        if (checkAccountContent(mEtAccount.getText().toString().trim()) == false && checkPasswordContent(mEtPassword.getText().toString(), mEtConfirmPassword.getText().toString()) == false) {
            showLoadDialog();
            // The name is trimmed, matching the focus check, while the password is sent exactly as
            // typed.
            mUserName = mEtAccount.getText().toString().trim();
            mPassword = mEtPassword.getText().toString();

            mRegisterAccountHttpReq.startRegisterAccount(mUserName, mPassword, mPhoneNumber,
                    mVcode);
        }
    }

    /**
     * 检测账号是否为空及长度
     */
    private Boolean checkAccountContent(String accountName) {

        // Returns true when the name is rejected and false when it passes, showing a toast for
        // each rejection. For example, "abc" has length 3, which is under 6, so it gets the length
        // toast and true. There is no upper length limit.
        boolean bool = false;
        if (accountName == null || accountName.length() == 0
                || accountName.equals("")) {
            String msg_empty = mActivity.getResources().getString(R.string.login_register_user_name_msg_empty);
            Toast.makeText(mActivity,msg_empty , Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (accountName.length() < 6) {
            String msg_length = mActivity.getResources().getString(R.string.login_register_user_name_msg_length);
            Toast.makeText(mActivity,msg_length , Toast.LENGTH_SHORT).show();
            bool = true;
        }

        return bool;
    }

    /**
     * 检测两次输入密码是否一致
     */
    private boolean checkPasswordContent(String password, String confirmPassword) {

        boolean bool = false;
        // Rules are applied in order and the first failure wins, returning true. For example,
        // "secret1" against "secret2" passes both emptiness checks and fails equality, giving the
        // mismatch toast.
        if (TextUtils.isEmpty(password)) {
            String msg_empty = mActivity.getResources().getString(R.string.login_password_edittext_hint);
            Toast.makeText(mActivity,msg_empty , Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (confirmPassword.length() == 0 || confirmPassword == null
                || confirmPassword.equals("")) {
            String msg_empty = mActivity.getResources().getString(R.string.login_password_edittext_hint_again);
            Toast.makeText(mActivity,msg_empty , Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (!password.equals(confirmPassword)) {
            String msg_diff = mActivity.getResources().getString(R.string.login_password_msg_diff);
            Toast.makeText(mActivity,msg_diff , Toast.LENGTH_SHORT).show();
            bool = true;
        }

        return bool;
    }

    /**
     * 注册成功之后登录
     */
    @Override
    public void onRegisterSuccess() {
        // The loading dialog is not closed here; it stays up through the automatic login, and the
        // login callbacks dismiss it.
        mAccountLoginReq.startAccountLogin(mUserName, mPassword);
    }

    /**
     * 注册失败
     */
    @Override
    public void onRegisterFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = "";
        // A server response head gives a specific message via ErrorMessageUtil; a null head falls
        // back to the generic register-failure text.
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_account_register_fail);
        }

        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测成功
     */
    @Override
    public void onCheckAccountSuccess() {
        checkAccountStatus();
    }

    /**
     * 检测失败
     */
    @Override
    public void onCheckAccountFail(ResponseHead resHead) {
        // A failed name check only shows a toast and does not block a later register click.
        String strErr = "";
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(
                    R.string.login_check_user_name_fail);
        }
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录成功
     */
    @Override
    public void onAccountLoginSuccess(AccountLoginResBodyEntity loginResBodyEntity) {
        dismissLoadDialog();
        // The account id, user name, access token, status and last login time are stored through
        // LoginDataAdapter before moving on to the account-info fill-in screen.
        mLoginDataAdapter.setAccountKey(loginResBodyEntity.getAccountId());
        mLoginResBody.setAccessToken(loginResBodyEntity.getAccessToken());
        mLoginResBody.setAccountStatus(loginResBodyEntity.getAccountStatus());
        mLoginResBody.setLastloginTime(loginResBodyEntity.getLastloginTime());
        mLoginDataAdapter.setUserName(mUserName);
        mLoginDataAdapter.setAccountData(mLoginResBody.getAccessToken(),
                mLoginResBody.getAccountStatus(),
                mLoginResBody.getLastloginTime());
        String msg_success = mActivity.getResources().getString(R.string.login_register_success);
        Toast.makeText(mActivity, msg_success, Toast.LENGTH_SHORT).show();
        ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN, LoginActivity.UIFragmentType.TYPE_ACCOUNT_INFO_FILL_IN.toString(), null, true,true);
    }

    /**
     * 登录失败
     */
    @Override
    public void onAccountLoginFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = "";
        if (resHead != null) {
            // When the server answered, the user is sent to the login screen to sign in manually;
            // with a null head the user stays on this screen and only sees the toast.
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
            ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_LOGIN, LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null, true,true);

        } else {
            strErr = mActivity.getResources().getString(
                    R.string.login_login_fail_error);
        }
        Log.d(TAG, "onAccountLoginFail:" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度条
     */
    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        // Nothing happens if the dialog is already showing, so repeated clicks do not re-show it.
        // The dialog is cancelable, and cancelling it does not cancel the pending request here.
        if (mProgressDialog.isShowing() == false) {

            mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));

            mProgressDialog.setCancelable(true);

            // Exceptions from show() are printed and swallowed, so registerAccountHttp still sends
            // its request if the dialog cannot be displayed.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 关闭进度条
     */
    protected void dismissLoadDialog() {
        // Null-safe and repeatable; it is called from every terminal callback and from onDestroy.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void updateArguments(Bundle arg) {

    }
}
