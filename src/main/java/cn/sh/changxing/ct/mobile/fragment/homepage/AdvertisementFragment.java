/*
 * Shows a home-page advertisement carousel in a ViewPager, with a page indicator, pictures that
 * auto-advance every ten seconds, and a browser link on click. On activity creation it loads any
 * stored home advertisements, builds one ImageView page per advertisement (or a single default
 * page), and starts a background request for home and startup advertisements when the network is
 * up. When the home download completes, the callback is posted to a shared handler, which
 * refreshes the data array, the adapter pages and the indicator together. A Timer created in
 * onResume and cancelled in onPause posts page switches that start from the last selected page.
 */
package cn.sh.changxing.ct.mobile.fragment.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.advertisement.Advertisement;
import cn.sh.changxing.ct.mobile.advertisement.Entity.AdvertisementInfo;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.ct.mobile.view.homepage.ViewPageIndicatorViewLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *
 * 首页广告显示
 *
 *
 *
 */
public class AdvertisementFragment extends FragmentEx
{
    private final String TAG = AdvertisementFragment.class.getName();

    // viewpager
    private ViewPager                           mViewPagerAdv;
    /**
     * Besides supplying pages, the adapter is the lock object shared by the timer's page switch
     * and the download refresh, so neither sees mPageCount and the pages half-updated.
     */
    private MyViewPageAdapter                   mViewPagerAdvAdapter;

    // 广告头标
    private ViewPageIndicatorViewLayer          mIndicator;

    // 广告监听
    private MyPageChangeListener mAdvChangeListener    = new MyPageChangeListener();

    // durationMillis = 广告切换间隔时间
    private final long  ADV_TIME_PERIOD         = 10000;

    // handler
    private static Handler                      sHandler = new Handler();

    // timer
    private TimerTask                           mAdvSwitchTimerTask;

    private final int                           DEF_ADV_PAGE_COUNT     = 3;
    /**
     * Number of pages shown: 3 when stored home advertisements exist, 1 otherwise, and after a
     * download the downloaded count capped at 10.
     */
    private int                                 mPageCount          = DEF_ADV_PAGE_COUNT;
    /**
     * Last page selected in the pager; the timer advances from here, so a manual swipe moves where
     * auto-switching continues.
     */
    private int                                 mCurPage            = 0;

    // 广告信息
    private Advertisement                       mAdvertisementHome;

    /**
     * Startup advertisements are only requested and cancelled here; their data is never read in
     * this class.
     */
    private Advertisement                       mAdvertisementStart;

    // 广告数据信息
    private AdvertisementInfo[]                 mArrayAdvinfo       = new AdvertisementInfo[mPageCount];

    // 广告循环切换定时任务
    private Timer                               mAdvSwitchTimer     = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                R.layout.fragment_homepage_advertisement, container, false);
        return view;
    }

    @Override
    protected void updateArguments(Bundle args)
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // 初始化对象
        initObject();

        // Must run after initObject, because the adapter created here immediately builds its pages
        // from mPageCount and mArrayAdvinfo.
        getControlObjects();

        setControlObjects();

        // Needs getView(), so it can only run once the fragment's view exists, which
        // onActivityCreated guarantees.
        initIndicatorViewLayer();

        // 开始广告
        startAdvReq();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i(TAG, "onResume");

        // Restarted on every resume and stopped in onPause, so pages switch automatically only
        // while the fragment is resumed.
        initTimer();

        mIndicator.requestLayout();
        mIndicator.invalidate();
    }

    @Override
    public void onPause()
    {

        Log.i(TAG, "onPause");
        destroyTimer();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        destroyTimer();
        // Unregisters the download callback so a completion arriving after destruction no longer
        // posts a refresh for this fragment.
        mAdvertisementHome.setOnDownloadCompleteListener(null);
        super.onDestroy();
    }

    /**
     * Holds a list of ImageViews that only grows; mCount decides how many of them the pager shows.
     */
    private class MyViewPageAdapter extends PagerAdapter
    {
        private int mCount = 0;

        public MyViewPageAdapter()
        {
            setPageData(mPageCount);
        }

        /**
         * The link travels in the view's tag, so one listener serves every page.
         */
        private View.OnClickListener mOnClickListenerImage = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String linkUrl = (String) v.getTag();

                openUrlFormBrowser(linkUrl);
            }
        };

        /*
         * 设置ViewPager的页面内容
         */
        public void setPageData(int count)
        {
            // Reuses existing ImageViews and inflates only the missing ones; for example with 3
            // views held and count 5, views 0 to 2 are refilled and two new ones are appended as
            // pages 3 and 4.
            LayoutInflater inflater = mActivity.getLayoutInflater();
            ImageView imgv = null;

            mCount = count;

            // Captured before the loop so views appended during it are not mistaken for reusable
            // ones.
            int size = views.size();

            for (int i = 0; i < mCount; i++)
            {
                if (i < size)
                {
                    imgv = views.get(i);
                } else
                {
                    imgv = (ImageView) inflater.inflate(
                            R.layout.imageview_advertisement, null);
                }

                // A missing entry or bitmap falls back to the default background. A click handler
                // is attached only when a non-empty link exists; a reused page drops its old one.
                imgv.setTag(null);
                imgv.setOnClickListener(null);
                if (mArrayAdvinfo[i] != null && mArrayAdvinfo[i].mBmp != null)
                {
                    imgv.setImageBitmap(mArrayAdvinfo[i].mBmp);

                    // 添加链接
                    if ((mArrayAdvinfo[i].mLinkUrl != null)
                            && (!mArrayAdvinfo[i].mLinkUrl.isEmpty()))
                    {
                        imgv.setTag(mArrayAdvinfo[i].mLinkUrl);
                        imgv.setOnClickListener(mOnClickListenerImage);
                    }
                } else
                {
                    imgv.setImageResource(R.drawable.pic_homepage_advertise_bg);
                }

                // Only newly inflated views are appended; reused ones already sit at index i.
                if (i >= size)
                {
                    views.add(imgv);
                }
            }
        }

        /**
         * Never shrinks; when the count drops, the extra views stay in the list but beyond
         * getCount().
         */
        private List<ImageView> views = new ArrayList<ImageView>();

        @Override
        public int getCount()
        {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            // The bounds check covers the pager asking to destroy a position that no longer exists
            // after the count shrank.
            if ((position < mCount) && (position < views.size()))
            {
                ((ViewPager) container).removeView(((ImageView) views
                        .get(position)));
            }
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view itself is the page key, which isViewFromObject matches by identity.
            return views.get(position);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {

        public void onPageScrollStateChanged(int arg0)
        {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        /**
         * Keeps mCurPage in step with swipes and moves the indicator to the selected page.
         */
        @Override
        public void onPageSelected(int arg0)
        {
            // 保存当前
            mCurPage = arg0;

            // 改变IndicatorView状态
            mIndicator.setIndicator(arg0, mPageCount);
        }
    }

    /*
     * 每隔durationMillis执行一次
     */
    private void initTimerTask()
    {
        // Timer tasks run on the Timer's own thread, so the page switch is posted to sHandler
        // instead of touching the pager directly.
        mAdvSwitchTimerTask = new TimerTask()
        {
            public void run()
            {
                sHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // A single page has nothing to switch to.
                        if (mPageCount != 1)
                        {
                            synchronized (mViewPagerAdvAdapter)
                            {
                                // Wraps around: with 3 pages and the current page 2, (2 + 1) % 3
                                // gives 0, back to the first picture.
                                int page = (mCurPage + 1) % mPageCount;

                                mViewPagerAdv.setCurrentItem(page);
                            }
                        }
                    }
                });
            }
        };
    }

    /*
     * 初始化广告切换定时器
     */
    private void initTimer()
    {
        // Clears any earlier timer first so repeated resumes never leave two timers switching
        // pages.
        destroyTimer();

        mAdvSwitchTimer = new Timer();

        initTimerTask();

        // First switch comes 10000 ms after scheduling, then one every 10000 ms.
        mAdvSwitchTimer.schedule(mAdvSwitchTimerTask, ADV_TIME_PERIOD,
                ADV_TIME_PERIOD);
    }

    private void destroyTimer()
    {
        // Task and timer are cancelled and nulled separately, so calling this twice, or before any
        // timer exists, does nothing.
        if (mAdvSwitchTimerTask != null)
        {
            mAdvSwitchTimerTask.cancel();
            mAdvSwitchTimerTask = null;
        }

        if (mAdvSwitchTimer != null)
        {
            mAdvSwitchTimer.cancel();
            mAdvSwitchTimer = null;
        }
    }

    /*
     * 初始化Indicator控件
     */
    private void initIndicatorViewLayer()
    {
        mIndicator = (ViewPageIndicatorViewLayer) getView()
                .findViewById(R.id.homepage_adv_indicator_container);

        // The indicator is sized for the current page count and reset to the first page.
        mIndicator.setPageCount(mPageCount);
        mIndicator.setIndicator(0, mPageCount);

        // With one page there is nothing to navigate, so the indicator is hidden.
        if (mPageCount == 1)
            mIndicator.hideSelf();
        else
            mIndicator.appearSelf();
    }

    private Advertisement.DownloadCompleteListener mHomeAdvDownloadCompleteListener = new Advertisement.DownloadCompleteListener()
    {
        @Override
        public void onDownloadComplete(final int downLoadCount)
        {
            // The download callback may arrive off the UI flow, so all view work is posted to
            // sHandler.
            sHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The home page may have closed while the pictures downloaded.
                    if (getView() == null)
                    {
                        return;
                    }
                    // Holds the adapter lock so a timer switch cannot run against a page count
                    // that is being replaced.
                    synchronized (mViewPagerAdvAdapter)
                    {
                        // 页数最多为10
                        mPageCount = Math.min(downLoadCount, 10);

                        // The array must be refreshed before setPageData, which reads it to fill
                        // each ImageView.
                        initAdvData();

                        mViewPagerAdvAdapter.setPageData(mPageCount);
                        // Without this notification the pager would keep showing the old page
                        // count.
                        mViewPagerAdvAdapter.notifyDataSetChanged();

                        // Rebuilt so the indicator shows the new number of pages and is hidden
                        // again when only one remains.
                        initIndicatorViewLayer();
                        mIndicator.requestLayout();
                        mIndicator.invalidate();
                    }
                }

            });
        }
    };

    /**
     * Grows the array when the page count exceeds its length, for example from 3 to 5 slots, and
     * never shrinks it; each slot up to mPageCount gets the stored advertisement or null, which
     * setPageData turns into the default background.
     */
    private void initAdvData()
    {
        // 页数超过数组长度时扩容
        if (mArrayAdvinfo.length < mPageCount)
        {
            mArrayAdvinfo = new AdvertisementInfo[mPageCount];
        }

        for (int i = 0; i < mPageCount; i++)
        {
            final AdvertisementInfo adv = mAdvertisementHome.getAdvertisementInfo(i, 0, 0);

            if (adv != null)
            {
                mArrayAdvinfo[i] = adv;
            } else
            {
                mArrayAdvinfo[i] = null;
            }
        }
    }

    /**
     * 初始化一些个字段
     */
    private void initObject()
    {
        // 首页广告信息
        mAdvertisementHome = new Advertisement(mActivity,
                Advertisement.ADV_TYPE.ADVERTISEMENT_TYPE_HOME_PAGE);
        mAdvertisementHome
                .setOnDownloadCompleteListener(mHomeAdvDownloadCompleteListener);
        // With stored advertisements three pages are shown at once, otherwise one default page
        // until a download reports how many exist.
        boolean isExist = mAdvertisementHome.isExistAdvertisement();
        if(isExist){
            mPageCount = 3;
        }else{
            mPageCount=1;
        }
        // Fills the array before the adapter is created in getControlObjects.
        initAdvData();

        // 启动广告
        mAdvertisementStart = new Advertisement(mActivity,
                Advertisement.ADV_TYPE.ADVERTISEMENT_TYPE_STARTUP);
    }

    private void getControlObjects()
    {
        // The pager is looked up in the activity's view tree, not in this fragment's view.
        mViewPagerAdv = (ViewPager) mActivity
                .findViewById(R.id.homepage_vp_advertisement);

        mViewPagerAdvAdapter = new MyViewPageAdapter();
    }

    private void setControlObjects()
    {
        mViewPagerAdv.setAdapter(mViewPagerAdvAdapter);
        mViewPagerAdv.setOnPageChangeListener(mAdvChangeListener);
        mViewPagerAdv.setCurrentItem(0);
    }

    // 开始拉取广告
    private void startAdvReq()
    {
        // Without a connection no request is made, and the carousel keeps whatever it loaded from
        // storage.
        if (NetworkUtils.isConnect(mActivity))
        {
            // Both requests run one after another on a separate thread; the home one reports back
            // through mHomeAdvDownloadCompleteListener.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // 首页
                    mAdvertisementHome.startAdvertisementInfoReq();
                    // 启动
                    mAdvertisementStart.startAdvertisementInfoReq();
                }
            });
            thread.start();
        }
    }

    /**
     * Links that are null or empty are ignored; otherwise a VIEW intent opens the URI with
     * whatever app handles it.
     */
    private void openUrlFormBrowser(String strUrl)
    {
        if ((strUrl == null) || (strUrl.isEmpty()))
        {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(strUrl);
        intent.setData(url);
        startActivity(intent);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // 取消广告
        if (mAdvertisementHome != null)
        {
            // Both advertisement objects are cancelled; each is null-checked in case the fragment
            // detaches before initObject ran.
            mAdvertisementHome.cancelAdvertisement();
        }

        if (mAdvertisementStart != null)
        {
            mAdvertisementStart.cancelAdvertisement();
        }
    }
};
