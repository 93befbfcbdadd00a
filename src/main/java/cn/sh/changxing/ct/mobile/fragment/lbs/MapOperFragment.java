/*
 * Switches the map's overlay layers between three states: the bottom menu bar, a POI info popup,
 * or a "my car" popup. The current state lives in mCurMode, and each state shows one of those
 * three layers and hides the other two. The open methods set the mode and switch the layers at
 * once, and redrawSubViewLayers reapplies whatever mode is stored. Layers are found in the
 * activity during onActivityCreated, so none of the public methods that touch them may run before
 * then.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.view.lbs.MapMenuBarViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.MapMyCarPopupBarViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.MapOperViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.MapPoiInfoPopupBarViewLayer;

public class MapOperFragment extends FragmentEx {
	
	/**
	 * Each value corresponds to exactly one visible layer in redrawSubViewLayers.
	 */
	public enum ViewLayerMode {
		/** 普通 */
		Normal,
		/** POI信息浮动窗口 */
		PoiInfoPopupBar,
		/** “我的车辆”浮动窗口 */
		MyCarPopupBar
	}
	
	private MapMenuBarViewLayer mMapMenuBarViewLayer;
	private MapPoiInfoPopupBarViewLayer mMapPoiInfoPopupBarViewLayer;
	private MapMyCarPopupBarViewLayer mMapMyCarPopupBarViewLayer;
	private MapOperViewLayer mMapOperViewLayer;
	/**
	 * Starts as Normal from the constructor and is only kept in memory, not in saved state.
	 */
	private ViewLayerMode mCurMode;
	
	public MapOperFragment() {
		setCurMode(ViewLayerMode.Normal);
    }
	
	/**
	 * Layers come from the activity's view tree, not from this fragment's inflated layout.
	 */
	private void getControlObjects() {
		mMapPoiInfoPopupBarViewLayer = (MapPoiInfoPopupBarViewLayer)getActivity().findViewById(R.id.layer_map_poi_info_popup_area);
		mMapMyCarPopupBarViewLayer = (MapMyCarPopupBarViewLayer)getActivity().findViewById(R.id.layer_map_my_car_popup_area);
		mMapMenuBarViewLayer = (MapMenuBarViewLayer)getActivity().findViewById(R.id.layer_map_bottom_area);	
		mMapOperViewLayer = (MapOperViewLayer)getActivity().findViewById(R.id.layer_map_oper);
	}
	
	/**
	 * Allows the my-car button on the operation layer before the first redraw shows the menu bar.
	 */
	private void setControlObjects() {
		mMapOperViewLayer.setIsPermitMyCarBtnVisible(true);
		redrawSubViewLayers(); // 初始状态(普通模式)需要重绘一下
	}
	
	@Override
	protected void updateArguments(Bundle data) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_map_oper, container, false);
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
		super.onDestroy();
	}
	
	public ViewLayerMode getCurMode() {
		return mCurMode;
	}
	
	/**
	 * Only records the mode; call redrawSubViewLayers afterwards for the layers to follow it.
	 */
	public void setCurMode(ViewLayerMode viewLayerMode) {
		mCurMode = viewLayerMode;
	}
	
	/**
	 * The popup is made visible before its search starts, so results land in a shown layer.
	 */
	public void openPoiInfoPopupBar(PoiInfoEx poiInfoEx) {
		mCurMode = ViewLayerMode.PoiInfoPopupBar;
		mMapMenuBarViewLayer.hideSelf();
		mMapMyCarPopupBarViewLayer.hideSelf();
		mMapPoiInfoPopupBarViewLayer.appearSelf();
		mMapPoiInfoPopupBarViewLayer.searchPoiInfo(poiInfoEx);
	}
	
	public void openMyCarPopupBar() {
		mCurMode = ViewLayerMode.MyCarPopupBar;
		mMapMenuBarViewLayer.hideSelf();
		mMapPoiInfoPopupBarViewLayer.hideSelf();
		mMapMyCarPopupBarViewLayer.appearSelf();
	}
	
	/**
	 * Only Normal also resets the scale view layout; the popup modes leave the operation layer
	 * untouched.
	 */
	public void redrawSubViewLayers() {
		ViewLayerMode mode = getCurMode();
		
		// A null mode, possible via setCurMode(null), makes this switch throw a
		// NullPointerException.
		switch (mode) {
		case Normal:
			mMapPoiInfoPopupBarViewLayer.hideSelf();
			mMapMyCarPopupBarViewLayer.hideSelf();
			mMapMenuBarViewLayer.appearSelf();
			mMapOperViewLayer.setScaleViewLayout();
			break;
			
		case PoiInfoPopupBar:
			mMapMenuBarViewLayer.hideSelf();
			mMapMyCarPopupBarViewLayer.hideSelf();
			mMapPoiInfoPopupBarViewLayer.appearSelf();
			break;
			
		case MyCarPopupBar:
			mMapMenuBarViewLayer.hideSelf();
			mMapPoiInfoPopupBarViewLayer.hideSelf();
			mMapMyCarPopupBarViewLayer.appearSelf();
			break;
			
		default:
			break;
		}
	}
	
	
}
