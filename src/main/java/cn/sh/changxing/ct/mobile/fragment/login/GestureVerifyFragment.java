/*
 * Checks the current gesture before it may be changed. A pattern matching the stored string pops
 * the top fragment and opens the gesture change fragment with IS_FROM_CHANGE_PW set to true in its
 * bundle. A mismatch shows a red error message and the Wrong display mode. A one-shot
 * java.util.Timer then sends message 1 to mHandler after 1.5 seconds, and the handler clears the
 * pattern on the handler's own thread rather than the timer thread. There is no attempt limit
 * here, unlike the main unlock screen.
 */
package cn.sh.changxing.ct.mobile.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LoginActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.KeyBoardUtils;
import cn.sh.changxing.ct.mobile.view.widget.LockPattern.LockPatternUtils;
import cn.sh.changxing.ct.mobile.view.widget.LockPattern.LockPatternView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GestureVerifyFragment extends FragmentEx implements
        LockPatternView.OnPatternListener, View.OnClickListener {
    /**
     * 全局变量
     */

    private LoginDataAdapter mLoginDataAdapter;

    /**
     * 控件对象
     */
    private LockPatternView mLockPatternView;
    private ImageButton mBtnBack;
    private TextView mTvMessage;
    private TextView mTvLostPassword;

    @Override
    protected void updateArguments(Bundle data) {
        // Nothing to do
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        // Created after the views are found because the stealth setting below is applied to
        // mLockPatternView.
        mLoginDataAdapter = new LoginDataAdapter(mActivity);

        // Same rule as the unlock screen: a true trail setting keeps the drawn path visible.
        if (mLoginDataAdapter.getGestureTrail()) {
            mLockPatternView.setInStealthMode(false);
        } else {
            mLockPatternView.setInStealthMode(true);
        }

        KeyBoardUtils.hideKeyBoard(mActivity, mLockPatternView);
    }

    /**
     * 绑定控件事件
     */
    private void setControlObject() {
        mLockPatternView.setOnPatternListener(this);
        mBtnBack.setOnClickListener(this);
        mTvLostPassword.setOnClickListener(this);
        // Clears any earlier pattern, so each visit starts with an empty grid.
        mLockPatternView.clearPattern();

    }

    /**
     * 获取控件对象
     */
    private void getControlObject() {
        mBtnBack = (ImageButton) mActivity
                .findViewById(R.id.btn_login_gesture_verify_back);
        mTvMessage = (TextView) mActivity
                .findViewById(R.id.tv_login_gesture_verify_message);
        mTvLostPassword = (TextView) mActivity
                .findViewById(R.id.tv_login_gesture_verify_lost_password);
        mLockPatternView = (LockPatternView) mActivity
                .findViewById(R.id.lpv_verify_lock);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be looked up before the listeners are set and the stealth mode is
        // applied.
        getControlObject();
        setControlObject();
        initObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_gesture_verify,
                container, false);
        setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back pops the top fragment without changing any stored setting.
        case R.id.btn_login_gesture_verify_back:

            ((LoginActivity) mActivity).closePopFragmentOnTop();
            break;
        // Lost password opens password verification through the three-argument showUIFragment,
        // with no bundle.
        case R.id.tv_login_gesture_verify_lost_password:
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_VERIFY_PASSWORD,
                    LoginActivity.UIFragmentType.TYPE_VERIFY_PASSWORD
                            .toString(), true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment. Only what == 1 clears the pattern; any other message is passed on to
     * the base class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mLockPatternView.clearPattern();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The stored string is the receiver of equals, so it must be non-null; a match needs exact
        // string equality with the converted pattern.
        String lock = LockPatternUtils.patternToString(pattern);// 获取从手势板传过来的手势密码(未加密)
        // 输入的正确的密码执行，否则会提示重新输入
        if (mLoginDataAdapter.getLockPatterString().equals(lock)) {
            // The pattern is cleared and the top fragment popped before the change fragment is
            // shown with its flag.
            mLockPatternView.clearPattern();
            ((LoginActivity) mActivity).closePopFragmentOnTop();
            // 跳转到手势密码修改界面
            Bundle bundle = new Bundle();
            // IS_FROM_CHANGE_PW is the key read by the change fragment to know it was opened after
            // a successful check.
            bundle.putBoolean("IS_FROM_CHANGE_PW", true);
            ((LoginActivity) mActivity).showUIFragment(
                    LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE,
                    LoginActivity.UIFragmentType.TYPE_GESTURE_CHANGE.toString(),
                    bundle, true);
        } else {
            String msg = mActivity.getResources()
                    .getString(R.string.login_gesture_verify_wrong_message);
            // The error text and its red colour are not reset after the delay; only the pattern is
            // cleared.
            mTvMessage.setText(msg);
            mTvMessage.setTextColor(getResources().getColor(R.color.red));
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);// 重新设置手势图片显示

            // A new Timer is made for each wrong attempt. The task cancels its own timer after
            // sending, so each timer fires just once and its thread then ends.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    // The value 1 must match the check in mHandler, otherwise the pattern would
                    // stay on screen.
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    timer.cancel();
                }
            };
            // The delay of 1500 milliseconds keeps the wrong pattern visible for 1.5 seconds
            // before it is cleared.
            timer.schedule(task, 1500);
        }
    }
}
