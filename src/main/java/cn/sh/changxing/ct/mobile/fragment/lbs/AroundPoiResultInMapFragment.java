/*
 * Shows one page of nearby-search results as markers on the map borrowed from the activity's map
 * fragment. It expects arguments like the bundle the nearby screen builds: keyWord, lat, lng,
 * isFirstPage, isLastPage and mLoadIndex. It fetches the stored POI list for mLoadIndex from
 * SearchDataManage and hands it to the marker logic. The switch bar and result layer are then set
 * up with the same keyword, center and index. Markers are removed when the view is destroyed.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.view.lbs.AroundPoiResultInMapViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.AroundPoiResultSwitchBarViewLayer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 显示在地图界面上的POI地标
 * @Description: 周边检索
 */
public class AroundPoiResultInMapFragment extends FragmentEx {
	
	// 百度地图
	public static BaiduMap mBaiduMap = null;
	private LbsActivity mActivity;
	private AroundPoiResultInMapViewLayer mLayerResult;
	private AroundPoiResultSwitchBarViewLayer mLayerResultSwitchBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_around_poi_result_in_map, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getControlObjects();
		setControlObjects();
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
	public void onDestroy() {
		mBaiduMap = null;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Removes the markers added in getControlObjects, so they do not stay on the shared map
		// after this screen's view is gone.
		MarkerManagerLogic.getInstance().removeSearchListMarker();
		super.onDestroyView();
	}
	
	private void getControlObjects() {
		
		mActivity = (LbsActivity)getActivity();
		// This is a static field, shared by all instances; onDestroy clears it.
		mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();
		mLayerResult = (AroundPoiResultInMapViewLayer)mActivity.findViewById(R.id.layout_around_poi_result_in_map);
		mLayerResultSwitchBar = (AroundPoiResultSwitchBarViewLayer)mActivity.findViewById(R.id.layout_around_poi_switch_bar);
		Bundle bundle = getArguments();
		
		String keyWord = bundle.getString("keyWord");
		double lat = bundle.getDouble("lat");
		double lng = bundle.getDouble("lng");
		
		LatLng latLnt = new LatLng(lat, lng);
		// Both flags default to false when absent, which leaves page switching available in both
		// directions.
		boolean isFirstPage = bundle.getBoolean("isFirstPage", false);
		boolean isLastPage = bundle.getBoolean("isLastPage", false);
		// The nearby screen's bundle has no selectedIndex, so from that path this reads as 0.
		int selectedIndex =  bundle.getInt("selectedIndex");
		int loadIndex = bundle.getInt("mLoadIndex", 0);
		
		//group management marker
		ArrayList<PoiInfoEx> poiInfoExList =  SearchDataManage.getInstance().getPoiInfoList(loadIndex);
		// Draws the markers for the page chosen by loadIndex, the same index later given to both
		// layers.
		MarkerManagerLogic.getInstance().showSearchListMarker(mBaiduMap, poiInfoExList);
		
		//the status of the maps ( click btn to change the status )
		mLayerResultSwitchBar.setSearchKeyWord(mActivity,keyWord,loadIndex,latLnt,isFirstPage,isLastPage);
		//set click result status
		mLayerResult.initControlObject(mActivity);
		mLayerResult.setPoiInfoExList(loadIndex, keyWord, latLnt, selectedIndex);
	}
	
	private void setControlObjects() {
		
	}

	@Override
	protected void updateArguments(Bundle data) {

	}

}
