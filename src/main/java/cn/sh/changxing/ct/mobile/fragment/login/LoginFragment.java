/*
 * Drives the account-and-password login screen and the chain of requests it starts. A login tap
 * checks the input, shows the loading dialog and sends the login request. On success the account
 * data is saved and the user profile is queried. If the profile has no mobile number, the
 * bind-phone screen is shown. Otherwise the profile is saved and the head picture is fetched,
 * written to two files, and the activity finishes. The forgot-password link instead looks up the
 * account's bound mobile and opens the verify-code screen. The request objects, the preference
 * adapter and the dialog are shared by these callbacks, and all of them are created in initObject.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.AccountLogin;
import cn.sh.changxing.ct.mobile.cloud.login.GetUserBindInfo;
import cn.sh.changxing.ct.mobile.cloud.login.QueryUserInfo;
import cn.sh.changxing.ct.mobile.cloud.login.UploadImage;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.GetUserBindInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.QueryUserInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

/**
 * <p>
 * Title:LoginFragment
 * </p>
 * <p>
 * Description:帐密登录界面
 * </p>
 */
public class LoginFragment extends FragmentEx implements View.OnClickListener,
        AccountLogin.OnAccountLoginListener, GetUserBindInfo.OnGetUserBindInfo,
        QueryUserInfo.OnQueryUserInfoListener, UploadImage.OnUploadImageListener {

    /**
     * Tag for every Log.d call here; it takes the runtime class's simple name, so a subclass logs
     * under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    // 输入帐号控件
    private EditText mEtLoginAccount;

    // 登录密码控件
    private EditText mEtLoginPassword;

    // 帐号登录按钮
    private Button mBtnAccountLogon;

    // 注册跳转
    private TextView mTvMoveToRegister;

    // 忘记密码跳转
    private TextView mTvMoveToLostPassword;

    /**
     * Account id from the latest login success; used in the head-picture cache path when the
     * adapter holds no stored account key.
     */
    private String mAccountKey;

    /**
     * Head-picture download address, built in initObject by joining two string resources; passed
     * to startGetImage once the profile has been saved.
     */
    private String GET_IMAGE_URL;

    // 登录信息
    private AccountLoginResBodyEntity mLoginResBody;

    // 请求帐密登录对象
    private AccountLogin mAccountLoginHttpReq;

    // 请求绑定信息对象
    private GetUserBindInfo mGetUserBindInfoHttpReq;

    // 帐号绑定信息
    private GetUserBindInfoResBodyEntity mUserBindResBody;

    // 帐号登录逻辑对象
    private LoginDataAdapter mLoginDataAdapter;

    // 查询用户信息对象
    private QueryUserInfo mQueryUserInfo;

    /**
     * Used here only for its image download (startGetImage and the onGetImage callbacks); both
     * upload callbacks are empty.
     */
    private UploadImage mUploadImage;

    // LoadingDialog 消息提示对话框
    protected DialogLoading mProgressDialog;

    // Override----------------------------------------------------------------

    @Override
    protected void updateArguments(Bundle data) {
    }

    /**
     * 设置监听点击处理
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: views must be found before listeners are set on them, and initObject must
        // create mLoginDataAdapter before loggedInStatus reads it.
        super.onActivityCreated(savedInstanceState);

        // 获取绑定控件
        getControlObject();

        // 设置点击监听点击事件
        setControlObject();

        // 初始化登陆对象
        initObject();

        // 是否已登录
        loggedInStatus();
    }

    /**
     * Inflated with attachToRoot false, so the container attaches the view itself;
     * setInterceptTouchEvent is the step the parent FragmentEx requires for child fragments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 加载帐密登录页面
        View v = inflater.inflate(R.layout.fragment_login_account_logon,
                container, false);
        // （在子Fragment的onCreateView函数中必须调用 setInterceptTouchEvent(v)）
        setInterceptTouchEvent(v);
        return v;
    }

    /**
     * 绑定按钮单击事件
     */
    @Override
    public void onClick(View v) {
        // Only the three views given this listener in setControlObject reach here; any other id
        // falls through and nothing happens.
        switch (v.getId()) {
            case R.id.btn_login_account_logon:
                // 帐密登录
                accountLoginHttp();
                break;
            // 注册
            case R.id.tv_login_account_register:
                // Opening the bind-phone screen from here with both flags false marks it as a
                // fresh registration. onQueryUserInfoSuccess opens the same screen with these
                // flags set to true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_LOGIN_IN", false);
                bundle.putBoolean("IS_FROM_LOGIN", false);
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_BIND_PHONE,
                        LoginActivity.UIFragmentType.TYPE_BIND_PHONE.toString(), bundle, true);
                break;
            // 忘记密码跳转
            case R.id.tv_login_lost_password:
                // 忘记密码接口
                getUserInfoHttp();
                break;
        }
    }

    /**
     * 生命周期 销毁时关闭网络请求
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Each check covers a detach before onActivityCreated, when initObject has not yet created
        // the request objects.
        if (mGetUserBindInfoHttpReq != null) {
            mGetUserBindInfoHttpReq.canceltGetUserBindInfo();
        }
        if (mAccountLoginHttpReq != null) {
            mAccountLoginHttpReq.cancelAccountLogin();
        }
        if (mUploadImage != null) {
            mUploadImage.cancelUploadImage();
        }
        if (mQueryUserInfo != null) {
            mQueryUserInfo.cancelQueryUserInfo();
        }
        dismissLoadDialog();
    }

    // Method-------------------------------------------------------------------

    /**
     * @Title: getControlObject
     * @Description: 绑定控件
     * @return void
     * @throws
     */
    private void getControlObject() {
        // Views are looked up in the whole activity, not in the view returned by onCreateView, so
        // these ids must not repeat elsewhere in the activity.
        mEtLoginAccount = (EditText) mActivity
                .findViewById(R.id.et_login_account_logon_account);
        mEtLoginPassword = (EditText) mActivity
                .findViewById(R.id.et_login_account_logon_password);
        mBtnAccountLogon = (Button) mActivity
                .findViewById(R.id.btn_login_account_logon);
        mTvMoveToRegister = (TextView) mActivity
                .findViewById(R.id.tv_login_account_register);
        mTvMoveToLostPassword = (TextView) mActivity
                .findViewById(R.id.tv_login_lost_password);
    }

    /**
     * @Title: setControlObject
     * @Description: 设置控件监听事件
     * @param
     * @return void
     * @throws
     */
    private void setControlObject() {
        mBtnAccountLogon.setOnClickListener(this);
        mTvMoveToRegister.setOnClickListener(this);
        mTvMoveToLostPassword.setOnClickListener(this);
    }

    /**
     * @Title: initObject
     * @Description: 初始化登陆对象
     * @param
     * @return void
     * @throws
     */
    private void initObject() {
        // Every request object reports back to this fragment through setReqResultListener. This
        // must run before any click can start a request.
        mAccountLoginHttpReq = new AccountLogin(mActivity);
        mGetUserBindInfoHttpReq = new GetUserBindInfo(mActivity);
        mAccountLoginHttpReq.setReqResultListener(this);
        mGetUserBindInfoHttpReq.setReqResultListener(this);
        mLoginResBody = new AccountLoginResBodyEntity();
        mLoginDataAdapter = new LoginDataAdapter(mActivity);
        mQueryUserInfo = new QueryUserInfo(mActivity);
        mQueryUserInfo.setReqResultListener(this);
        mUploadImage = new UploadImage(mActivity);
        mUploadImage.setReqResultListener(this);
        // Result is the text of url_tsp_local followed directly by url_downheadpic, with no
        // separator added.
        GET_IMAGE_URL = mActivity.getResources().getString(R.string.url_tsp_local)
                + mActivity.getResources().getString(R.string.url_downheadpic);
        // mError is the fallback message in onQueryUserInfoFail when no response head is given.
        mSuccess = mActivity.getResources().getString(R.string.login_success);
        mError = mActivity.getResources().getString(R.string.login_login_fail);
    }

    /**
     * @Title: loggedInStatus
     * @Description: 查询是否记住帐密
     * @param
     * @return void
     * @throws
     */
    private void loggedInStatus() {
        String loggedUser = mLoginDataAdapter.getAccountUserName();
        // Only the saved account name is pre-filled; the password field is never filled in.
        if (loggedUser != null && !loggedUser.equals("")
                && loggedUser.length() != 0) {
            mEtLoginAccount.setText(loggedUser);
        }
    }

    /**
     * @Title: getUserInfoHttp
     * @Description: 获取用户绑定信息
     * @param
     * @return void
     * @throws
     */
    private void getUserInfoHttp() {
        // Passing an empty password with the flag false means only the trimmed account is checked.
        // The bind-info request is sent only when that check passes.
        if (!checkLoginContent(mEtLoginAccount.getText().toString().trim(), "",
                false)) {
            showLoadDialog();
            mGetUserBindInfoHttpReq.startGetUserBindInfo(mEtLoginAccount
                    .getText().toString().trim());
        }
    }

    /**
     * @Title: accountLoginHttp
     * @Description: 帐密登录
     * @param
     * @return void
     * @throws
     */
    private void accountLoginHttp() {
        // The account is trimmed but the password is sent exactly as typed, so its leading or
        // trailing spaces are kept.
        if (!checkLoginContent(mEtLoginAccount.getText().toString().trim(), mEtLoginPassword
                .getText().toString(), true)) {
            showLoadDialog();
            mAccountLoginHttpReq.startAccountLogin(mEtLoginAccount.getText()
                    .toString().trim(), mEtLoginPassword.getText().toString());
        }
    }

    /**
     * @Title: checkLoginContent
     * @Description: 检测帐号密码格式
     * @param @param userAccount
     * @param @param password
     * @param @param flagNeedCheckPwd
     * @param @return
     * @return boolean
     * @throws
     */
    private boolean checkLoginContent(String userAccount, String password,
            boolean flagNeedCheckPwd) {
        // Returns true on error, so callers proceed only on false. Example: an account of "  " is
        // trimmed by the caller to "", shows the empty-account toast and returns true. The
        // password is checked only when the account is non-empty and the flag is set.
        boolean bIsErr = true;
        String strLoginTip = "";
        if (userAccount == null || userAccount.equals("")
                || userAccount.length() == 0) {
            strLoginTip = mActivity.getResources().getString(
                    R.string.login_register_user_name_msg_empty);
            Toast.makeText(mActivity, strLoginTip, Toast.LENGTH_SHORT).show();
        } else if (flagNeedCheckPwd
                && (password == null || password.equals("") || password
                        .length() == 0)) {
            strLoginTip = mActivity.getResources().getString(
                    R.string.login_password_edittext_hint);
            Toast.makeText(mActivity, strLoginTip, Toast.LENGTH_SHORT).show();
        } else {
            bIsErr = false;
        }
        return bIsErr;
    }

    // Interface----------------------------------------------------------

    @Override
    public void onAccountLoginSuccess(
            AccountLoginResBodyEntity loginResBodyEntity) {

        // 本地保存登录管理信息
        mLoginDataAdapter.setAccountKey(loginResBodyEntity.getAccountId());
        
        // The account id is kept in both the adapter and this field; onGetImageSuccess reads both
        // to choose the picture path.
        mAccountKey = loginResBodyEntity.getAccountId();
        // Token, status and last-login time go through mLoginResBody and are then saved together.
        // The loading dialog stays open because the profile query comes next.
        mLoginResBody.setAccessToken(loginResBodyEntity.getAccessToken());
        mLoginResBody.setAccountStatus(loginResBodyEntity.getAccountStatus());
        mLoginResBody.setLastloginTime(loginResBodyEntity.getLastloginTime());
        mLoginDataAdapter.setAccountData(mLoginResBody.getAccessToken(),
                mLoginResBody.getAccountStatus(),
                mLoginResBody.getLastloginTime());
        // 获取用户信息
        mQueryUserInfo.startQueryUserInfo();
    }

    @Override
    public void onAccountLoginFail(ResponseHead resHead) {
        // Every failure callback closes the dialog first, so the spinner does not remain over the
        // error toast.
        dismissLoadDialog();
        String strLoginTip = "";
        // With no response head there is no server error to map, so the generic login-failure
        // string is used.
        if (resHead != null) {
            strLoginTip = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strLoginTip = mActivity.getResources().getString(
                    R.string.login_login_fail_error);
        }
        Log.d(TAG, "onAccountLoginFail:" + strLoginTip);
        Toast.makeText(mActivity, strLoginTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetUserBindInfoSuccess(
            GetUserBindInfoResBodyEntity userBindResBodyEntity) {
        // Only the mobile number is copied from the response; it is the one field the verify-code
        // screen needs.
        mUserBindResBody = new GetUserBindInfoResBodyEntity();
        mUserBindResBody.setMobile(userBindResBodyEntity.getMobile());
        // 进入验证码确认页面
        dismissLoadDialog();
        // The verify-code screen gets the bound mobile and the trimmed account name, read again
        // from the input field at callback time.
        Bundle bundle = new Bundle();
        bundle.putString("USER_BINDINFO_PHONE_NUMBER", mUserBindResBody.getMobile());
        bundle.putString("USER_BINDINFO_USER_NAME", mEtLoginAccount.getText().toString().trim());
        ((LoginActivity) mActivity).showUIFragment(
                LoginActivity.UIFragmentType.TYPE_VERIFY_CODE_CONFIRM,
                LoginActivity.UIFragmentType.TYPE_VERIFY_CODE_CONFIRM.toString(),
                bundle, true);
    }

    @Override
    public void onGetUserBindInfoFail(ResponseHead resHead) {
        // Same pattern as login failure: close the dialog, then show the mapped server message or
        // a fixed bind-info error.
        dismissLoadDialog();
        String strGetUserBindTip = "";
        if (resHead != null) {
            strGetUserBindTip = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strGetUserBindTip = mActivity.getResources().getString(
                    R.string.login_get_user_bind_error);
        }
        Toast.makeText(mActivity, strGetUserBindTip, Toast.LENGTH_SHORT).show();
    }

    private String mSuccess;

    private String mError;

    @Override
    public void onQueryUserInfoSuccess(
            QueryUserInfoResBodyEntity userInfoEntity) {

        // A null or empty mobile means no phone is bound. The bind-phone screen opens with all
        // three flags true, nothing from the profile is saved, no picture is fetched, and the
        // activity stays open.
        if (userInfoEntity.getMobile() == null || "".equals(userInfoEntity.getMobile())) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_LOGIN_IN", true);
            bundle.putBoolean("UNBIND_FROM_LOGIN", true);
            bundle.putBoolean("IS_FROM_LOGIN", true);
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_BIND_PHONE,
                    LoginActivity.UIFragmentType.TYPE_BIND_PHONE.toString(), bundle, true);
            dismissLoadDialog();
            return;
        }

        // Profile fields are saved only when a mobile exists; the dialog stays open until one of
        // the image callbacks.
        mLoginDataAdapter.setUserName(userInfoEntity.getAccountName());
        mLoginDataAdapter.setAccountGender(userInfoEntity.getGender());
        mLoginDataAdapter.setAccountNickName(userInfoEntity.getNickName());
        mLoginDataAdapter.setAccountPhone(userInfoEntity.getMobile());

        Log.d(TAG, "Get UserInfo UserName------:" + userInfoEntity.getAccountName());
        Log.d(TAG, "Get UserInfo Gender------:" + userInfoEntity.getGender());
        Log.d(TAG, "Get UserInfo NickName------:" + userInfoEntity.getNickName());
        Log.d(TAG, "Get UserInfo Phone------:" + userInfoEntity.getMobile());

        mUploadImage.startGetImage(GET_IMAGE_URL);
    }

    @Override
    public void onQueryUserInfoFail(ResponseHead resHead) {
        // With no response head the message falls back to mError, loaded in initObject.
        dismissLoadDialog();
        String strLoginTip = "";
        if (resHead != null) {
            strLoginTip = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strLoginTip = this.mError;
        }
        Log.d(TAG, "onQueryUserInfoFail:" + strLoginTip);
        Toast.makeText(mActivity, strLoginTip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Required by the listener interface; no upload is started from this fragment.
     */
    @Override
    public void onUploadImageSuccess() {
    }

    /**
     * Required by the listener interface; this fragment starts no upload, so it has nothing to
     * handle.
     */
    @Override
    public void onUploadImageFail(ResponseHead resHead) {
    }

    @Override
    public void onGetImageSuccess(Bitmap bitmap) {

        String strHead;
        String strBHead;
        // With no stored key, paths are built from mAccountKey. Example: an account id of 42 gives
        // <external storage>/headCache/42/head_pic.jpg and .../42/backup_head_pic.jpg.
        if (StringUtils.isEmpty(mLoginDataAdapter.getAccountKey())) {
            strHead = Environment.getExternalStorageDirectory() + "/headCache/"
                    + this.mAccountKey + "/head_pic.jpg";
            strBHead = Environment.getExternalStorageDirectory() + "/headCache/"
                    + this.mAccountKey + "/backup_head_pic.jpg";
        } else {
            // Otherwise the paths come from a new adapter created on the application's base
            // context, not on mActivity.
            strHead = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath();
            strBHead = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getBackupHeadFilePath();
        }
        // Each file is deleted and then rewritten, and the primary and the backup copy both get
        // the same bitmap.
        ImageFileLogic.deleteFile(strHead);
        ImageFileLogic.saveBitmap(bitmap, strHead);

        ImageFileLogic.deleteFile(strBHead);
        ImageFileLogic.saveBitmap(bitmap, strBHead);

        Log.d(TAG, "---saveBitmap path----" + strHead);
        Log.d(TAG, "--------------Get Head Pic Image Success-------------");
        dismissLoadDialog();
        // This local shadows the mSuccess field and loads a different string resource,
        // login_login_success_ok.
        String mSuccess = mActivity.getResources().getString(R.string.login_login_success_ok);
        Toast.makeText(mActivity, mSuccess, Toast.LENGTH_SHORT).show();
        // 结束登录界面
        ((LoginActivity) mActivity).finish();
    }

    @Override
    public void onGetImageFail() {
        // A failed picture download still ends the login: account and profile data are already
        // saved, so the activity simply finishes.
        Log.d(TAG, "--------------Get Head Pic Image Fail-------------");
        dismissLoadDialog();
        // 结束登录界面
        ((LoginActivity) mActivity).finish();
    }

    /**
     * 显示 提示消息对话框
     */
    protected void showLoadDialog() {
        // Created once on first use and reused; the message and the cancelable flag are set only
        // when the dialog is not already showing.
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(mActivity
                    .getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // Any exception from show() is printed and ignored, so the request that follows is
            // still sent.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消消息对话框
     */
    protected void dismissLoadDialog() {
        // The null check covers calls before the dialog was ever created, such as onDetach or a
        // failure callback arriving first.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
