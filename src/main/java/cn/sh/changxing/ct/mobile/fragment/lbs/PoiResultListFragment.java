/*
 * Displays one page of POI search results in a pull-to-refresh list and pages through them:
 * pulling down steps to the previous page and pulling up to the next. The page index and
 * first/last flags come from the arguments or the saved state, and every change to them is copied
 * into the static fields of PullToRefreshListViewCommonEntity. loadMoreData moves the index, then
 * either shows a page cached in SearchPoiLogic.mPoiInfoMap or starts a search, whose finish or
 * timeout broadcast is handled by SearchFinishReceiver. isAllowedLoad works as a lock so only one
 * page step runs at a time, and undoPageStep or the timeout branch roll the step back when no data
 * arrives.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchPoiLogic;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.SearchPoiDetailResultAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.SearchPoiInfoResultAdapter;
import cn.sh.changxing.ct.mobile.view.widget.RefreshListViewCommon;
import cn.sh.changxing.ct.mobile.view.widget.entity.PullToRefreshListViewCommonEntity;

import java.util.ArrayList;

public class PoiResultListFragment extends FragmentEx implements RefreshListViewCommon.LbsListViewListener {

    private LbsActivity mActivity;

    private ImageButton mShowMapButton;
    private ImageButton mReturnButton;
    private TextView mKeyTextView;

    private Handler mHandler;

    /**
     * Direction of the latest page step, true for next; undoPageStep and the timeout branch read
     * it to move load_Index back the opposite way.
     */
    private boolean mIsNext = false;

    // 上一步翻页前的首页、末页状态
    private boolean mPrevIsFirstPage;
    private boolean mPrevIsLastPage;

    // 是否允许加载,true为允许加载，false为不允许加载
    private boolean isAllowedLoad = false;
    // 是否是首次加载
    private boolean isFirstLoad = false;

    // 承载当前列表infoex集合
    private ArrayList<PoiInfoEx> mPoiInfoExList = new ArrayList<PoiInfoEx>();

    // 承载当前列表detail集合
    private ArrayList<PoiInfoDetailEx> mPoiDetailList = new ArrayList<PoiInfoDetailEx>();

    // 判断是否是最后一页，是否是第一页
    public static boolean mIsLastPage;
    /**
     * Both flags are static, so every instance of this fragment shares them; they are overwritten
     * from the arguments, the saved state, each page step and each finish broadcast.
     */
    public static boolean mIsFirstPage;
    // 分页索引,默认为0
    private int load_Index = 0;
    /**
     * Total page count taken from the finish broadcast; it stays 0 until one arrives, so
     * mPageCount - 1 is -1 and loadMoreData marks no non-negative index as the last page.
     */
    public int mPageCount;
    // 当前关键字
    private String mKey = "";

    RefreshListViewCommon mPoiListView;
    SearchPoiInfoResultAdapter mInfoAdapter;
    SearchPoiDetailResultAdapter mDetailAdapter;

    SearchPoiLogic mSearchPoiLogic;

    /**
     * registBroadcast subscribes to both actions, and SearchFinishReceiver tells them apart by
     * comparing the intent action.
     */
    private final String SEARCH_POI_FINISH = "cn.sh.changxing.ct.mobile.logic.lbs.search.poi.finish";

    private final String SEARCH_POI_TIMEOUT = "cn.sh.changxing.ct.mobile.logic.lbs.search.poi.timeout";
    // boolean值控制是否需要在读取关键字后在本界面进行本地检索并读取detailInfo

    private boolean needSearchDetail = false;

    SearchFinishReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 读取分页状态

        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            // A missing key gives false or 0; the same three keys are written by the map button
            // and item click handlers below.
            mIsFirstPage = bundle.getBoolean("isFirstPage", false);
            mIsLastPage = bundle.getBoolean("isLastPage", false);
            load_Index = bundle.getInt("pageIndex", 0);
        } else {
            mIsFirstPage = savedInstanceState.getBoolean("mIsFirstPage");
            mIsLastPage = savedInstanceState.getBoolean("mIsLastPage");
            load_Index = savedInstanceState.getInt("load_Index");
        }
        // PullToRefreshListViewCommonEntity keeps its own static copy of the page state, and every
        // place in this class that changes the state updates that copy as well.
        PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
        PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
        PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
        Log.i(LOG_TAG, "onCreateView  isFirstPage:"
                + mIsFirstPage
                + "---isLastPage:" + mIsLastPage + "----load_Index:"
                + load_Index);
        // 渲染布局
        Log.i(LOG_TAG, "before createView inflate");
        View view = inflater.inflate(R.layout.fragment_lbs_poi_result_list,
                container, false);
        Log.i(LOG_TAG, "after createView inflate");

        // 拦截触屏事件
        setInterceptTouchEvent(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取控件对象
        getControlObjects();

        // 设置参数和绑定事件
        setControlObjects();

        // 注册广播接收器
        registBroadcast();

        // Runs last because it needs mKeyTextView and the adapters from the two setup calls above,
        // and because it sets isAllowedLoad, which lets pull gestures start loading.
        getData(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page list and page state; getData reads the list back under the same
        // key and onCreateView reads the three page values.
        outState.putParcelableArrayList("mPoiInfoExList", mPoiInfoExList);
        outState.putBoolean("mIsFirstPage", mIsFirstPage);
        outState.putBoolean("mIsLastPage", mIsLastPage);
        outState.putInt("load_Index", load_Index);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registBroadcast in onActivityCreated; the null check covers a fragment
        // destroyed before the receiver was registered.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 获取控件对象
     */
    private void getControlObjects() {
        mActivity = (LbsActivity) getActivity();
        // Views are found through the activity rather than through the fragment's own view, so
        // they must already be in the activity's hierarchy when onActivityCreated runs.
        mPoiListView = (RefreshListViewCommon) mActivity
                .findViewById(R.id.search_poi_resultList_listview);
        // Created without a Looper, so it posts to the thread running onActivityCreated; onRefresh
        // and onLoadMore use it to delay their loads.
        mHandler = new Handler();

        mShowMapButton = (ImageButton) mActivity
                .findViewById(R.id.search_poi_result_list_title_layout_mapButton);
        mReturnButton = (ImageButton) mActivity
                .findViewById(R.id.search_poi_result_list_title_layout_returnButton);
        mKeyTextView = (TextView) mActivity
                .findViewById(R.id.search_poi_result_list_title_layout_keyTextView);

        mKeyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the current keyword goes to the search screen, not the page state.
                bundle.putString("searchKey", mKey);
                mActivity.showUIFragment(
                        LbsActivity.UIFragmentType.TYPE_SEARCH_POI,
                        LbsActivity.UIFragmentType.TYPE_SEARCH_POI.toString(),
                        bundle, true);
            }
        });

        // Shared SearchPoiLogic instance; its mPoiInfoMap is read as a per-page cache and its
        // result lists are read when a finish broadcast arrives.
        mSearchPoiLogic = SearchPoiLogic.getInstance(mActivity);

    }

    /**
     * 设置控件参数
     */
    private void setControlObjects() {
        // Both adapters use the same row layout; needSearchDetail decides which one is attached to
        // the list.
        mDetailAdapter = new SearchPoiDetailResultAdapter(mActivity,
                R.layout.list_item_lbs_search_poi_result);
        mInfoAdapter = new SearchPoiInfoResultAdapter(mActivity,
                R.layout.list_item_lbs_search_poi_result);
        // 绑定事件
        mShowMapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current page's list and its paging state to the map result screen.
                bundle.putParcelableArrayList("PoiInfoExlList", mPoiInfoExList);
                bundle.putString("searchKey", mKey);
                bundle.putBoolean("isFirstPage", mIsFirstPage);
                bundle.putBoolean("isLastPage", mIsLastPage);
                bundle.putInt("pageIndex", load_Index);
                mActivity.showUIFragment(
                        LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP,
                        LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP
                                .toString(), bundle, true);
            }
        });
        mReturnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.closePopFragmentOnTop();
            }
        });
        // 启用上拉加载
        mPoiListView.setPullLoadEnable(true);

        // The list calls onRefresh and onLoadMore on this fragment.
        mPoiListView.setLbsListViewListener(this);

        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.i("zengchao...", "item onclick..." + position);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("PoiInfoExlList", mPoiInfoExList);
                bundle.putString("searchKey", mKey);
                bundle.putBoolean("isFirstPage", mIsFirstPage);
                bundle.putBoolean("isLastPage", mIsLastPage);
                bundle.putInt("pageIndex", load_Index);
                // On pages other than the first, the position is reduced by one: on page 2, a tap
                // at position 3 gives searchIndex 2, while on the first page position 3 stays 3.
                bundle.putInt("searchIndex",
                        mIsFirstPage ? position : position - 1);
                mActivity.showUIFragment(
                        LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP,
                        LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP
                                .toString(), bundle, true);
            }
        });
    }

    private void getData(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // The keyword always comes from the arguments, even when the fragment is restored from
        // saved state.
        mKey = bundle.getString("searchKey");
        mKeyTextView.setText(mKey);
        if (savedInstanceState == null) {
            // On a fresh start the list comes from the arguments; needSearchDetail selects either
            // the detail list and adapter or the info list and adapter.
            if (needSearchDetail) {

                mPoiDetailList = bundle.getParcelableArrayList("PoiDetailList");
                System.out.println("size....///" + mPoiDetailList.size()
                        + "key...." + mKey);
                mDetailAdapter.setDate(mPoiDetailList);

                // 设置适配器，初始化设置控件
                mPoiListView.setHeaderFooterView();
                mPoiListView.setAdapter(mDetailAdapter);
                mDetailAdapter.notifyDataSetChanged();
            } else {
                mPoiInfoExList = bundle.getParcelableArrayList("PoiInfoExlList");
                mInfoAdapter.setDate(mPoiInfoExList);
                // 设置适配器，初始化设置控件
                mPoiListView.setHeaderFooterView();
                mPoiListView.setAdapter(mInfoAdapter);
                mInfoAdapter.notifyDataSetChanged();
            }
        } else {
            // Only the info list is saved in onSaveInstanceState, so restoring handles just the
            // info mode.
            if (!needSearchDetail) {
                mPoiInfoExList = savedInstanceState
                        .getParcelableArrayList("mPoiInfoExList");
                mInfoAdapter.setDate(mPoiInfoExList);
                // 设置适配器，初始化设置控件
                mPoiListView.setHeaderFooterView();
                mPoiListView.setAdapter(mInfoAdapter);
                mInfoAdapter.notifyDataSetChanged();
            }
        }
        // Unlocks paging once the first page is shown; until then loadMoreData ignores pulls.
        isAllowedLoad = true;
    }

    // 注册广播接收器
    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEARCH_POI_FINISH);
        filter.addAction(SEARCH_POI_TIMEOUT);
        mReceiver = new SearchFinishReceiver();
        mActivity.registerReceiver(mReceiver, filter);
    }

    /**
     * Moves load_Index one page forward or back, recomputes the first/last flags and shows the
     * target page. With mPageCount 5 and load_Index 3, a next step gives 4, which equals
     * mPageCount - 1, so the page is marked last; a previous step that reaches 0 marks it first.
     * The old flags and the direction are stored first so a failed step can be undone.
     */
    private void loadMoreData(boolean isNext) {
        if (isAllowedLoad) {

            // Loading is locked here so repeated pulls during one load are ignored. It is unlocked
            // again by a cached page, a finish broadcast for the page, or a timeout.
            isAllowedLoad = false;

            if (isNext) {
                load_Index++;
            } else {
                load_Index--;
            }
            mPrevIsFirstPage = mIsFirstPage;
            mPrevIsLastPage = mIsLastPage;
            mIsNext = isNext;
            isFirstLoad = false;
            // A step back from page 0 makes the index -1; then nothing below runs and the flags
            // keep their old values.
            if (load_Index >= 0) {
                if (load_Index == 0) {
                    mIsFirstPage = true;
                    mIsLastPage = false;
                } else {
                    if (load_Index == mPageCount - 1) {
                        mIsLastPage = true;
                        mIsFirstPage = false;
                    } else {
                        mIsFirstPage = false;
                        mIsLastPage = false;
                    }
                }
                PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
                PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
                PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
                // A non-null map entry is a cached page and is shown without a search; otherwise a
                // search for this page starts and the lock stays held until a broadcast arrives.
                if (mSearchPoiLogic.mPoiInfoMap.get(load_Index) != null) {

                    mPoiInfoExList = mSearchPoiLogic.mPoiInfoMap
                            .get(load_Index);

                    // An empty cached page counts as no data, so the step is undone.
                    if (mPoiInfoExList == null
                            || mPoiInfoExList.size() == 0) {
                        Log.i(LOG_TAG, "没有缓存数据...");
                        undoPageStep();
                    } else {
                        if (mInfoAdapter != null) {
                            mInfoAdapter.setDate(mPoiInfoExList);
                            // 设置适配器，初始化设置控件
                            mPoiListView.setHeaderFooterView();
                            mPoiListView.setAdapter(mInfoAdapter);
                            mInfoAdapter.notifyDataSetChanged();
                            isAllowedLoad = true;
                            PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
                            Log.i(LOG_TAG, "读取缓存数据完毕...");
                        }
                    }
                    // 将刷新状态显示重置
                    onLoad();

                } else {
                    // clearData runs before the search for page load_Index; the result is read
                    // from mSearchPoiLogic when the finish broadcast arrives.
                    mSearchPoiLogic.clearData();
                    mSearchPoiLogic.search(mKey, load_Index, false);
                } // 如果没有缓存数据，进行网络读取和加载
            }
        }
    }

    /**
     * 下拉刷新事件回调
     */

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, loadMoreData runs on the handler's thread; pulling down always
        // steps to the previous page.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新数据
                loadMoreData(false);
            }
        }, 2000);
    }

    /**
     * 上拉加载事件回调
     */
    @Override
    public void onLoadMore() {
        // Pulling up steps to the next page after the same 2000 ms delay.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 加载更多数据
                loadMoreData(true);
            }
        }, 2000);
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        // Both indicators are stopped, whichever gesture started the step.
        Log.i(LOG_TAG, "onLoad...");
        mPoiListView.stopRefresh();
        mPoiListView.stopLoadMore();
    }

    /**
     * 撤销上一步翻页，恢复索引与首页、末页状态并允许再次加载
     */
    private void undoPageStep() {
        // Reverses the step using mIsNext: a next step from 2 to 3 that finds no data brings
        // load_Index back to 2, and a previous step from 2 to 1 also brings it back to 2.
        load_Index = mIsNext ? load_Index - 1 : load_Index + 1;
        mIsFirstPage = mPrevIsFirstPage;
        mIsLastPage = mPrevIsLastPage;
        PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
        PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
        PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
        // Unlocks paging so the user can pull again.
        isAllowedLoad = true;
    }

    private class SearchFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();

            if (SEARCH_POI_FINISH.equals(strAction)) {
                // IsFirstLoad true means the broadcast only updates the page flags and page count;
                // the shown list is left unchanged.
                boolean flag = intent.getBooleanExtra("IsFirstLoad", false);
                // The broadcast's flags overwrite the ones computed in loadMoreData, and
                // mPageCount is refreshed for the next step.
                mIsLastPage = intent.getBooleanExtra("isLastPage", false);
                mIsFirstPage = intent.getBooleanExtra("isFirstPage", false);
                mPageCount = intent.getIntExtra("pageCount", 0);
                Log.i(LOG_TAG, "----PoiResultListFragment 完成的广播中取到的mCurrentPage是："+PullToRefreshListViewCommonEntity.mCurrentPage);
                PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
                PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
                Log.i(PoiResultListFragment.this.LOG_TAG, "isFirstPage:"+mIsFirstPage
                        +"---isLastPage:"+mIsLastPage+"---flag:"+flag);
                if (SEARCH_POI_FINISH.equals(strAction) && !flag) {

                    // Takes the lists straight from SearchPoiLogic, replacing the lists this
                    // fragment held.
                    mPoiInfoExList = mSearchPoiLogic.mPoiInfoExList;
                    mPoiDetailList = mSearchPoiLogic.mPoiDetailList;
                    if (needSearchDetail) {
                        if (mPoiDetailList == null
                                || mPoiDetailList.size() == 0) {
                            Log.i(LOG_TAG, "没有检索结果数据...");
                        } else {
                            if (mDetailAdapter != null) {
                                mDetailAdapter.setDate(mPoiDetailList);
                                // 设置适配器，初始化设置控件
                                mPoiListView.setHeaderFooterView();
                                mPoiListView.setAdapter(mDetailAdapter);
                                mDetailAdapter.notifyDataSetChanged();
                                isAllowedLoad = true;
                                Log.i(LOG_TAG, "本次数据加载完毕...");
                            }
                        }

                    } else {
                        if (mPoiInfoExList == null
                                || mPoiInfoExList.size() == 0) {
                            Log.i(LOG_TAG, "没有检索结果数据...");
                            // No results for the requested page, so the index and flags return to
                            // the page still shown.
                            undoPageStep();
                        } else {
                            if (mInfoAdapter != null) {
                                mInfoAdapter.setDate(mPoiInfoExList);
                                // 设置适配器，初始化设置控件
                                mPoiListView.setHeaderFooterView();
                                mPoiListView.setAdapter(mInfoAdapter);
                                mInfoAdapter.notifyDataSetChanged();
                                isAllowedLoad = true;
                                Log.i(LOG_TAG, "本次数据加载完毕...");
                            }
                        }

                        // In info mode the indicators are stopped after every finish broadcast,
                        // whether or not data came back.
                        onLoad();
                    }

                }
            } else if (SEARCH_POI_TIMEOUT.equals(strAction)) {
                // Undoes the step the same way undoPageStep does, but stops only the indicator for
                // the gesture's direction: load-more for a next step and refresh for a previous
                // one.
                isAllowedLoad = true;
                mIsFirstPage = mPrevIsFirstPage;
                mIsLastPage = mPrevIsLastPage;
                PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
                PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
                if (mIsNext) {
                    load_Index--;
                    PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
                    mPoiListView.stopLoadMore();
                } else {
                    load_Index++;
                    PullToRefreshListViewCommonEntity.mCurrentPage = load_Index;
                    mPoiListView.stopRefresh();
                }
            }
        }
    }

    /**
     * Arguments pushed through this hook are ignored; the fragment reads its arguments only in
     * onCreateView and getData.
     */
    @Override
    protected void updateArguments(Bundle data) {
    }
}
