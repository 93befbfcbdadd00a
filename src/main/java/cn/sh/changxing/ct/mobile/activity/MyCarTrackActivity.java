/*
 * Shows one recorded trip on a Baidu map. It reads a list of `HisOrbitData` points from the
 * launching intent, draws a line through them with start and end markers, and centres the map on
 * the first point. Two buttons zoom one level in or out with animation, and the back button calls
 * `onBackPressed`. The marker bitmaps are created with the activity and recycled in `onDestroy`
 * after the map view is destroyed.
 */
package cn.sh.changxing.ct.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.HisOrbitData;
import cn.sh.changxing.ct.mobile.comm.ActivityEx;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyCarTrackActivity extends ActivityEx implements View.OnClickListener{

	private MyLogger logger = MyLogger.getLogger("MyCarTrackFragment");

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageButton mBackBtn, mZoonIn, mZoomOut;
	private TextView mTitleTv;
	private List<HisOrbitData> historyDataList;
	/**
	 * Created when the activity is constructed and recycled in `onDestroy`.
	 */
	private BitmapDescriptor mStartMarkBit = BitmapDescriptorFactory.fromResource(R.drawable.mycar_travel_start);
	private BitmapDescriptor mEndtMarkBit = BitmapDescriptorFactory.fromResource(R.drawable.mycar_travel_end);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mycar_track);
		// Expects extras holding a serialized list under "historyDataList"; the cast to
		// `List<HisOrbitData>` is unchecked.
		historyDataList = (List<HisOrbitData>) getIntent().getExtras().getSerializable("historyDataList");
		// Views must exist first because `initData` draws on `mBaiduMap`.
		initView();
		initData();
	}

	private void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.fragment_mycar_track_title_back);
		mBackBtn.setOnClickListener(this);
		mZoonIn = (ImageButton) findViewById(R.id.fragment_mycar_track_zoom_in);
		mZoonIn.setOnClickListener(this);
		mZoomOut = (ImageButton) findViewById(R.id.fragment_mycar_track_zoom_out);
		mZoomOut.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.fragment_mycar_track_title_text);
		mTitleTv.setText(R.string.mycar_track_title);

		mTitleTv = (TextView) findViewById(R.id.mycar_title_text);
		mMapView = (MapView) findViewById(R.id.fragment_mycar_track_mapview);
		// Runs on the map view's children before its zoom controls are turned off.
		deleteBdmapLogoView();
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
	}

	private void initData() {
		List<LatLng> pts = new ArrayList<LatLng>();
		// At least two points are needed; with zero or one nothing is drawn and the map keeps its
		// default position.
		if (historyDataList != null && historyDataList.size() > 1) {
			for (int i = 0; i < historyDataList.size(); i++) {
				HisOrbitData item = historyDataList.get(i);
				// Latitude and longitude arrive as strings; a non-numeric value makes
				// `Double.parseDouble` throw, which aborts `onCreate`.
				LatLng pt = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));
				pts.add(pt);
			}
			OverlayOptions polylineOption = null;
			// 0xFF1776CC is an opaque ARGB colour; the line is 10 units wide.
			polylineOption = new PolylineOptions().points(pts).color(0xFF1776CC).width(10);
			mBaiduMap.addOverlay(polylineOption);
			// Both markers use zIndex 9 and cannot be dragged.
			OverlayOptions start = new MarkerOptions().position(pts.get(0)).icon(mStartMarkBit).zIndex(9).draggable(false);
			mBaiduMap.addOverlay(start);
			int size = pts.size();
			// The end marker sits on the last point; e.g. with 5 points it uses index 4.
			OverlayOptions end = new MarkerOptions().position(pts.get(size - 1)).icon(mEndtMarkBit).zIndex(9).draggable(false);
			mBaiduMap.addOverlay(end);
			LatLng cenpt = pts.get(0);
			// Only the centre is set, to the start point; the zoom level is left as it was.
			MapStatus mapStatus = new MapStatus.Builder().target(cenpt).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.setMapStatus(mapStatusUpdate);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_mycar_track_title_back:
			onBackPressed();
			break;
		case R.id.fragment_mycar_track_zoom_out:
			MapStatus mapStatusOut = mBaiduMap.getMapStatus();
			// Zooms out by one level from the current one; e.g. 15 becomes 14.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatusOut.zoom - 1));
			break;
		case R.id.fragment_mycar_track_zoom_in:
			MapStatus mapStatusIn = mBaiduMap.getMapStatus();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatusIn.zoom + 1));
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before the marker bitmaps it drew are recycled.
		mMapView.onDestroy();
		mStartMarkBit.recycle();
		mEndtMarkBit.recycle();
		super.onDestroy();
	}

	/** 删除百度的LOGO */
	private void deleteBdmapLogoView() {
		// Only direct children are checked; every `ImageView` among them is hidden, not removed,
		// and deeper views are untouched.
		int childCount = mMapView.getChildCount();
		View child = null;
		for (int i = 0; i < childCount; i++) {
			child = mMapView.getChildAt(i);
			if (child instanceof ImageView) {
				child.setVisibility(View.GONE);
			}
		}
	}

}
