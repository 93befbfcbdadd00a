/*
 * Shows and edits the signed-in user's account details in an eight-row list: head picture, account
 * name, password, a spacer, nickname, gender, bound phone and gesture password. Values come from
 * local login storage, and the server is queried only when no phone number is stored. Edits go
 * through dialogs to HTTP request objects whose listener callbacks land back in this class. Each
 * callback updates both local storage and the matching list row, or rolls the field back on
 * failure. The head picture is uploaded and then downloaded again, or only downloaded, each time
 * the fragment resumes, with a shared loading dialog covering each request.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.cloud.login.AccountInfo;
import cn.sh.changxing.ct.mobile.cloud.login.CheckAccountName;
import cn.sh.changxing.ct.mobile.cloud.login.QueryUserInfo;
import cn.sh.changxing.ct.mobile.cloud.login.SetUserName;
import cn.sh.changxing.ct.mobile.cloud.login.UploadImage;
import cn.sh.changxing.ct.mobile.cloud.login.entity.QueryUserInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.comm.GenderSelectDialog;
import cn.sh.changxing.ct.mobile.dialog.comm.SettingTextDialog;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.login.AccountManageLogic;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.ct.mobile.utils.image.ImageLoader;
import cn.sh.changxing.ct.mobile.view.login.adapter.AccountInfoListviewAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息(Fragment)
 */
public class AccountInfoFragment extends FragmentEx implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        UploadImage.OnUploadImageListener, AccountInfo.OnAccountInfoListener,
        QueryUserInfo.OnQueryUserInfoListener, SetUserName.OnSetUserNameListener,
        CheckAccountName.OnCheckAccountListener {

    /**
     * Row positions in mListData and in the ListView; they double as indexes into
     * mAccountInfoLabel, so all three orders must stay the same.
     */
    private static final int HEAD_PIC_ITEM_INDEX = 0; // 修改头像
    private static final int USER_NAME_ITEM_INDEX = 1; //账号
    private static final int PASSWORD_ITEM_INDEX = 2; // 修改登录密码
    private static final int EMPTY_ITEM_INDEX = 3; //空行
    private static final int NICKNAME_ITEM_INDEX = 4; // 昵称
    private static final int GENDER_ITEM_INDEX = 5; //  性别
    private static final int PHONE_ITEM_INDEX = 6;  //  绑定手机号
    private static final int GESTURE_ITEM_INDEX = 7; // 手势密码

    // <I> 成员变量  member variables

    // 控件：
    private ListView mLvAccountInfo;
    private ImageButton mBtnBack; // 后退
    private Button mBtnQuit; //注销

    /** 昵称数据 */
    private String mNickName = "";
    /** 性别 */
    private String mGender = "";
    /** 电话号码 */
    private String mPhone = "";
    /** 用户名 */
    private String mAccountName = "";

    private String mToastMsg = "";  //提示信息
    private String mSuccess = "";

    /**
     * Built once and refilled in place by initListViewData; updateListItem and the head-picture
     * code change its elements directly and then tell the adapter to redraw.
     */
    private List<AccountInfoListviewAdapter.DataModel> mListData = new ArrayList<AccountInfoListviewAdapter.DataModel>();

    /** 头像设定的固定大小：70x70 */
    private final int IMAGE_VIEW_SIZE = 70;

    /**
     * These three flags are set when a dialog opens and cleared on OK, back or cancel;
     * onSaveInstanceState stores them so onActivityCreated can reopen the same dialogs after
     * recreation.
     */
    private boolean mNickNameDialogShowing = false;
    private boolean mAccountNameDialogShowing = false;
    private boolean mGenderSelectDialogShowing = false;
    // true: upload the new head picture, false: download the head picture
    private boolean mIsChangePic = false;

    // 资源
    private int[] mAccountInfoLabel = new int[]{
            R.string.login_head_pic,  //修改头像
            R.string.login_user_name,  //用户名
            R.string.login_password,  //修改登录密码
            R.string.login_empty,
            R.string.login_nickname,  //昵称
            R.string.login_gender,    //  性别
            R.string.login_phone, //绑定手机号
            R.string.login_gesture // 手势密码
    };

    /**
     * 本地保存的账号数据
     */
    private LoginDataAdapter mLoginDataAdapter;

    /**
     * updateListItem and the head-picture methods do not use this field; they read the adapter
     * back from the ListView and cast it.
     */
    AccountInfoListviewAdapter mAccountInfoListviewAdapter;

    // http request：
    // 账号信息：
    private AccountInfo mAccountInfoReq;
    // 上传头像成功后请求下载头像
    // upload image 上传头像
    private UploadImage mUploadImage;
    /**
     * Each request object is created in initObject with this fragment as its result listener, so
     * its success and fail callbacks arrive in the methods below.
     */
    private SetUserName mSetUserNameReq;
    private QueryUserInfo mQueryUserInfo;
    private CheckAccountName mCheckAccountHttpReq;


    // <II> 父类及接口的覆盖方法

    @Override
    public void onDetach() {
        // The null checks matter because the request objects only exist after onActivityCreated
        // has run initObject; a detach before that point finds them null.
        super.onDetach();

        //页面销毁时取消请求
        if (mAccountInfoReq != null) {
            mAccountInfoReq.cancelAccountLogin();
        }
        if (mUploadImage != null) {
            mUploadImage.cancelUploadImage();
        }
        if (mQueryUserInfo != null) {
            mQueryUserInfo.cancelQueryUserInfo();
        }
        if (mSetUserNameReq != null) {
            mSetUserNameReq.cancelSetUserName();
        }
        if (mCheckAccountHttpReq != null) {
            mCheckAccountHttpReq.cancelCheckAccountNameReq();
        }
        // Any loading dialog still visible is closed here, since a cancelled request never reaches
        // the callback that would dismiss it.
        dismissLoadDialog();

    }

    /**
     * //初始化数据和操作层
     */
    private void initObject() {

        // The request objects built here must exist before getUserInfo and changHeadPic run,
        // because both start requests straight away.
        mLoginDataAdapter = new LoginDataAdapter(mActivity); //获取引用

        mUploadImage = new UploadImage(mActivity);
        mUploadImage.setReqResultListener(this);//注册回调监听器

        mAccountInfoReq = new AccountInfo(mActivity);
        mAccountInfoReq.setReqResultListener(this);

        mSetUserNameReq = new SetUserName(mActivity);
        mSetUserNameReq.setReqResultListener(this);

        mCheckAccountHttpReq = new CheckAccountName(mActivity);
        mCheckAccountHttpReq.setReqResultListener(this);

        mQueryUserInfo = new QueryUserInfo(mActivity);
        mQueryUserInfo.setReqResultListener(this);

        // mSuccess receives the success text here; no other code in this class reads it.
        mSuccess = mActivity.getResources().getString(R.string.login_success);

    }


    /**
     * 设置窗体上控件的值，或者绑定监听器
     */
    private void setControlObject() {

        // The adapter is given mListData while the list is still empty; the rows appear once
        // initListViewData fills that same list and onResume calls notifyDataSetChanged.
        mAccountInfoListviewAdapter = new AccountInfoListviewAdapter(mActivity, mListData);//数据内容
        mLvAccountInfo.setAdapter(mAccountInfoListviewAdapter); //设置数据

        //  监听
        mBtnQuit.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mLvAccountInfo.setOnItemClickListener(this);

    }

    /**
     * 获取窗体控件的对象引用
     */
    private void getControlObject() {
        // The views are looked up through the activity, not the fragment's own view, so these ids
        // must be unique in the activity's layout.
        mLvAccountInfo = (ListView) mActivity.findViewById(R.id.lv_account_info);
        // 后退
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_login_account_fragment_menu);
        //退出
        mBtnQuit = (Button) mActivity.findViewById(R.id.btn_account_info_quit);

    }

    /**
     * 获取用户的 手机号码，用户名，性别，昵称
     */
    private void getUserInfo() {
        //读取本地保存的数据
        mPhone = mLoginDataAdapter.getAccountPhone();
        mAccountName = mLoginDataAdapter.getAccountUserName();
        mGender = mLoginDataAdapter.getAccountGender();
        mNickName = mLoginDataAdapter.getAccountNickName();
        //判断手机号是否为空
        //为空则从服务器中获取账户资料
        if (TextUtils.isEmpty(mPhone)) {
            // An empty stored phone number means the local profile is incomplete; for example,
            // after a fresh login with no cached mobile, the server query runs and
            // onQueryUserInfoSuccess refills every field.
            showLoadDialog();
            mQueryUserInfo.startQueryUserInfo(); //开始获取信息
        }

    }


    /**
     * Setup order: views first, then adapter and listeners, then request objects, then stored
     * values, then list rows; the rows read the fields that getUserInfo fills, so those two steps
     * cannot swap.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getControlObject();//获取对象
        setControlObject();//设置控制
        initObject();
        //获取数据
        getUserInfo();
        //初始化列表数据
        initListViewData();


        // Dialogs that were open when the state was saved are opened again here; restoring after
        // the list is built means the nickname dialog starts with the stored nickname.
        if (savedInstanceState != null) {
            mNickNameDialogShowing = savedInstanceState.getBoolean("NICK_NAME_DIALOG_FLAG", false);
            mAccountNameDialogShowing = savedInstanceState.getBoolean("ACCOUNT_NAME_DIALOG_FLAG", false);
            mGenderSelectDialogShowing = savedInstanceState.getBoolean("GENDER_SELECT_DIALOG_FLAG", false);
            if (mNickNameDialogShowing) {
                createNickNameDialog();
            }
            if (mAccountNameDialogShowing) {
                createAccountNameDialog();
            }
            if (mGenderSelectDialogShowing) {
                createGenderSelectDialog();
            }
        }
        // IsChangePic from the fragment arguments picks upload or download in changHeadPic; it is
        // read here because onActivityCreated runs before onResume.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mIsChangePic = bundle.getBoolean("IsChangePic", false);
        }

    }


    /**
     * 初始化listview 的数据
     */
    private void initListViewData() {
        // Clearing first keeps the list at exactly eight rows even if this method runs again.
        mListData.clear();
        // The bound of 8 equals the length of mAccountInfoLabel and the number of index constants,
        // so every case below runs exactly once.
        for (int i = 0; i < 8; i++) {
            AccountInfoListviewAdapter.DataModel dataMode = new AccountInfoListviewAdapter.DataModel();
            switch (i) {
                case HEAD_PIC_ITEM_INDEX:

                    dataMode.isHeadPicData = true;

                    Drawable headPic;
                    // If no head picture file exists, the row shows the built-in not-logged-in
                    // image instead; the bitmap is scaled to a 70 dp square converted to pixels.
                    if (ImageFileLogic.checkHeadPicExists()) {
                        headPic = new BitmapDrawable(mActivity.getResources(),
                                ImageLoader.getInstance().decodeThumbBitmapForFile(
                                        new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                                .getHeadFilePath(),
                                        getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
                                        getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
                    } else {
                        headPic = getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
                    }
                    dataMode.headDraw = headPic;
                    break;
                case USER_NAME_ITEM_INDEX: //用户名
                    dataMode.detail = mAccountName;
                    break;
                case PASSWORD_ITEM_INDEX: // 修改登录密码
                    final String pwd = mActivity.getResources().getString(R.string.login_account_pwd_title);
                    dataMode.detail = pwd;
                    break;

                case EMPTY_ITEM_INDEX: // 空行
                    dataMode.isEmpty = true;
                    break;

                case NICKNAME_ITEM_INDEX: // 昵称
                    dataMode.detail = mNickName;
                    break;
                case GENDER_ITEM_INDEX: //性别
                    // The stored gender code is turned into display text by genderShowValue, so
                    // the row never shows the raw value.
                    dataMode.detail = AccountInfoFillInFragment.genderShowValue(mGender, mActivity);
                    break;

                case PHONE_ITEM_INDEX:  //绑定手机号
                    dataMode.detail = mPhone;
                    break;

                case GESTURE_ITEM_INDEX: // 手势密码
                    // The gesture row shows an open or closed label from the stored gesture flag;
                    // being the last case, it needs no break.
                    dataMode.detail = updateGestureItemIndex(mLoginDataAdapter.getGesturePassword());
            }

            // The label is set for every row, the spacer row included, using the loop index as the
            // array position.
            dataMode.labelResId = mAccountInfoLabel[i]; //显示
            //添加数据
            mListData.add(dataMode);

        }

    }


    /**
     * The head picture is reloaded and the list redrawn on each resume, so returning from the
     * picture picker or from other account screens refreshes the rows.
     */
    @Override
    public void onResume() {
        super.onResume();

        //重写显示界面头像
        changHeadPic();
        // 刷新数据
        mAccountInfoListviewAdapter.notifyDataSetChanged();
    }

    /**
     * 重新加载头像
     */
    private void changHeadPic() {
        // Nothing happens when no local head picture file exists, so no download is attempted in
        // that case; when offline, only a toast appears and no loading dialog.
        if (ImageFileLogic.checkHeadPicExists()) {
            if (!NetworkUtils.isConnect(mActivity)) {
                mToastMsg = mActivity.getResources().getString(R.string.login_check_network_msg);
                Toast.makeText(mActivity, mToastMsg, Toast.LENGTH_SHORT).show();
            } else {
                // When changing, the local file is uploaded first, and onUploadImageSuccess then
                // starts the download; otherwise only the download runs.
                if (mIsChangePic) {
                    final String tspUploadUrl = mActivity.getResources().getString(R.string.url_tsp_local)
                            + mActivity.getResources().getString(R.string.url_uploadheadpic);
                    mUploadImage.startUploadImage(tspUploadUrl,
                            new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                    .getHeadFilePath());
                } else {
                    final String tspGetUrl = mActivity.getResources().getString(R.string.url_tsp_local)
                            + mActivity.getResources().getString(R.string.url_downheadpic);
                    mUploadImage.startGetImage(tspGetUrl);
                }
                // The dialog stays up until onGetImageSuccess, onGetImageFail or onUploadImageFail
                // closes it.
                showLoadDialog();
            }
        }
    }

    /**
     * 手势密码设置
     */
    private String updateGestureItemIndex(boolean isOpen) {
        // Maps the stored gesture flag to the label for that row; true gives the open text and
        // false the closed text.
        String gestureItem;
        if (isOpen) {
            gestureItem = mActivity.getResources().getString(R.string.login_gesture_open);
        } else {
            gestureItem = mActivity.getResources().getString(R.string.login_gesture_close);
        }
        return gestureItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The touch-intercept setup on the root view comes from FragmentEx.
        View view = inflater.inflate(R.layout.fragment_login_account_info, container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onActivityCreated.
        outState.putBoolean("NICK_NAME_DIALOG_FLAG", mNickNameDialogShowing);
        outState.putBoolean("ACCOUNT_NAME_DIALOG_FLAG", mAccountNameDialogShowing);
        outState.putBoolean("GENDER_SELECT_DIALOG_FLAG", mGenderSelectDialogShowing);
        super.onSaveInstanceState(outState);
    }


    // <III> 事件处理

    @Override
    public void onClick(View v) {
        // Back pops this fragment off the activity's stack; quit logs out and then opens a screen
        // chosen by the gesture setting.
        switch (v.getId()) {
            case R.id.btn_login_account_fragment_menu:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
                break;
            case R.id.btn_account_info_quit: //注销处理
                AccountManageLogic.getInstance(mActivity).accountLogout();
                // The gesture flag is read after the logout call, and its value decides between
                // the gesture login screen and the normal login screen.
                if (mLoginDataAdapter.getGesturePassword()) { //如果打开手势密码，跳转到登陆手势密码界面
                    ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_GESTURE_MAIN,
                            LoginActivity.UIFragmentType.TYPE_GESTURE_MAIN.toString(), null, true, true);
                } else {
                    ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_LOGIN,
                            LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null, true, true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is compared with the row constants, which works because each list index
        // holds the row of the same number.
        if (position == PASSWORD_ITEM_INDEX) {    // 修改登录密码
            //密码设置界面
            ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_SET_PWD,
                    LoginActivity.UIFragmentType.TYPE_SET_PWD.toString(), true);

        } else if (position == USER_NAME_ITEM_INDEX) { //用户名 检查是否为空，否则不响应 账号
            // The account name can only be set while it is empty; once it has a value, tapping the
            // row does nothing.
            if (StringUtils.isEmpty(mAccountName)) {
                createAccountNameDialog();
            }
        } else if (position == NICKNAME_ITEM_INDEX) {
            createNickNameDialog();
        } else if (position == HEAD_PIC_ITEM_INDEX) {
            //弹出选择页面
            final Bundle bundle = new Bundle();
            // The picture-source screen receives select_picture_type 2 in its arguments bundle.
            bundle.putInt("select_picture_type", 2);
            ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_SELECT_PIC_SOURCE,
                    LoginActivity.UIFragmentType.TYPE_SELECT_PIC_SOURCE.toString(), bundle, true);

        } else if (position == GENDER_ITEM_INDEX) {
            createGenderSelectDialog();
        } else if (position == PHONE_ITEM_INDEX) {
            // The bind-phone screen is opened as logged in (IS_LOGIN_IN true) and not from the
            // login flow (IS_FROM_LOGIN false).
            final Bundle bundle = new Bundle();
            bundle.putBoolean("IS_LOGIN_IN", true);
            bundle.putBoolean("IS_FROM_LOGIN", false);
            ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_BIND_PHONE,
                    LoginActivity.UIFragmentType.TYPE_BIND_PHONE.toString(), bundle, true);
        } else if (position == GESTURE_ITEM_INDEX) {
            ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_GESTURE_MANAGE,
                    LoginActivity.UIFragmentType.TYPE_GESTURE_MANAGE.toString(), true);
        }

    }


    /**
     * 更新item的数据信息
     *
     * @param type
     * @param detail
     */
    private void updateListItem(int type, String detail) {
        // type is a row index from 0 to 7; get throws IndexOutOfBoundsException if the list has
        // not been filled yet.
        mListData.get(type).detail = detail;

        AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter) mLvAccountInfo.getAdapter();

        adapter.notifyDataSetChanged();
    }

    /**
     * 昵称
     */
    private void createNickNameDialog() {
        final String dialogTitle = mActivity.getResources().getString(R.string.login_dialog_input_title);
        final String dialoghiht = mActivity.getResources().getString(R.string.login_dialog_input_hiht_msg);
        // The dialog starts with the current nickname as its text.
        final SettingTextDialog settingTextDialog = new SettingTextDialog(mActivity,
                R.style.DlgWithoutBorderTitlebar,
                dialogTitle, dialoghiht, mNickName);
        mNickNameDialogShowing = true;
        settingTextDialog.setOnBtnOkClickListener(new SettingTextDialog.OnBtnOkClickListener() {
            @Override
            public void onOkClicked(String input) {
                mNickNameDialogShowing = false;
                Log.d(getClass().getSimpleName(), input);
                // The field is changed before the request so it can be sent; onAccountInfoFail
                // restores it from local storage if the server rejects it.
                mNickName = input;
                //修改账号信息：昵称和性别
                mAccountInfoReq.startAccountInfo("", mNickName, mGender);
            }
        });
        settingTextDialog.setOnBackPressListener(new SettingTextDialog.OnBackPressListener() {
            @Override
            public void onBackPressed() {
                mNickNameDialogShowing = false;
            }
        });
        settingTextDialog.show();
    }

    /**
     * 用户名，判断是否为空
     */
    private void createAccountNameDialog() {
        final String dialogTitle = mActivity.getResources().getString(R.string.login_dialog_set_account_name_title);
        final String dialoghiht = mActivity.getResources().getString(R.string.login_account_register_edittext_hint);
        final SettingTextDialog settingTextDialog = new SettingTextDialog(mActivity,
                R.style.DlgWithoutBorderTitlebar,
                dialogTitle, dialoghiht);
        mAccountNameDialogShowing = true;
        settingTextDialog.setOnBtnOkClickListener(new SettingTextDialog.OnBtnOkClickListener() {
            @Override
            public void onOkClicked(String input) {
                mAccountNameDialogShowing = false;
                Log.d(getClass().getSimpleName(), input);
                // The trimmed name is kept in the field during the two-step check and set; it is
                // cleared again on any failure.
                mAccountName = input.trim();
                checkUserName(mAccountName);//用户名合法性验证

            }
        });
        settingTextDialog.setOnBackPressListener(new SettingTextDialog.OnBackPressListener() {
            @Override
            public void onBackPressed() {
                mAccountNameDialogShowing = false;
            }
        });
        settingTextDialog.show();
    }

    /**
     * 性别弹出对话框；男或女款单选；
     */
    private void createGenderSelectDialog() {

        // The dialog opens with the current gender selected; picking a value sends the nickname
        // and the new gender in the same request the nickname dialog uses.
        final GenderSelectDialog genderSelectDialog = new GenderSelectDialog(mActivity, R.style.DlgWithoutBorderTitlebar, mGender);
        mGenderSelectDialogShowing = true;
        genderSelectDialog.setOnGenderSelectListener(new GenderSelectDialog.OnGenderSelectListener() {
            @Override
            public void onGetGender(String gender) {
                mGenderSelectDialogShowing = false;
                mGender = gender;
                //修改账号信息：昵称和性别
                mAccountInfoReq.startAccountInfo("", mNickName, mGender);
            }
        });
        genderSelectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mGenderSelectDialogShowing = false;
            }
        });

        genderSelectDialog.show();
    }

    /**
     * 检查用户名
     *
     * @param input
     */
    private void checkUserName(String input) {
        // Chain for a new account name: local length check, then the server name check, then
        // onCheckAccountSuccess sets the name; a blank or invalid input resets the field to empty.
        if (TextUtils.isEmpty(input.trim())) {
            mAccountName = "";
            return;
        }
        //检验账号的合法性
        if (checkAccountContent(input.trim())) {
            mAccountName = "";
            return;
        }

        //网络请求
        mCheckAccountHttpReq.startCheckAccountNameReq(input.trim());
    }

    /**
     * 检验用户名的合法性
     * 用户名不为空并且  6位以上
     *
     * @param content
     * @return
     */
    private Boolean checkAccountContent(String content) {
        // Returns true when the name is rejected and false when it is accepted, showing a toast
        // for each rejection; for example "abc12" has length 5 and is rejected, while "abcdef"
        // passes.
        final Boolean flag;
        if ((content == null) || (content.length() == 0) || (content.equals(""))) {
            flag = true;
            final String msg = mActivity.getResources().getString(R.string.login_register_user_name_msg_empty);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            return flag;
        }
        // The minimum length is 6 characters after trimming, counted in UTF-16 chars.
        if (content.length() < 6) {
            flag = true;
            final String msg = mActivity.getResources().getString(R.string.login_register_user_name_msg_length);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            return flag;
        }
        flag = false;
        return flag;

    }

    /**
     * 下载头像显示在界面上
     *
     * @param bitmap
     */
    private void showDownHeadPic(Bitmap bitmap) {

        // The old file is deleted before the downloaded bitmap is saved to the same path, and the
        // row is then decoded again from that file.
        ImageFileLogic.deleteFile(new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath());
        ImageFileLogic.saveBitmap(bitmap,
                new LoginDataAdapter(MobileApplication.getInstance().getBaseContext()).getHeadFilePath());

        // If saving produced no file, the row falls back to the default image instead of decoding
        // a missing path.
        if (ImageFileLogic.checkHeadPicExists()) {
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = new BitmapDrawable(mActivity.getResources(),
                    ImageLoader.getInstance().decodeThumbBitmapForFile(
                            new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                    .getHeadFilePath(),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
        } else {
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
        }

        AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter) mLvAccountInfo.getAdapter();

        adapter.notifyDataSetChanged();

    }


    /**
     * 获取imageView的像素大小
     *
     * @param context
     * @param size
     * @return
     */
    public static int getImageViewSize(Context context, int size) {
        // The context must be an Activity, or this cast throws ClassCastException; the result is
        // the size in dp times the screen density.
        final Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final float desity = displayMetrics.density;
        // The cast applies to the product: density 2.0 with size 70 gives 140, and density 1.5
        // gives 105.
        final int imageSize = (int) (desity * size);
        return imageSize;
    }

    /**
     * 删除本地临时可能存在失败或者取消的的头像
     */
    private void deleteTempLoacalHeadPic() {
        // After a failed upload or download, this redraws the head row from whatever file is on
        // disk, or the default image when none exists.
        if (ImageFileLogic.checkHeadPicExists()) {
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = new BitmapDrawable(mActivity.getResources(),
                    ImageLoader.getInstance().decodeThumbBitmapForFile(
                            new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                    .getHeadFilePath(),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
        } else {
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = getResources().getDrawable(R.drawable.pic_homepage_menu_account_nologin);
        }
        AccountInfoListviewAdapter adapter = (AccountInfoListviewAdapter) mLvAccountInfo.getAdapter();

        adapter.notifyDataSetChanged();

    }


    /**
     * The loading dialog is left showing here; the download started next closes it in its own
     * callback.
     */
    @Override
    public void onUploadImageSuccess() {
        final String tspGetUrl = mActivity.getResources().getString(R.string.url_tsp_local)
                + mActivity.getResources().getString(R.string.url_downheadpic);
        mUploadImage.startGetImage(tspGetUrl);
    }

    @Override
    public void onUploadImageFail(ResponseHead resHead) {
        // On failure the row is first redrawn from disk; when a new picture was being uploaded,
        // resetHeadPic runs and the row is decoded once more from the head file path.
        dismissLoadDialog();
        deleteTempLoacalHeadPic();
        if (mIsChangePic) {
            ImageFileLogic.resetHeadPic();
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = new BitmapDrawable(mActivity.getResources(),
                    ImageLoader.getInstance().decodeThumbBitmapForFile(
                            new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                    .getHeadFilePath(),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
        }
        String strErr;
        // A server response head gives a mapped error message; without one, a generic upload error
        // text is shown.
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_user_info_update_image_error);
        }
        Log.d("AccountInfoFragment", "onUploadImageFail:" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onGetImageSuccess(Bitmap bitmap) {
        dismissLoadDialog();
        showDownHeadPic(bitmap);
        // Only after a successful change is the downloaded bitmap also written to the backup path,
        // replacing any older backup.
        if (mIsChangePic) {
            final String backupPath = new LoginDataAdapter(
                    MobileApplication.getInstance().getBaseContext()).getBackupHeadFilePath();
            ImageFileLogic.deleteFile(backupPath);
            ImageFileLogic.saveBitmap(bitmap, backupPath);
        }
        final String msg = mActivity.getResources().getString(R.string.login_user_info_down_image_success);
        Log.d("AccountInfoFragment", msg);
    }

    @Override
    public void onGetImageFail() {
        dismissLoadDialog();
        deleteTempLoacalHeadPic();
        // Same rollback as in onUploadImageFail, so a failed download after a change also restores
        // the head picture through resetHeadPic.
        if (mIsChangePic) {
            ImageFileLogic.resetHeadPic();
            mListData.get(HEAD_PIC_ITEM_INDEX).headDraw = new BitmapDrawable(mActivity.getResources(),
                    ImageLoader.getInstance().decodeThumbBitmapForFile(
                            new LoginDataAdapter(MobileApplication.getInstance().getBaseContext())
                                    .getHeadFilePath(),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE),
                            getImageViewSize(mActivity, IMAGE_VIEW_SIZE), true));
        }
        final String strErr = mActivity.getResources().getString(R.string.login_user_info_down_image_error);
        Log.d("AccountInfoFragment", "onGetImageFail:" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccountInfoSuccess(String result) {
        // The rows and local storage are updated only after the server accepts, so the list never
        // shows an unsaved nickname or gender.
        updateListItem(NICKNAME_ITEM_INDEX, mNickName);
        updateListItem(GENDER_ITEM_INDEX, AccountInfoFillInFragment.genderShowValue(mGender, mActivity));
        mLoginDataAdapter.setAccountNickName(mNickName);
        mLoginDataAdapter.setAccountGender(mGender);
        final String messsage = mActivity.getResources().getString(R.string.login_user_info_update_success);
        Toast.makeText(mActivity, messsage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccountInfoFail(ResponseHead resHead) {
        // The nickname and gender fields go back to the stored values; the rows were not changed
        // before the request, so they still match.
        mNickName = mLoginDataAdapter.getAccountNickName();
        mGender = mLoginDataAdapter.getAccountGender();
        String strErr;
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_user_info_update_error);
        }
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQueryUserInfoSuccess(QueryUserInfoResBodyEntity userInfoEntity) {
        mActivity.getResources().getString(R.string.login_get_user_info_error);

        // Server values are written to local storage first and then read back, so the fields and
        // rows hold what the storage returns.
        mLoginDataAdapter.setUserName(userInfoEntity.getAccountName());
        mLoginDataAdapter.setAccountGender(userInfoEntity.getGender());
        mLoginDataAdapter.setAccountNickName(userInfoEntity.getNickName());
        mLoginDataAdapter.setAccountPhone(userInfoEntity.getMobile());
        //获取数据
        mPhone = mLoginDataAdapter.getAccountPhone();
        mAccountName = mLoginDataAdapter.getAccountUserName();
        mGender = mLoginDataAdapter.getAccountGender();
        mNickName = mLoginDataAdapter.getAccountNickName();

        updateListItem(USER_NAME_ITEM_INDEX, mAccountName);
        updateListItem(PHONE_ITEM_INDEX, mPhone);
        updateListItem(NICKNAME_ITEM_INDEX, mNickName);
        updateListItem(GENDER_ITEM_INDEX,
                AccountInfoFillInFragment.genderShowValue(mGender, mActivity));

        // The loading dialog shown in getUserInfo is dismissed only after all four rows are
        // updated.
        dismissLoadDialog();
    }

    @Override
    public void onQueryUserInfoFail(ResponseHead resHead) {
        dismissLoadDialog();
        String strErr;
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_get_user_info_error);
        }
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    protected DialogLoading mProgressDialog;

    /**
     * One dialog instance is created lazily and reused; if it is already visible, nothing happens,
     * so repeated calls do not stack dialogs.
     */
    protected void showLoadDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new DialogLoading(mActivity);
        }
        if (!mProgressDialog.isShowing()) {
            // 设置属性
            mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // Any exception from show is printed and swallowed, so a failed show leaves the screen
            // without the dialog instead of ending the app.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void dismissLoadDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Left empty, so new argument data passed in through FragmentEx has no effect on this
     * fragment.
     */
    @Override
    protected void updateArguments(Bundle data) {

    }

    @Override
    public void onSetUserNameSuccess(String result) {
        Log.d("AccountInfoFragment", "onSetUserNameSuccess");
        // The row and local storage change only here, after the server confirms the name.
        updateListItem(USER_NAME_ITEM_INDEX, mAccountName);
        mLoginDataAdapter.setUserName(mAccountName);
    }

    @Override
    public void onSetUserNameFail(ResponseHead resHead) {
        // Clearing the field makes the account name row tappable again, so the user can try
        // another name.
        mAccountName = "";
        String strErr;
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_set_user_name_error);
        }
        Log.d("AccountInfoFragment", "onSetUserNameFail:" + strErr);
        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
    }

    // <IV>  TSP 请求回调
    @Override
    public void onCheckAccountSuccess() {

        // A free name is confirmed with a toast and then sent straight to the set-name request,
        // still stored in mAccountName.
        final String msg = mActivity.getResources().getString(R.string.login_account_check_name_msg_success);
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

        //设置用户名

        mSetUserNameReq.startSetUserName(mAccountName);

    }

    @Override
    public void onCheckAccountFail(ResponseHead resHead) {
        // A taken or rejected name clears the field, so the row stays empty and can be tapped
        // again.
        mAccountName = "";
        final String strErr;
        if (resHead != null) {
            strErr = ErrorMessageUtil.getErrorMsg(mActivity, resHead);
        } else {
            strErr = mActivity.getResources().getString(R.string.login_check_user_name_fail);
        }

        Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();

    }
}
