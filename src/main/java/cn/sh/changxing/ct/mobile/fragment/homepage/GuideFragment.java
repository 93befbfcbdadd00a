/*
 * Shows a three-page introductory guide in a ViewPager with a page indicator, reusing the
 * advertisement layout. All pages are built when the adapter is created, each with its own
 * background image; only the last page's enter button is wired to open the home page activity and
 * finish the current one. When the last page is first selected, its enter button is made visible
 * and animated in once. A flag keeps the animation from repeating on later visits to that page.
 */
package cn.sh.changxing.ct.mobile.fragment.homepage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.HomePageActivity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.view.homepage.ViewPageIndicatorViewLayer;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * 首页引导页显示
 *
 *
 *
 */
public class GuideFragment extends FragmentEx {

    // viewpager
    private ViewPager mViewPagerAdv;

    // 页面指示器
    private ViewPageIndicatorViewLayer mIndicator;

    // 页面切换监听
    private MyPageChangeListener mAdvChangeListener = new MyPageChangeListener();

    /**
     * Fixed at three, matching the three background images in the adapter.
     */
    private int mPageCount = 3;

    // 判断是否已经开始进入动画
    private boolean isRunEnterAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_homepage_advertisement, container, false);
        return view;
    }

    @Override
    protected void updateArguments(Bundle args) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getControlObjects();

        setControlObjects();

        // Run after super.onActivityCreated because it needs the fragment's view.
        initIndicatorViewLayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        mIndicator.requestLayout();
        mIndicator.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyViewPageAdapter extends PagerAdapter {

        /**
         * Builds every page up front; a page is added only when a background id exists for its
         * index, so the list holds min(mPageCount, 3) views.
         */
        public MyViewPageAdapter() {
            LayoutInflater inflater = mActivity.getLayoutInflater();

            int[] resImageBgId = {R.drawable.pic_homepage_guide_bg,
                    R.drawable.pic_homepage_guide_bg_1,
                    R.drawable.pic_homepage_guide_bg_2};
            for (int i = 0; i < mPageCount; i++) {
                FrameLayout layout = (FrameLayout) inflater.inflate(
                        R.layout.layout_homepage_guide_item, null);
                if (i < resImageBgId.length) {
                    ImageView ivBg = (ImageView) layout
                            .findViewById(R.id.iv_bg);
                    ivBg.setImageResource(resImageBgId[i]);

                    // Only the last page gets the enter handler; the buttons on other pages stay
                    // unwired.
                    if (i == mPageCount - 1) {
                        Button btGuideEnter = (Button) layout
                                .findViewById(R.id.bt_guide_enter);
                        btGuideEnter
                                .setOnClickListener(mOnClickListenerEntrance);
                    }
                    views.add(layout);
                }
            }
        }

        private View.OnClickListener mOnClickListenerEntrance = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing the current activity after launching the home page keeps Back from
                // returning to the guide.
                mActivity.invokeActivity(HomePageActivity.class);
                mActivity.finish();
            }
        };

        private List<View> views = new ArrayList<View>();

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Skips removal for positions outside both the page count and the built view list.
            if ((position < mPageCount) && (position < views.size())) {
                ((ViewPager) container).removeView((views.get(position)));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 改变IndicatorView状态
            mIndicator.setIndicator(position, mPageCount);

            // Reaching the last page is what reveals the enter button.
            if (position == mPageCount - 1) {
                // Checked so the button animates only the first time the last page is selected.
                if (!isRunEnterAnimation) {
                    // Reads the button straight from the adapter's view list, since the page view
                    // was built in the adapter's constructor.
                    Button btGuideEnter = (Button) ((MyViewPageAdapter) mViewPagerAdv.getAdapter())
                            .views.get(position).findViewById(R.id.bt_guide_enter);

                    // Made visible before the animation starts so the animation is drawn.
                    btGuideEnter.setVisibility(View.VISIBLE);
                    shwoBtnEnAnimation(btGuideEnter);
                    isRunEnterAnimation = true;
                }
            }
        }
    }

    private void getControlObjects() {
        // Like the advertisement fragment, the pager comes from the activity while the indicator
        // comes from this fragment's view.
        mViewPagerAdv = (ViewPager) mActivity
                .findViewById(R.id.homepage_vp_advertisement);
    }

    private void initIndicatorViewLayer() {
        mIndicator = (ViewPageIndicatorViewLayer) getView().findViewById(
                R.id.homepage_adv_indicator_container);

        mIndicator.setPageCount(mPageCount);
        mIndicator.setIndicator(0, mPageCount);
    }

    private void setControlObjects() {
        mViewPagerAdv.setAdapter(new MyViewPageAdapter());
        mViewPagerAdv.setOnPageChangeListener(mAdvChangeListener);
        mViewPagerAdv.setCurrentItem(0);
    }

    // 进入按钮显示动画
    private void shwoBtnEnAnimation(View v) {
        // Slides the view up from one parent height below its resting place while fading it from
        // transparent to opaque, both over 600 ms with one shared accelerating interpolator;
        // fill-after keeps the end state once it finishes.
        AnimationSet set = new AnimationSet(true);
        Animation translateanimation = null;
        Animation alphaAnimation = null;
        set.setInterpolator(new AccelerateInterpolator());
        translateanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translateanimation.setDuration(600);
        set.addAnimation(translateanimation);

        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(600);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        v.startAnimation(set);
    }

}
