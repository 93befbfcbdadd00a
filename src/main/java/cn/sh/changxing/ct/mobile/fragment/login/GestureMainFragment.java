/*
 * Gesture unlock screen shown inside LoginActivity. Once the activity is created, it looks up its
 * views, wires the listeners, and then sets up the pattern view and the head picture. Each
 * completed pattern is counted and compared with the stored pattern string from LoginDataAdapter.
 * A match sets the shared static mGestureFlag and moves on to the account-info fragment if a token
 * is stored, or to the login fragment if not. A mismatch shows the Wrong display mode, and the
 * fifth completed attempt logs the account out and shows the login fragment without comparing at
 * all.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.login.AccountManageLogic;
import cn.sh.changxing.ct.mobile.logic.login.ImageFileLogic;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.KeyBoardUtils;
import cn.sh.changxing.ct.mobile.utils.image.ImageLoader;
import cn.sh.changxing.ct.mobile.view.widget.LockPattern.LockPatternUtils;
import cn.sh.changxing.ct.mobile.view.widget.LockPattern.LockPatternView;

import java.util.List;

public class GestureMainFragment extends FragmentEx implements
        View.OnClickListener, LockPatternView.OnPatternListener {
    /**
     * 全局变量
     */
    private int mLockCount;
    /**
     * Created in initObject, so it stays null until onActivityCreated has run; onPatternDetected
     * depends on it.
     */
    private LoginDataAdapter mLoginDataAdapter;
    /**
     * 控件对象
     */
    private TextView mTvQuit;
    private TextView mTvLostPassword;
    private LockPatternView mLockPatternView;
    private ImageView mIvHeadPic;
    /**
     * 手势是否通过标志
     */
    public static boolean mGestureFlag;

    @Override
    protected void updateArguments(Bundle data) {
        // Nothing to do
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // The attempt counter restarts every time onActivityCreated runs, so recreating the
        // fragment restarts the five-try limit.
        mLockCount = 0;
        // mGestureFlag is static, so this reset is seen by all code that reads it, not just this
        // instance.
        mGestureFlag = false;
        mLoginDataAdapter = new LoginDataAdapter(mActivity);

        // A true trail setting turns stealth mode off, which keeps the drawn path visible; a false
        // setting hides it.
        if (mLoginDataAdapter.getGestureTrail()) {
            mLockPatternView.setInStealthMode(false);
        } else {
            mLockPatternView.setInStealthMode(true);
        }

        // 头像图片 加载
        if (ImageFileLogic.checkHeadPicExists()) {
            // The head picture is decoded as a 100 by 100 thumbnail from the path stored in
            // preferences, read through a second LoginDataAdapter built on the application's base
            // context.
            Drawable drawable = new BitmapDrawable(
                    mActivity.getResources(),
                    ImageLoader.getInstance().decodeThumbBitmapForFile(
                            new LoginDataAdapter(MobileApplication.getInstance()
                                    .getBaseContext()).getHeadFilePath(),
                            100, 100, true));
            mIvHeadPic.setImageDrawable(drawable);
        } else {
            // With no stored head picture, the default image is set as the view's background
            // rather than its drawable.
            mIvHeadPic
                    .setBackgroundResource(R.drawable.pic_homepage_menu_account_nologin);
        }

        KeyBoardUtils.hideKeyBoard(mActivity, mLockPatternView);
    }

    /**
     * 绑定控件事件
     */
    private void setControlObject() {
        mTvQuit.setOnClickListener(this);
        mTvLostPassword.setOnClickListener(this);
        mLockPatternView.setOnPatternListener(this);
    }

    /**
     * 获取控件对象
     */
    private void getControlObject() {
        // Views are found through mActivity rather than the fragment's own root, so this only
        // works once the inflated layout is attached to the activity, which is why it runs from
        // onActivityCreated.
        mTvQuit = (TextView) mActivity
                .findViewById(R.id.tv_login_gesture_main_quit);
        mTvLostPassword = (TextView) mActivity
                .findViewById(R.id.tv_login_gesture_main_lost_password);
        mLockPatternView = (LockPatternView) mActivity
                .findViewById(R.id.lpv_main_lock);
        mIvHeadPic = (ImageView) mActivity
                .findViewById(R.id.iv_login_gesture_main_head_pic);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: setControlObject and initObject both dereference the view fields
        // filled here.
        getControlObject();
        setControlObject();
        initObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_gesture_main,
                container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Lost password leads to the password-verification fragment, tagged with the enum's name
        // and given no bundle.
        case R.id.tv_login_gesture_main_lost_password:
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_VERIFY_PASSWORD,
                    LoginActivity.UIFragmentType.TYPE_VERIFY_PASSWORD
                            .toString(), null, true);
            break;
        case R.id.tv_login_gesture_main_quit:
            // Quit logs the account out first, then shows the login fragment using the
            // five-argument form of showUIFragment.
            AccountManageLogic.getInstance(mActivity).accountLogout();
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_LOGIN,
                    LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null,
                    true, true);
            break;
        default:
            break;
        }
    }

    /**
     * Static, so other classes can drop the passed state without holding this fragment.
     */
    public static void clearGestureStatus() {
        mGestureFlag = false;
    }

    /**
     * The start, clear and cell-added callbacks are left empty; only a completed pattern is acted
     * on.
     */
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The count goes up before anything is compared. For example, four wrong patterns leave it
        // at 4, and the fifth call reaches 5 and logs out even if that fifth pattern would have
        // matched.
        mLockCount++;
        // 手势输入达到5次返回登录界面
        if (mLockCount == 5) {
            String msg = mActivity.getResources().getString(
                    R.string.login_gesture_manage_msg_error);
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

            // Reset before leaving, so a later return to this screen starts from zero even if this
            // instance is reused.
            mLockCount = 0;
            AccountManageLogic.getInstance(mActivity).accountLogout();
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_LOGIN,
                    LoginActivity.UIFragmentType.TYPE_LOGIN.toString(), null,
                    true, true);
            return;
        }

        // The stored string is the receiver of equals, so it has to be non-null here; the match is
        // exact string equality on the converted pattern.
        String lock = LockPatternUtils.patternToString(pattern);// 获取从手势板传过来的手势密码(未加密)
        // 输入的正确的密码执行，否则会提示重新输入
        if (mLoginDataAdapter.getLockPatterString().equals(lock)) {
            // 手势密码验证通过
            mGestureFlag = true;

            // The pattern is cleared before navigating, so the grid is not left showing the
            // correct path.
            mLockPatternView.clearPattern();
            // Only a non-null, non-empty token leads to account info; a missing or empty token
            // falls back to the login fragment.
            String token = mLoginDataAdapter.getAccountToken();
            // 存在登录令牌则跳转到账户信息界面，否则跳转到登录界面
            if (token != null && token.length() != 0) {
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_ACCOUNT_INFO,
                        LoginActivity.UIFragmentType.TYPE_ACCOUNT_INFO
                                .toString(), null, true, true);
            } else {
                ((LoginActivity) mActivity).showUIFragment(
                        LoginActivity.UIFragmentType.TYPE_LOGIN,
                        LoginActivity.UIFragmentType.TYPE_LOGIN.toString(),
                        null, true, true);
            }
        } else {
            // On a mismatch the counter keeps its increment, and the pattern is left on screen in
            // the Wrong mode rather than cleared.
            mGestureFlag = false;
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }
}
