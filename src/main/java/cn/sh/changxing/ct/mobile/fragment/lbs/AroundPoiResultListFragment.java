/*
 * Shows one page of nearby POIs from SearchDataManage in a pull-to-refresh list and pages through
 * them. onActivityCreated registers mHandler with SearchAroundPoiLogic for list, detail and
 * picture messages, then showPage binds the page and asks for missing details. Pulling down or up
 * calls loadPage with the previous or next index; it either shows a cached page or starts a
 * search, and the POIINFO_LIST reply updates the paging state and calls showPage again.
 * mRequestIndex allows one search at a time, and the paging flags are copied into
 * PullToRefreshListViewCommonEntity before each rebind.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.utils.DistanceFormatStringUtils;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.AroundPoiResultAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.entity.AroundResultDetail;
import cn.sh.changxing.ct.mobile.view.widget.RefreshListViewCommon;
import cn.sh.changxing.ct.mobile.view.widget.entity.PullToRefreshListViewCommonEntity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边检索结果列表: one page (up to 10) of nearby POIs with distance, price, rating and picture.
 * Pulling the list pages back and forth; details and pictures fill in as they arrive.
 * Arguments: keyWord, lat, lng, isFirstPage, isLastPage, mLoadIndex (page index in
 * SearchDataManage), TotalPageNum.
 */
public class AroundPoiResultListFragment extends FragmentEx implements RefreshListViewCommon.LbsListViewListener {

	private static final int MSG_RCV_POIINFOEX_LIST = 2001;
	private static final int MSG_RCV_POIINFO_DETAILEX = 2002;
	private static final int MSG_RCV_POIINFO_PIC_ADDR = 2003;

	/**
	 * Hides FragmentEx.mActivity; it is set from getActivity in getControlObjects and assumes the
	 * host is an LbsActivity.
	 */
	private LbsActivity mActivity;
	private RefreshListViewCommon mListView;
	private AroundPoiResultAdapter mAdapter;

	private String mKeyWord;
	private LatLng mLatLng;
	private int mLoadIndex;
	private boolean mIsFirstPage;
	private boolean mIsLastPage;
	/** Number of pages, 0 while unknown (the map screen does not pass it). */
	private int mTotalPageNum;
	/** Page whose search is running, -1 when none. */
	private int mRequestIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_around_poi_result_list, container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();

		SearchAroundPoiLogic logic = SearchAroundPoiLogic.getInstance();
		// Registration comes before showPage, so replies to the detail search started there reach
		// mHandler.
		logic.registeredMsgCallBack(SearchAroundPoiLogic.MessageCallBackType.POIINFO_LIST, mHandler, MSG_RCV_POIINFOEX_LIST);
		logic.registeredMsgCallBack(SearchAroundPoiLogic.MessageCallBackType.POIINFO_DETAIL, mHandler, MSG_RCV_POIINFO_DETAILEX);
		logic.registeredMsgCallBack(SearchAroundPoiLogic.MessageCallBackType.POIINFO_PIC_ADDR, mHandler, MSG_RCV_POIINFO_PIC_ADDR);

		showPage();
	}

	@Override
	public void onDestroy() {
		// One entry is removed per call, and this handler has three.
		for (int i = 0; i < 3; i++) {
			SearchAroundPoiLogic.getInstance().unregisteredMsgCallBack(mHandler);
		}
		if (mAdapter != null) {
			mAdapter.destroy();
		}
		super.onDestroy();
	}

	private void getControlObjects() {
		mActivity = (LbsActivity) getActivity();
		// Views are looked up through the activity, not through the fragment's own view.
		mListView = (RefreshListViewCommon) mActivity.findViewById(R.id.lv_around_poi_detail_result);

		Bundle bundle = getArguments();
		mKeyWord = bundle.getString("keyWord");
		mLatLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
		mIsFirstPage = bundle.getBoolean("isFirstPage", false);
		mIsLastPage = bundle.getBoolean("isLastPage", false);
		mLoadIndex = bundle.getInt("mLoadIndex", 0);
		mTotalPageNum = bundle.getInt("TotalPageNum", 0);
		// A last page with no known count fixes the count, e.g. last page index 2 gives 3 pages,
		// which lets loadPage use cached pages.
		if (mTotalPageNum == 0 && mIsLastPage) {
			mTotalPageNum = mLoadIndex + 1;
		}
	}

	private void setControlObjects() {
		((TextView) mActivity.findViewById(R.id.tv_around_poi_result_list_keyword)).setText(mKeyWord);
		((ImageButton) mActivity.findViewById(R.id.bt_around_poi_result_list_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.closePopFragmentOnTop();
			}
		});
		((TextView) mActivity.findViewById(R.id.tv_for_map)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 opens the map with the first row selected.
				showInMap(0);
			}
		});

		mAdapter = new AroundPoiResultAdapter(mActivity, mListView);
		mListView.setPullLoadEnable(true);
		mListView.setLbsListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header (shown on pages after the first) takes position 0.
				showInMap(position - mListView.getHeaderViewsCount());
			}
		});
	}

	/**
	 * Opens the same page on the map with the given row selected.
	 */
	private void showInMap(int selectedIndex) {
		// The bundle repeats this fragment's arguments except TotalPageNum, adding selectedIndex.
		Bundle bundle = new Bundle();
		bundle.putString("keyWord", mKeyWord);
		bundle.putDouble("lat", mLatLng.latitude);
		bundle.putDouble("lng", mLatLng.longitude);
		bundle.putBoolean("isFirstPage", mIsFirstPage);
		bundle.putBoolean("isLastPage", mIsLastPage);
		bundle.putInt("mLoadIndex", mLoadIndex);
		bundle.putInt("selectedIndex", selectedIndex);
		mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP,
				LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP.toString(), bundle, true);
	}

	/**
	 * Binds page mLoadIndex from SearchDataManage and asks for the details still missing.
	 */
	private void showPage() {
		// A page missing from the cache shows as an empty list.
		ArrayList<PoiInfoEx> poiList = SearchDataManage.getInstance().getPoiInfoList(mLoadIndex);
		if (poiList == null) {
			poiList = new ArrayList<PoiInfoEx>();
		}
		List<AroundResultDetail> details = new ArrayList<AroundResultDetail>();
		ArrayList<PoiInfoEx> searchList = new ArrayList<PoiInfoEx>();
		for (PoiInfoEx poi : poiList) {
			// The straight-line distance in meters is truncated to an int before formatting.
			String distance = DistanceFormatStringUtils.formatDistance((int) DistanceUtil.getDistance(mLatLng, poi.location));
			details.add(new AroundResultDetail(poi.uid, poi.name, distance, poi.phoneNum));
			// Only POIs whose detail is not yet cached are queued for the detail search.
			if (!SearchDataManage.getInstance().checkExistDetail(poi)) {
				searchList.add(poi);
			}
		}
		mAdapter.setAdapterData(poiList, details);
		for (PoiInfoEx poi : poiList) {
			// Cached details are applied right away; the rest arrive later as POIINFO_DETAIL
			// messages.
			mAdapter.setAdapterData(SearchDataManage.getInstance().getPoiInfoDetailEx(poi.uid));
		}

		// The paging state goes into these static fields before setHeaderFooterView and
		// setAdapter; being static, they hold only the last bound page.
		PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
		PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
		PullToRefreshListViewCommonEntity.mCurrentPage = mLoadIndex;
		mListView.setHeaderFooterView();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		SearchAroundPoiLogic.getInstance().searchAroundPoiDetail(searchList);
	}

	/**
	 * Shows a cached page at once while the page count is known, otherwise searches it; the
	 * answer comes as POIINFO_LIST.
	 */
	private void loadPage(int index) {
		// A refresh on page 0 asks for index -1; that, or a search still running, just stops both
		// spinners, so at most one search runs at once.
		if (index < 0 || mRequestIndex != -1) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			return;
		}
		// Without a known count mIsLastPage could not be computed, so the cached page is used only
		// then; e.g. count 3 and index 2 gives the last page.
		if (mTotalPageNum > 0 && SearchDataManage.getInstance().containsPoiInfoEx(index)) {
			mIsFirstPage = (index == 0);
			mIsLastPage = (index == mTotalPageNum - 1);
			mLoadIndex = index;
			showPage();
		} else {
			// mRequestIndex marks the search as pending until the POIINFO_LIST reply clears it.
			mRequestIndex = index;
			SearchAroundPoiLogic.getInstance().searchNormalAroundPoi(mKeyWord, index, mLatLng);
		}
	}

	@Override
	public void onRefresh() {
		// Pulling down goes to the previous page.
		loadPage(mLoadIndex - 1);
	}

	@Override
	public void onLoadMore() {
		// Pulling up goes to the next page.
		loadPage(mLoadIndex + 1);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RCV_POIINFOEX_LIST:
				// List replies this fragment did not ask for are dropped.
				if (mRequestIndex == -1) {
					break;
				}
				mRequestIndex = -1;
				Bundle bundle = (Bundle) msg.obj;
				// A missing count reads as -10 and so takes the error branch below.
				int totalPageNum = bundle.getInt("TotalPageNum", -10);
				int currentPageNum = bundle.getInt("CurrentPageNum", -10);
				// A count of zero or less means the search failed; two codes from
				// SearchAroundPoiLogic get their own messages.
				if (totalPageNum <= 0) {
					if (totalPageNum == SearchAroundPoiLogic.ERROR_CODE_GET_POI_RESULT_TIMEOUT) {
						Toast.makeText(mActivity, R.string.lbs_search_result_time_out, Toast.LENGTH_SHORT).show();
					} else if (totalPageNum == SearchAroundPoiLogic.ERROR_CODE_GET_POI_RESULT_ALLPOI_NULL) {
						Toast.makeText(mActivity, R.string.lbs_search_result_allpoi_is_null, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, R.string.lbs_search_result_is_null, Toast.LENGTH_SHORT).show();
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					break;
				}
				// The page number comes from the reply, not from mRequestIndex.
				mLoadIndex = currentPageNum;
				mTotalPageNum = totalPageNum;
				mIsFirstPage = (currentPageNum == 0);
				// E.g. currentPageNum 4 with totalPageNum 5 marks the last page.
				mIsLastPage = (currentPageNum == totalPageNum - 1);
				showPage();
				break;
			case MSG_RCV_POIINFO_DETAILEX:
				// msg.obj is the key used to look the detail up in SearchDataManage.
				PoiInfoDetailEx detail = SearchDataManage.getInstance().getPoiInfoDetailEx((String) msg.obj);
				// A return of -1 skips the repaint.
				if (mAdapter.setAdapterData(detail) != -1) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_RCV_POIINFO_PIC_ADDR:
				// The picture address is handed to the adapter to download.
				mAdapter.downloadImage(((Bundle) msg.obj).getString("pic_add"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Arguments passed back when a fragment above closes are ignored here.
	 */
	@Override
	protected void updateArguments(Bundle data) {

	}
}
