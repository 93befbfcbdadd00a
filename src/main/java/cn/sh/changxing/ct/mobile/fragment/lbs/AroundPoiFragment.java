/*
 * Shows the nearby-search screen: it builds a grouped keyword list from resources, picks a center
 * point, and starts a search around that point when a keyword is tapped. The center is the POI
 * passed in the arguments, or else the map's current center, whose address is filled into the
 * title later by a reverse geocode. Search results come back as messages to mHandler. It reports
 * failed or empty searches with a toast, or opens either a result list or a result map, depending
 * on how many POIs the current page holds. The click listener and the handler share mLatLng,
 * mSelectedKeyWord and mLoad_Index. The handler is registered with the search logic singleton in
 * onActivityCreated and unregistered in onDestroy.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.view.lbs.MapAroundPoiActionBarViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.AroundPoiAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.entity.AroundKeyword;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 主要是显示周边搜索的界面
 * @Description: 周边检索Fragment
 */
public class AroundPoiFragment extends FragmentEx {
	
	private LbsActivity mActivity;
	private ListView mPoiNearbyTypeListView;
	private BaiduMap mBaiduMap;
	
	/**
	 * Message code passed to the search logic at registration, so POI list replies arrive in
	 * mHandler with this what value.
	 */
	private final int MSG_RCV_POIINFOEX_LIST = 1000;
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * 保存选择的关键字信息
	 */
	private String mSelectedKeyWord;   //查询关键字
	private String mSelectedTypeKeyWord;  //分类关键字
	private TextView mTVAroundKeyWordTilte;
	private LatLng mLatLng;
	private String mMapCenterAddres = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_around_poi, container, false);
		setInterceptTouchEvent(view); 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
		// Registered here and removed in onDestroy; the handler gets every POI list result until
		// then, and ignores those that come while a result screen covers it (its later pages).
		SearchAroundPoiLogic.getInstance().registeredMsgCallBack(SearchAroundPoiLogic.MessageCallBackType.POIINFO_LIST, mHandler, MSG_RCV_POIINFOEX_LIST);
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
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		SearchAroundPoiLogic.getInstance().unregisteredMsgCallBack(mHandler);
		super.onDestroy();
		
	}
	
	private void getControlObjects() {
		
		mActivity = (LbsActivity)getActivity();
		mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();
		
		// These views are looked up through the activity's view tree, which holds the layout
		// inflated in onCreateView by the time onActivityCreated runs.
		mPoiNearbyTypeListView = (ListView)mActivity.findViewById(R.id.lv_around_type);
		
		mTVAroundKeyWordTilte = (TextView)mActivity.findViewById(R.id.tv_around_title); //set around title
		
		MapAroundPoiActionBarViewLayer searchView  = (MapAroundPoiActionBarViewLayer)mActivity.findViewById(R.id.layer_around_poi_header_area);
		
		// 接收传递过来的中心点信息
		Bundle bundle = getArguments();
		// With no POI passed in, the center is the map's current target and the title waits for
		// the geocoded address; with a POI, its own location and address are used at once.
		if(bundle == null){
			Log.i(TAG, "poiInfoEx is null");
			mLatLng = getMapCenterLatLng();
			setSearchNearbyResultTitle();
			
		}else{
			PoiInfoEx poiInfoEx = bundle.getParcelable("PoiInfoEx");
			if (poiInfoEx == null) {
				Log.i(TAG, "poiInfoEx is null");
				mLatLng = getMapCenterLatLng();
				setSearchNearbyResultTitle();
				
			} else {
				Log.i(TAG, "poiInfoEx is not null");
				mLatLng = poiInfoEx.location;
				mMapCenterAddres = poiInfoEx.address;
				setAroundPoiFragmentCenterPoint();
			}
		}
		
		searchView.setLatLng(mLatLng);
		
		//把关键字保存到AroundKeyword实体中，进行显示
		AroundPoiAdapter nearbytypeAdapter = new AroundPoiAdapter(getPoiNearbyTypeData(), 
				
				//接口，处理单击列表项的方法（包括：通过titile、关键字检索）
				new AroundPoiAdapter.IitemOnClickListener() {
					
					@Override
					public void onItemOnClick(String selectedKeyWordType,String selectedText) {
						Log.i(TAG,"selected type:"+selectedKeyWordType+"==selected string:"+selectedText);
						// Kept in fields so the handler can put the keyword into the bundle for
						// the result screen.
						mSelectedTypeKeyWord = selectedKeyWordType;
						mSelectedKeyWord = selectedText;
						try {
							clearHistoryData();
							searchNearbyPoi(mSelectedTypeKeyWord, mSelectedKeyWord);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
		mPoiNearbyTypeListView.setAdapter(nearbytypeAdapter);
	}
	
	private void setControlObjects() {
		
	}
	
	@SuppressWarnings("deprecation")
	private LinkedHashMap<String, List<AroundKeyword>> getPoiNearbyTypeData() {
		Log.i(TAG, "getPoiNearbyTypeData begin");
		LinkedHashMap<String, List<AroundKeyword>> map = new LinkedHashMap<String, List<AroundKeyword>>();
		
		TypedArray nearbyKeyWordType = mActivity.getResources().obtainTypedArray(R.array.poinearbytypes);
		Log.i(TAG, "nearbyKeyWordType size=="+nearbyKeyWordType.length());
		for (int i = (nearbyKeyWordType.length()-1); i >=0; i--) {
			Log.i(TAG, "i==="+i);
			List<AroundKeyword> poiNearbyKeywordList = new ArrayList<AroundKeyword>(); 
			String[] keyword = mActivity.getResources().getStringArray(nearbyKeyWordType.getResourceId(i, -1));
			for (int k = 0; k < keyword.length; k++) {
				Log.i(TAG, "第"+i+"===keyword=="+keyword[k]);
			}
			// 每组第一个元素为分类关键字，其余为该分类下的检索关键字
			String type="";
			// A group with no elements, or whose first element is empty, ends up as an empty list
			// under the key "".
			for (int j = 0; j < keyword.length; j++) {
				if(j==0){
					type=keyword[0];
				}else{
					if(type.equals("")==false && type!=null)
					{
						AroundKeyword KeyWord = new AroundKeyword(keyword[j],type);
						poiNearbyKeywordList.add(KeyWord);
					}
				}
			}
			map.put(type, poiNearbyKeywordList);
		}
		
		Set<String> key = map.keySet();
		for(Iterator<String> it = key.iterator(); it.hasNext();){
		    String s = String.valueOf(it.next());
		    Log.i(TAG, "map key getPoiNearbyTypeData===" +s);
		}
		
		// 释放所有资源
		nearbyKeyWordType.recycle(); 
		return map;
	}
	
	private void searchNearbyPoi(String selectedKeyWordType,String selectedText) {
		Log.i(TAG, "in search ........");
		// Falls back to the live map center if no center is known yet. If that is null too, the
		// user gets a toast and no search starts.
		if(mLatLng == null){
			mLatLng = getMapCenterLatLng();
		}
		
		if (mLatLng == null){
			Toast.makeText(mActivity, R.string.toast_gps_info_is_failure, Toast.LENGTH_LONG).show();
		} else {
			Log.i(TAG, "beging search ........");
			// Clears stored results first, so the handler's page size lookup reads only pages from
			// this search.
			SearchDataManage.getInstance().clearAll();
			// mLoad_Index stays 0 in this class, so every search starts at index 0, and that same
			// index goes to the result screen.
			SearchAroundPoiLogic.getInstance().searchNormalAroundPoi(selectedText,mLoad_Index, mLatLng);
			SearchAroundPoiLogic.getInstance().showLoadDialog(mActivity);
		}
	}
	
	/**
	 * Threshold for the result screen: a page with 5 or more POIs opens the list, fewer opens the
	 * map.
	 */
	private final int MAX_COUNT_IN_MAP = 5;
	private int mLoad_Index = 0;
	
	private void clearHistoryData() {
		

	}
	
	//获取地图中心点坐标
	private LatLng getMapCenterLatLng()
	{
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		return mapStatus.target;
	}
	
	
	//根据经纬度，解析地址信息
	private String getBaiduMapCenterAddres(LatLng latLng) {
		
		// The request is sent before the listener is set. When the address arrives, the listener
		// stores it, refreshes the title, and destroys this one-use GeoCoder.
		final GeoCoder geoCode = GeoCoder.newInstance();
		geoCode.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

		geoCode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult paramReverseGeoCodeResult) {
				mMapCenterAddres = paramReverseGeoCodeResult.getAddress();
				setAroundPoiFragmentCenterPoint();
				geoCode.destroy();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult paramGeoCodeResult) {
			}
		});
		
		return mMapCenterAddres;
	}
	
	// 设置周边检索页面标题
	private void setAroundPoiFragmentCenterPoint() {
		// The title format is filled with the map-center label and mMapCenterAddres, which stays
		// empty until an address is known.
		String text = mActivity.getResources().getString(R.string.around_tv_map_center);
		String tempTitle = mActivity.getResources().getString(
				R.string.nearby_search_result_title);
		String title = String.format(tempTitle, text, mMapCenterAddres);
		if (title != null || !title.equals("")) {
			//修改关键字信息
			mTVAroundKeyWordTilte.setText(title);
		}
	}
	
	// 搜索结果title
	private void setSearchNearbyResultTitle() {
		getBaiduMapCenterAddres(getMapCenterLatLng());
	}
	
	private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case MSG_RCV_POIINFOEX_LIST:
				// Results that arrive while this screen is hidden behind a result screen are left
				// to that screen.
				if (isHidden()) {
					break;
				}
				SearchAroundPoiLogic.getInstance().dismissLoadDialog();
				Bundle recBundle = (Bundle)msg.obj; //从接收数据到消息当中获取结果
				
				//获得总页面
				int totalPageNum = recBundle.getInt("TotalPageNum", -10);
				//获得当前页面
				int currentPageNum = recBundle.getInt("CurrentPageNum", -10); //选择到哪一个页码
				
				// Non-positive totals are status codes: -1 is a data error, 0 is no result, and -2
				// is a timeout. Any other value is ignored. Each of these returns before
				// super.handleMessage.
				if (totalPageNum <= 0) {
					switch (totalPageNum) {
					
					case -1:
						//当检索过程中发生的数据异常
						Toast.makeText(mActivity, R.string.lbs_search_result_allpoi_is_null, Toast.LENGTH_SHORT).show();
						return;
					case 0:
						//每一次搜索的结果是空
						Toast.makeText(mActivity, R.string.lbs_search_result_is_null, Toast.LENGTH_SHORT).show();
						return;
					case -2:
						//请求发生超时异常
						Toast.makeText(mActivity, R.string.lbs_search_result_time_out, Toast.LENGTH_SHORT).show();
						return;
					default:
						// 其他无效页数不做处理
						return;
					}
				}
				
				//把检索到的数据显示到选择的页码当中
				Bundle bundle = new Bundle();
				// Page numbers are zero-based. For example, with TotalPageNum 3 and CurrentPageNum
				// 2, isFirstPage is false and isLastPage is true.
				bundle.putBoolean("isFirstPage", currentPageNum == 0);
				bundle.putBoolean("isLastPage", currentPageNum == totalPageNum - 1);
				
				bundle.putInt("TotalPageNum",totalPageNum);
				bundle.putString("keyWord", mSelectedKeyWord);
				bundle.putDouble("lat", mLatLng.latitude);
				bundle.putDouble("lng", mLatLng.longitude);
				bundle.putInt("mLoadIndex", mLoad_Index);
				
				// The size of the current stored page picks the screen: for example, 4 POIs opens
				// the map view and 5 opens the list.
				int newPageSize = SearchDataManage.getInstance().getPoiInfoListSize(currentPageNum);
				if (newPageSize >= MAX_COUNT_IN_MAP) {
					mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST, LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST.toString(), bundle, true);
				} else {
					Log.i(LOG_TAG, "检索结果为5件以下，显示地图界面...");
					mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP, LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP.toString(), bundle, true);
				}
				
				break;
			}
        super.handleMessage(msg);
        }
	};

	@Override
	protected void updateArguments(Bundle data) {

	}

}
