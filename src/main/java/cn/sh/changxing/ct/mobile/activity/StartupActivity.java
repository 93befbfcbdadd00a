/*
 * Splash screen that schedules two delayed messages on its own Handler when it is created. After 1
 * s it shows a startup advertisement image if one is available. After 3 s it either shows the
 * guide fragment on first run, or opens HomePageActivity and finishes. onDestroy removes both
 * pending messages so they cannot act on a destroyed activity, and Back is ignored while the
 * splash is up.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.advertisement.Advertisement;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementInfo;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.ct.mobile.fragment.homepage.GuideFragment;
import cn.sh.changxing.ct.mobile.utils.VersionUtils;

public class StartupActivity extends ActivityEx {
    private static final int ACTION_MSG_TRANSFER_UI = 1;
    private static final int ACTION_MSG_SHOW_ADV = 2;

    /**
     * Delays in milliseconds; the advertisement (1000) always comes before the screen transfer
     * (3000).
     */
    private static final long DELAYED_TIME_FOR_ACTION_MSG_TRANSFER_UI = 3000;
    private static final long DELAYED_TIME_FOR_ACTION_MSG_SHOW_ADV = 1000;

    private GuideFragment mGuideFragment;
    private Advertisement mAdvertisement;

    /**
     * Created during field initialisation on the thread that builds the activity, so messages are
     * handled on that thread's looper.
     */
    private MsgHandler mMsgHandler = new MsgHandler();

    private void sendTransferUIMsgDelayed() {
        Message msg = mMsgHandler.obtainMessage();
        msg.what = ACTION_MSG_TRANSFER_UI;
        mMsgHandler.sendMessageDelayed(msg, DELAYED_TIME_FOR_ACTION_MSG_TRANSFER_UI);
    }

    private void sendTransferAdvMsgDelayed() {
        Message msg = mMsgHandler.obtainMessage();
        msg.what = ACTION_MSG_SHOW_ADV;
        mMsgHandler.sendMessageDelayed(msg, DELAYED_TIME_FOR_ACTION_MSG_SHOW_ADV);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        initAdvertisement();
        // The call order does not matter here; the two delays alone decide which message runs
        // first.
        sendTransferAdvMsgDelayed();
        sendTransferUIMsgDelayed();
    }

    private void initAdvertisement() {
        mAdvertisement = new Advertisement(this, Advertisement.ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP);
    }

    private void updateAdvertisement() {
        // When no info is returned, or it has no bitmap, the advertisement area keeps the
        // visibility given by the layout.
        AdvertisementInfo info = mAdvertisement.getAdvertisementInfo(0, 0, 0);
        if (info != null && info.mBmp != null) {
            View v = findViewById(R.id.ll_advertisement);
            v.setVisibility(View.VISIBLE);
            ImageView ivAdv = (ImageView) v.findViewById(R.id.vi_pic_advertisement);
            ivAdv.setImageBitmap(info.mBmp);
            shwoAnimation(ivAdv);
            // The link is stored as the image view's tag only when it is non-null and non-empty.
            if (info.mLinkUrl != null && !info.mLinkUrl.isEmpty()) {
                ivAdv.setTag(info.mLinkUrl);
            }
        }
    }

    private void shwoAnimation(ImageView imageView) {
        // Fades the image from fully transparent to opaque over 500 ms; the accelerating
        // interpolator is set on the set, which shares it with the alpha animation.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(alphaAnimation);
        alphaAnimation.setDuration(500);
        imageView.startAnimation(animationSet);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message of this Handler, which cancels whichever of
        // the two transfers has not run yet.
        mMsgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    private void initGuideFragment() {
        mGuideFragment = new GuideFragment();
        // The guide replaces the content of R.id.startup_guide, and this activity stays open
        // instead of finishing.
        replaceFragment(R.id.startup_guide, mGuideFragment);
    }

    // 消息响应类
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Exceptions from either action are printed and swallowed, so a failed advertisement
            // load does not cancel the later screen transfer.
            try {
                switch (msg.what) {
                case ACTION_MSG_TRANSFER_UI:
                    if (VersionUtils.isFirstRun(StartupActivity.this) /* 是第一次运行 */) {
                        initGuideFragment();
                    } else {
                        invokeActivity(HomePageActivity.class);
                        finish();
                    }
                    break;
                case ACTION_MSG_SHOW_ADV:
                    // This case has no break; it is the last case, so control simply leaves the
                    // switch.
                    updateAdvertisement();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
