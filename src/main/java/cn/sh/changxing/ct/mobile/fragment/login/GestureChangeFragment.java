/*
 * Lets the user set or replace a gesture lock by drawing the same pattern twice. onPatternDetected
 * works as a two-step state machine: mGestureFlag is false while the first drawing is awaited, and
 * its string form is kept in mLock; the flag is true while the confirming drawing is awaited. A
 * match saves the pattern and moves on to the gesture management screen. A mismatch resets to the
 * first step and clears the drawing after 1.5 s through a Timer and mHandler. The
 * IS_FROM_CHANGE_PW argument only changes the title and prompt text.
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
import android.widget.Toast;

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

/**
 * 手势设置界面
 */

public class GestureChangeFragment extends FragmentEx implements View.OnClickListener,
        LockPatternView.OnPatternListener {

    private ImageButton mBtnBack;
    private LockPatternUtils mLockPatternUtils;
    private TextView mTvGestureMessage;
    private TextView mTitle;
    private LockPatternView mLockPatternView;
    /**
     * False while the first drawing is awaited, true while its repeat is awaited.
     */
    private Boolean mGestureFlag;
    private LoginDataAdapter mLoginDataAdapter;
    /**
     * String form of the first accepted drawing, compared with the repeat.
     */
    private String mLock;
    private String mToastMsg;

    /**
     * 初始化应用相关对象
     */
    private void initObject() {
        mLock = "";
        mGestureFlag = false;
        mLockPatternUtils = new LockPatternUtils(mActivity);
        mLoginDataAdapter = new LoginDataAdapter(mActivity);
        // When the gesture trail setting is on, the drawn path is shown; when it is off, stealth
        // mode hides it.
        if (mLoginDataAdapter.getGestureTrail()) {
            mLockPatternView.setInStealthMode(false);
        } else {
            mLockPatternView.setInStealthMode(true);
        }
        KeyBoardUtils.hideKeyBoard(mActivity, mLockPatternView);
    }

    /**
     * 给控件设记一些属性和使用监听器
     */
    private void setControlObject() {
        mLockPatternView.setOnPatternListener(this);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 获取控件对象
     */
    private void getControlObject() {
        mBtnBack = (ImageButton) mActivity.findViewById(R.id.btn_login_gesture_change_back);
        mTvGestureMessage = (TextView) mActivity.findViewById(R.id.tv_login_gesture_change_message);
        mTitle = (TextView) mActivity.findViewById(R.id.tv_login_gesture_change_title);
        mLockPatternView = (LockPatternView) mActivity.findViewById(R.id.lpv_change_lock);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found first because setControlObject and initObject both use mLockPatternView.
        getControlObject();
        setControlObject();
        initObject();

        Bundle bundle = getArguments();
        // With no arguments the title keeps its layout value.
        if (bundle != null) {
            boolean isFromChangePW = bundle.getBoolean("IS_FROM_CHANGE_PW", false);
            if (isFromChangePW) {
                mTvGestureMessage.setText(getResources().getString(R.string.login_gesture_verify_reset_message));
                mTvGestureMessage.setTextColor(getResources().getColor(R.color.light_gray05));
                mTitle.setText(R.string.login_gesture_change_title);
            } else {
                mTitle.setText(R.string.login_gesture_set_title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_gesture_change, container, false);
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
            case R.id.btn_login_gesture_change_back:
                ((LoginActivity) mActivity).closePopFragmentOnTop();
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
     * 当一次绘制结束后，处理相关业务逻辑
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (!mGestureFlag) {
            mLock = LockPatternUtils.patternToString(pattern);
            // A string shorter than 7 characters is rejected and shown with the Wrong display. The
            // flag stays false, so the next drawing is again taken as a first one.
            if (mLock.length() < 7) {
                mToastMsg = mActivity.getResources().getString(R.string.login_gesture_change_msg_three_point);
                mTvGestureMessage.setText(mToastMsg);
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            } else {
                mToastMsg = mActivity.getResources().getString(R.string.login_gesture_change_msg_reinput);
                mTvGestureMessage.setText(mToastMsg);
                mTvGestureMessage.setTextColor(getResources().getColor(R.color.light_gray05));
                mGestureFlag = true;
                // Cleared at once so the confirmation is drawn on an empty grid.
                mLockPatternView.clearPattern();
            }
        } else {
            String lockAgain = LockPatternUtils.patternToString(pattern);
            if (mLock.equals(lockAgain)) {
                // clearLock runs only once the second drawing matches, just before saving.
                mLockPatternUtils.clearLock();
                // After saving, this screen is popped and the gesture management screen is shown
                // in its place.
                mLockPatternUtils.saveLockPattern(pattern);
                mToastMsg = mActivity.getResources().getString(R.string.login_gesture_change_msg_success);
                Toast.makeText(mActivity, mToastMsg, Toast.LENGTH_SHORT).show();
                ((LoginActivity) mActivity).closePopFragmentOnTop();
                ((LoginActivity) mActivity).showUIFragment(LoginActivity.UIFragmentType.TYPE_GESTURE_MANAGE,
                        LoginActivity.UIFragmentType.TYPE_GESTURE_MANAGE.toString(), true);
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mToastMsg = mActivity.getResources().getString(R.string.login_gesture_change_msg_diff);
                Toast.makeText(mActivity, mToastMsg, Toast.LENGTH_SHORT).show();
                String text = mActivity.getResources().getString(R.string.login_gesture_verify_diff_wrong_message);
                mTvGestureMessage.setText(text);
                mTvGestureMessage.setTextColor(getResources().getColor(R.color.red));
                // The next drawing starts over as a new first pattern and replaces mLock.
                mGestureFlag = false;
                // The timer thread must not touch the view, so after 1500 ms it sends message 1 to
                // mHandler, which clears the pattern on the thread whose looper mHandler was
                // created with. Cancelling the timer inside the task ends its thread after the
                // single run.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1500L);
            }
        }

    }

    @Override
    protected void updateArguments(Bundle data) {
    }

    // 消息处理对象
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what 1, sent by the mismatch timer, is handled; it clears the pattern left on
            // screen with the Wrong display.
            switch (msg.what) {
                case 1:
                    mLockPatternView.clearPattern();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
