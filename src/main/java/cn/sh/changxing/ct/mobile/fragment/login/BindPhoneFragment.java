/*
 * Binds a phone number to an account after the user enters the number and an SMS verification
 * code, choosing one of three server flows from the launch arguments. Each submit checks both
 * fields locally, stores them in mResPhone and mResVcode, shows the loading dialog and starts one
 * request. The matching listener callback, implemented here, then dismisses the dialog and moves
 * on. Without login the code is only checked and the register screen opens. A logged-in bind ends
 * by popping this screen or opening the home page. A mobile reset chains account storage, a
 * user-info query and a head-image download before it finishes the activity.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import cn.sh.changxing.ct.mobile.cloud.login.PhoneBind;
import cn.sh.changxing.ct.mobile.cloud.login.QueryUserInfo;
import cn.sh.changxing.ct.mobile.cloud.login.ResetAccountMobile;
import cn.sh.changxing.ct.mobile.cloud.login.UploadImage;
import cn.sh.changxing.ct.mobile.cloud.login.entity.AccountLoginResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.login.entity.QueryUserInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号绑定Fragment页面
 */

public class BindPhoneFragment extends FragmentEx implements View.OnClickListener,
        GetVerifyCode.OnGetVerifyCodeListener, PhoneBind.OnPhoneBindListener, CheckVerifyCode.OnCheckVerifyCodeListener,
        QueryUserInfo.OnQueryUserInfoListener, ResetAccountMobile.OnResetMobileListener,
        UploadImage.OnUploadImageListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Length of the resend countdown in milliseconds: 60 * 1000 = 60000, which gives 60 one-second
     * ticks of TimeCount.
     */
    public static final int COUNT_DOWN_TIME = 60 * 1000;

    private ImageButton mBtnBindPhoneBack;
    private Button mBtnBindPhoneConfirm;
    private EditText mEtBindPhoneNumber;
    private EditText mEtVerifCode;
    private TextView mTvGetVerifCode;

    private CheckVerifyCode mCheckVerifyCode;
    private ResetAccountMobile mResetAccountMobile;
    private GetVerifyCode mGetVerifyCode;
    private PhoneBind mPhoneBind;
    private QueryUserInfo mQueryUserInfo;
    private UploadImage mUploadImage;

    private LoginDataAdapter mLoginDataAdapter;
    private TimeCount mTimeCount;

    /**
     * Phone number and code of the current submit. They are cleared at the start of each submit
     * and filled only when both fields pass validation, then read by the success callbacks.
     */
    private String mResPhone;
    private String mResVcode;
    /**
     * Launch flags read from the arguments, each defaulting to false. mIsLoginFlag picks bind or
     * reset over a plain code check, mUnBindFromLogin picks reset over bind, and mIsFromLogin
     * decides where a successful bind leads.
     */
    private boolean mIsLoginFlag;
    private boolean mIsFromLogin;
    private boolean mUnBindFromLogin;
    /**
     * Account id saved by a successful mobile reset. It builds the head-image cache path when the
     * stored account key is empty.
     */
    private String mAccountKey;

    private String mSuccess = "";
    /**
     * Loading dialog, created lazily by showLoadDialog and reused across requests.
     */
    protected DialogLoading mProgressDialog;

    /**
     * 初始化应用使用到的对象
     */
    private void initObject() {

        mGetVerifyCode = new GetVerifyCode(mActivity);
        mGetVerifyCode.setReqResultListener(this);

        mCheckVerifyCode = new CheckVerifyCode(mActivity);
        mCheckVerifyCode.setReqResultListener(this);

        mResetAccountMobile = new ResetAccountMobile(mActivity);
        mResetAccountMobile.setReqResultListener(this);

        mPhoneBind = new PhoneBind(mActivity);
        mPhoneBind.setReqResultListener(this);

        mQueryUserInfo = new QueryUserInfo(mActivity);
        mQueryUserInfo.setReqResultListener(this);

        mUploadImage = new UploadImage(mActivity);
        mUploadImage.setReqResultListener(this);

        mLoginDataAdapter = new LoginDataAdapter(mActivity);
        // TimeCount holds mTvGetVerifCode, so initObject must run after getControlObject has
        // looked that view up. The timer counts 60 s in 1 s ticks.
        mTimeCount = new TimeCount(COUNT_DOWN_TIME, 1000L, mTvGetVerifCode);
        mSuccess = mActivity.getResources().getString(R.string.login_success);
    }

    /**
     * 给控件设置一些属性和监听
     */
    private void setControlObject() {

        mBtnBindPhoneConfirm.setOnClickListener(this);
        mBtnBindPhoneBack.setOnClickListener(this);
        mTvGetVerifCode.setOnClickListener(this);

    }

    /**
     * 获取应用使用到的控件对象
     */
    private void getControlObject() {

        // Views are looked up through the activity, so this works only once the fragment's layout
        // is attached, as it is by onActivityCreated.
        mEtBindPhoneNumber = (EditText) mActivity.findViewById(R.id.et_login_bing_phone_number);
        mEtVerifCode = (EditText) mActivity.findViewById(R.id.et_login_bing_verify_code);
        mBtnBindPhoneBack = (ImageButton) mActivity.findViewById(R.id.btn_login_bind_phone_back);
        mBtnBindPhoneConfirm = (Button) mActivity.findViewById(R.id.btn_bing_phone_number_confirm);
        mTvGetVerifCode = (TextView) mActivity.findViewById(R.id.tv_login_get_verify_code);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each flag falls back to false when its key is absent.
        Bundle bundle = getArguments();
        mIsLoginFlag = bundle.getBoolean("IS_LOGIN_IN", false);
        mIsFromLogin = bundle.getBoolean("IS_FROM_LOGIN", false);
        mUnBindFromLogin = bundle.getBoolean("UNBIND_FROM_LOGIN", false);

        // Order matters: views are found first, then listeners are set on them, then objects such
        // as TimeCount that keep a view are built.
        getControlObject();
        setControlObject();
        initObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_bind_phone_number, container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    private void confirmButton() {

        // Cleared first so that a failed validation leaves no number from an earlier attempt for
        // the callbacks to read.
        mResPhone = "";
        mResVcode = "";

        // 检查手机号是否符合要求
        if (!checkPhoneNumberContent(mEtBindPhoneNumber.getText().toString())) {
            // 校验验证码是否符合要求
            if (!checkVerifyCodeContent(mEtVerifCode.getText().toString())) {
                showLoadDialog();
                mResPhone = mEtBindPhoneNumber.getText().toString();
                mResVcode = mEtVerifCode.getText().toString();
                // Only checks the code, with module type "01". On success onCheckVerifCodeSuccess
                // hands the number and code to the register screen.
                mCheckVerifyCode.startCheckVerifyCode(mResPhone, "", "01", mResVcode, true);
            }
        }
    }

    private void logonConfrimButton() {

        mResPhone = "";
        mResVcode = "";

        // 检查手机号是否符合要求
        if (!checkPhoneNumberContent(mEtBindPhoneNumber.getText().toString())) {
            // 校验验证码是否符合要求
            if (!checkVerifyCodeContent(mEtVerifCode.getText().toString())) {
                showLoadDialog();
                mResPhone = mEtBindPhoneNumber.getText().toString();
                mResVcode = mEtVerifCode.getText().toString();
                // Binds the number to the logged-in account. The result arrives in
                // onPhoneBindSuccess or onPhoneBindFail.
                mPhoneBind.startPhoneBinding(mResPhone, mResVcode);
            }
        }
    }

    private void resetAccountMobile() {

        mResPhone = "";
        mResVcode = "";

        // 检查手机号是否符合要求
        if (!checkPhoneNumberContent(mEtBindPhoneNumber.getText().toString())) {
            // 校验验证码是否符合要求
            if (!checkVerifyCodeContent(mEtVerifCode.getText().toString())) {
                showLoadDialog();
                mResPhone = mEtBindPhoneNumber.getText().toString();
                mResVcode = mEtVerifCode.getText().toString();
                // Replaces the account's mobile. Success returns account data and starts the
                // user-info and head-image chain.
                mResetAccountMobile.startResetMobile(mResPhone, mResVcode);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request this fragment may have started and the countdown, then hides the
        // dialog. The null checks cover a view destroyed before initObject ran.
        if (mCheckVerifyCode != null) {
            mCheckVerifyCode.cancelCheckVerify();
        }
        if (mGetVerifyCode != null) {
            mGetVerifyCode.cancelGetVerifCode();
        }
        if (mResetAccountMobile != null) {
            mResetAccountMobile.cancelResetMobile();
        }
        if (mQueryUserInfo != null) {
            mQueryUserInfo.cancelQueryUserInfo();
        }
        if (mPhoneBind != null) {
        	mPhoneBind.cancelPhoneBinding();
        }
        if (mUploadImage != null) {
        	mUploadImage.cancelUploadImage();
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        dismissLoadDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login_bind_phone_back:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
                break;

            case R.id.tv_login_get_verify_code:
                getVerifCode("01");
                break;

            case R.id.btn_bing_phone_number_confirm:
                // Picks the flow: without login, a code check leading to registration; logged in
                // with UNBIND_FROM_LOGIN, a mobile reset; logged in otherwise, a bind.
                if (!mIsLoginFlag) {
                    confirmButton();
                } else {
                    if (mUnBindFromLogin) {
                        resetAccountMobile();
                    } else {
                        logonConfrimButton();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void getVerifCode(String moduleType) {

        // The countdown starts only when the number passes validation, and before the request is
        // sent, so the link is disabled at once whatever the server answers.
        if (!checkPhoneNumberContent(mEtBindPhoneNumber.getText().toString())) {
            mTimeCount.start();
            mGetVerifyCode.startGetVerifCode(mEtBindPhoneNumber.getText().toString(), moduleType, "", true);
        }
    }

    /**
     * 校验手机号码内容是否满足要求
     */
    private Boolean checkPhoneNumberContent(String content) {
        // Returns true on failure, so callers go on only on false. For example, "13812345678"
        // matches (a 1, a digit from 3 to 9, then nine digits, eleven in all) and returns false.
        // "12812345678" fails on its second digit and shows the error toast, and an empty field
        // shows the input hint instead.
        Boolean failFlag = true;
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(content);

        if (content == null || content.equals("") || content.length() == 0) {
            String msg = mActivity.getResources().getString(R.string.login_account_phone_edittext_hint);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } else if (!m.matches()) {
            String msg = mActivity.getResources().getString(R.string.login_account_phone_error_msg);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } else {
            failFlag = false;
        }

        return failFlag;
    }

    /**
     * 校验验证码内容是否满足要求
     */
    private Boolean checkVerifyCodeContent(String content) {
        // Also returns true on failure. Any non-empty code passes; its format is left to the
        // server.
        Boolean failFlag = true;

        if (content == null || content.equals("") || content.length() == 0) {
            String msg = mActivity.getResources().getString(R.string.login_account_input_vcode_hint);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } else {
            failFlag = false;
        }

        return failFlag;
    }

    @Override
    public void onPhoneBindSuccess() {
        dismissLoadDialog();
        // From the login flow the home page opens and the login activity closes. Otherwise the new
        // number is saved locally and this screen is popped.
        if (mIsFromLogin) {
            ((LoginActivity) mActivity).invokeHomePageActivity();
            ((LoginActivity) mActivity).finish();
        } else {
            mLoginDataAdapter.setAccountPhone(mResPhone);
            ((LoginActivity) mActivity).closePopFragmentOnTop();
        }
    }

    @Override
    public void onPhoneBindFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = "";
        // A non-null response head is turned into its mapped message; a null head falls back to
        // the generic bind error.
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_bing_phone_error);
        }
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onGetVerifyCodeSuccess() {
        // Only logs, because the countdown already started in getVerifCode.
        Log.d(TAG, "onGetVerifyCodeSuccess");

    }

    @Override
    public void onGetVerifyCodeFail(ResponseHead resHead) {
        String strErr = "";
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_get_vcode_fail);
        }
        Log.d(TAG, "onGetVerifyCodeFail" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckVerifCodeSuccess() {
        dismissLoadDialog();
        // Passes the verified number and code on to the register screen.
        Bundle bundle = new Bundle();
        bundle.putString("BIND_PHONE_NUMBER", mResPhone);
        bundle.putString("BIND_V_CODE", mResVcode);
        Toast.makeText(mActivity, R.string.login_bind_phone_number_success, Toast.LENGTH_SHORT).show();
        ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_REGISTER_ACCOUNT,
                LoginActivity.UIFragmentType.TYPE_REGISTER_ACCOUNT.toString(), bundle, true);
    }

    @Override
    public void onChecVerifCodeFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr = "";
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_check_vcode_status_fail);
        }

        Log.d(TAG, "onChecVerifCodeFail" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();

    }

    protected void showLoadDialog() {

        // Created once and reused. Message and cancelability are set only when the dialog is not
        // already showing, so a second call during a request does nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // Any exception from show is printed and ignored, so the request that follows still
            // starts.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void dismissLoadDialog() {

        // Does nothing when no dialog was ever created or it is already hidden, so every callback
        // may call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void updateArguments(Bundle data) {

    }

    @Override
    public void onResetMobileSuccess(AccountLoginResBodyEntity entity) {
    	// Stores the account id, token, status and last login time, then queries user info. The
    	// dialog is dismissed here and shown again in onQueryUserInfoSuccess.
    	dismissLoadDialog();
        Log.d(TAG, "onResetMobileSuccess");
        mLoginDataAdapter.setAccountKey(entity.getAccountId());
        mAccountKey = entity.getAccountId();
        mLoginDataAdapter.setAccountData(entity.getAccessToken(), entity.getAccountStatus(), entity.getLastloginTime());
        mQueryUserInfo.startQueryUserInfo();
    }

    @Override
    public void onResetMobileFail(ResponseHead resHead) {
    	dismissLoadDialog();
        String strErr = "";
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_reset_account_mobile_fail);
        }

        Log.d(TAG, "onResetMobileFail" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Countdown for the get-code link: each tick disables it and shows the whole seconds left, and
     * the end restores the label and enables it again.
     */
    public static class TimeCount extends CountDownTimer {

        TextView tvContent;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            tvContent = tv;
        }

        @Override
        public void onFinish() {
            tvContent.setText("获取验证码");
            tvContent.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvContent.setEnabled(false);
            // Integer division truncates, so with 59500 ms left the text reads 59 followed by the
            // seconds unit.
            tvContent.setText(millisUntilFinished / 1000 + "秒");
        }
    }

	@Override
	public void onUploadImageSuccess() {
		
	}

	@Override
	public void onUploadImageFail(ResponseHead resHead) {
	}

	@Override
	public void onGetImageSuccess(Bitmap bitmap) {
		String path;
		// With no stored account key, the path is built from mAccountKey under the external
		// storage's headCache folder. Otherwise the stored head file path is used.
		if(StringUtils.isEmpty(mLoginDataAdapter.getAccountKey())){
			path = Environment.getExternalStorageDirectory() + "/headCache/" + mAccountKey + "/head_pic.jpg";
		}else{
			path = new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath();
		}
        // The old file is deleted before the new bitmap is saved at the same path.
        ImageFileLogic.deleteFile(path);
        ImageFileLogic.saveBitmap(bitmap, path);
        Log.d(TAG, "---saveBitmap path----"+path);
        Log.d(TAG, "--------------Get Head Pic Image Success-------------");
        dismissLoadDialog();
		// Success closes the whole login activity.
		String success = mActivity.getResources().getString(R.string.login_login_success_ok);
		Toast.makeText(mActivity, success, Toast.LENGTH_SHORT).show();
		((LoginActivity) mActivity).finish();
	}

	@Override
	public void onGetImageFail() {
        Log.d(TAG, "--------------Get Head Pic Image Fail-------------");
		// A failed image download still finishes the activity; the account data was already stored
		// by the earlier steps.
		dismissLoadDialog();
		((LoginActivity)mActivity).finish();
	}

	@Override
	public void onQueryUserInfoSuccess(QueryUserInfoResBodyEntity userInfoEntity) {
		// Stores the profile, including the mobile, then downloads the head image from a URL made
		// by joining the two URL string resources.
		mLoginDataAdapter.setUserName(userInfoEntity.getAccountName());
		mLoginDataAdapter.setAccountGender(userInfoEntity.getGender());
		mLoginDataAdapter.setAccountNickName(userInfoEntity.getNickName());
		mLoginDataAdapter.setAccountPhone(userInfoEntity.getMobile());
		String GET_IMAGE_URL = mActivity.getResources().getString(R.string.url_tsp_local) + 
				mActivity.getResources().getString(R.string.url_downheadpic);
		showLoadDialog();
		mUploadImage.startGetImage(GET_IMAGE_URL);
	}

	@Override
	public void onQueryUserInfoFail(ResponseHead resHead) {
		// Ends the reset chain with a toast. The activity stays open, though account data from the
		// reset is already stored.
		dismissLoadDialog();
        String strErr = "";
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_get_user_info_error);
        }
        Log.d(TAG, "onQueryUserInfoFail:" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
	}
}
