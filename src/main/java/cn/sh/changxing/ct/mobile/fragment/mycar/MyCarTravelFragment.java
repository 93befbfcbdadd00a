/*
 * Lists the trips of one car, fetched page by page from the cloud, and opens a track map for a
 * tapped trip. onCreate takes the car number from the arguments, and onActivityCreated wires up
 * the list and, when a car number is present, requests the first page. Each successful page
 * advances mPageIndex and is added to mInfoList, which the adapter shows. Scrolling to the last
 * row while the list is idle requests the next page unless a load is running or the last page was
 * short. Tapping a row fetches that trip's track points and starts MyCarTrackActivity with them,
 * and one shared loading dialog is shown during both kinds of request.
 */
package cn.sh.changxing.ct.mobile.fragment.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MyCarTrackActivity;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarHisOrbit;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarTravelInfo;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitData;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarTravelInfo;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.TravelInfoResponseBody;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.view.mycar.adapter.TravelInfoListAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.baidu.navisdk.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示我的车辆行程
 * 
 */

public class MyCarTravelFragment extends FragmentEx implements View.OnClickListener, AbsListView.OnScrollListener
{
	private ImageButton mReturnBtn;
	private TextView mTitleTv;
	private ListView mListView;
	private TravelInfoListAdapter mListAdapter;
	/**
	 * Holds every page loaded so far, in the order received; the adapter and the item click
	 * handler both index into it, so row positions match list indexes.
	 */
	private List<MyCarTravelInfo> mInfoList;
	private String carNumber;
	
	// 加载框
	protected DialogLoading mProgressDialog;

	// 定义遍历索引值变量
	private int visibleLastIndex = 0; 
	// 查询页索引值变量
	private int mPageIndex = 1;
	
	// 查询页大小
	private final int PAGE_SIZE = 50;
	
	// 正在查询标志
	private boolean isLoading = false;
	
	// 还有更多数据标志
	private boolean hasMoreData = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle myBundle = this.getArguments();
		
		// The arguments may be absent; carNumber then stays null and setControlObjects never sends
		// a request.
		if (myBundle != null)
		{
			carNumber = myBundle.getString("carNumber");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mycar_travel, container, false);
		
		setInterceptTouchEvent(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
	}

	private void getControlObjects()
	{
		mReturnBtn = (ImageButton) mActivity.findViewById(R.id.lv_mycar_travel_title_back);
		mReturnBtn.setOnClickListener(this);

		mTitleTv = (TextView) mActivity.findViewById(R.id.lv_mycar_travel_title_text);
		
		// The adapter starts with no data, and rows appear once the first page arrives and setData
		// is called.
		mListAdapter = new TravelInfoListAdapter(mActivity,null);
		mListView = (ListView)mActivity.findViewById(R.id.lv_mycar_travel_list01);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mListAdapter);
		mListView.setOnScrollListener(this);	
	}

	private void setControlObjects()
	{
		mTitleTv.setText(R.string.mycar_travel_title);     
		if (StringUtils.isNotEmpty(carNumber))
        {
            getMyCarTravelInfo();
        }
	}
	
	private void getMyCarTravelInfo()
	{
		// isLoading is raised before the request and lowered in both callbacks; while it is set,
		// reaching the end of the list shows a toast instead of sending a second request.
		isLoading = true;
		showLoadDialog();
	    GetMyCarTravelInfo mGetMyCarTravelInfo = new GetMyCarTravelInfo(mActivity, new GetMyCarTravelInfo.OnRespReceiveListener()
		{

			@Override
			public void onSuccess(TravelInfoResponseBody respBody)
			{
				Log.d(LOG_TAG, "GetMyCarTravelInfo onSuccess.......................");
				
				// The page index advances only on success, so after a failure the same page is
				// requested again on the next scroll to the end.
				mPageIndex++;
				// 记录行程信息
				if (mInfoList == null)
				{
					// The first page's list object is adopted as it is, and later pages are
					// appended to it.
					mInfoList = respBody.getTravelInfoList();
				}
				else
				{
					mInfoList.addAll(respBody.getTravelInfoList());
				}
				
				mListAdapter.setData(mInfoList);	
				isLoading = false;
				dismissLoadDialog();
				// Any page whose size is not exactly PAGE_SIZE ends paging. For example, with 120
				// trips, pages 1 and 2 return 50 each and page 3 returns 20, which clears
				// hasMoreData. When the total is an exact multiple of 50, one more request returns
				// an empty page before paging stops.
				if (PAGE_SIZE != respBody.getTravelInfoList().size())
				{
					hasMoreData = false;
				}
			}

			@Override
			public void onFail(ResponseHead resHead)
			{
				isLoading = false;
				if (resHead != null)
				{
					Log.d(LOG_TAG, "GetMyCarTravelInfo onFail......................." + resHead.getResCode());
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
				}
				else
				{
					showToast(MobileApplication.getInstance(), R.string.mycar_get_travel_fail);
				}

				dismissLoadDialog();
			}
			
		});
		
		// The page size and the current page index are sent as strings; the other fixed arguments
		// are passed as given.
		mGetMyCarTravelInfo.start(carNumber, "1", "", "",String.valueOf(PAGE_SIZE), String.valueOf(mPageIndex));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.lv_mycar_travel_title_back:
			mActivity.closePopFragmentOnTop();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// The dialog is dismissed and the reference dropped, so a later showLoadDialog creates a
		// new one.
		dismissLoadDialog();
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void updateArguments(Bundle data)
	{

	}

	//------------------------------------------
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position is used directly as an index into mInfoList, which relies on the adapter
			// showing exactly that list.
			MyCarTravelInfo mInfo = mInfoList.get(position);
			getCarHisOrbit(mInfo);
			Log.d(LOG_TAG, "ListView \u63a7\u4ef6\u70b9\u51fb\u4e8b\u4ef6");
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// With 50 loaded rows, itemsLastIndex is 49, and the next page is requested only when
		// scrolling stops while onScroll has recorded 49 as the last visible row.
		int itemsLastIndex = mListAdapter.getCount() - 1; // 数据集最后一项的位置
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex)
        {
			if (!hasMoreData)
			{
				Log.d(LOG_TAG,"------\u5168\u90e8\u6570\u636e\u5df2\u7ecf\u52a0\u8f7d--------------");
				return;
			}		
			Log.d(LOG_TAG,"--------------\u52a0\u8f7d\u4e0b\u4e00\u9875\u6570\u636e------------------------");
			
			if (isLoading)
			{
				//正在加载下一页,不下发。
				String loadingDataPleaseWait = mActivity.getResources().getString(R.string.mycar_loadingdata_pleasewait);
				Toast.makeText(getActivity(), loadingDataPleaseWait, Toast.LENGTH_LONG).show();
			}
	        else
	        {
	            // 页索引已在上次查询成功时递增
	            getMyCarTravelInfo();
	        }
        }
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Index of the last row on screen; for example, a first visible row of 40 with 10 rows
		// visible gives 49.
		visibleLastIndex = firstVisibleItem + visibleItemCount -1;
	}
	
	private void getCarHisOrbit(final MyCarTravelInfo mInfo)
	{
		GetMyCarHisOrbit mGetMyCarHisOrbit = new GetMyCarHisOrbit(mActivity, new GetMyCarHisOrbit.OnRespReceiveListener()
		{
			@Override
			public void onSuccess(HisOrbitResponseBody respBody)
			{

				Log.d(LOG_TAG,"------\u83b7\u53d6\u5386\u53f2\u8f68\u8ff9\u6570\u636e\u6210\u529f--------------");
				dismissLoadDialog();
				List<HisOrbitData> historyDataList = respBody.getHistoryDataList();
				// A missing list is replaced by an empty one so the fallback below can add points
				// to it.
				if (null == historyDataList)
				{
					historyDataList = new ArrayList<HisOrbitData>();
				}
				
				//查询返回的轨迹点少于两个时，绘制开始点和终点。
				if (historyDataList.size() < 2)
				{
					HisOrbitData start = new HisOrbitData();
					start.setLat(mInfo.getBeginLat());
					start.setLon(mInfo.getBeginLon());
					historyDataList.add(0, start);
					
					HisOrbitData end = new HisOrbitData();
					end.setLat(mInfo.getEndLat());
					end.setLon(mInfo.getEndLon());
					historyDataList.add(end);
				}
				
                Bundle dataB = new Bundle();
                // The list is stored under historyDataList, the key that MyCarTrackFragment reads
                // from its arguments.
                dataB.putSerializable("historyDataList", (Serializable) historyDataList);
        		
        		Intent trackInent = new Intent(mActivity, MyCarTrackActivity.class);
        		trackInent.putExtras(dataB);
        		mActivity.startActivity(trackInent);

			}

			@Override
			public void onFail(ResponseHead resHead)
			{
				// On failure the dialog closes and a toast shows the server's error when a
				// response head exists, or a generic message otherwise; no activity is started.
				dismissLoadDialog();
				if (resHead != null)
				{
					showToast(MobileApplication.getInstance(), ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
				}
				else
				{
					showToast(MobileApplication.getInstance(), R.string.mycar_get_his_data_fail);
					Log.d(LOG_TAG,"------\u83b7\u53d6\u5386\u53f2\u8f68\u8ff9\u6570\u636e\u5931\u8d25--------------");
				}
			}
		});

		// isLoading is not set for this request, so fetching a track does not block trip paging.
		showLoadDialog();
		// Track points are requested by car number together with the trip's begin and end times
		// and its coordinate format.
		mGetMyCarHisOrbit.start(carNumber, mInfo.getBeginTime(), mInfo.getEndTime(),mInfo.getCoordinateFormat(),"15");
	}

    /**
     * 显示加载框
     */
    protected void showLoadDialog()
    {
        // The dialog is created on first use and reused after that.
        if (mProgressDialog == null)
        {
            mProgressDialog = new DialogLoading(getActivity());
        }
        // Showing is skipped when the dialog is already up, so overlapping requests share one
        // dialog and the first dismissal closes it for both.
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.setMessage(getActivity().getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            try
            {
                // Any exception from show is printed and swallowed, and the request then continues
                // without a visible dialog.
                mProgressDialog.show();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

	/**
	 * 关闭加载框
	 */
	protected void dismissLoadDialog()
	{
		// Does nothing when no dialog exists yet or after onDestroy has cleared it.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}
}
