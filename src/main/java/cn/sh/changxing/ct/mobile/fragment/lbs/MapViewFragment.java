/*
 * Hosts the Baidu map inside the LBS activity, connecting its touch, click, long-press and marker
 * events to shared singleton managers and feeding device position and heading into the map's
 * my-location layer. onCreate builds the listener objects, onActivityCreated finds the MapView in
 * the activity, configures the map and then prepares the location client, and onResume and onPause
 * start and stop location updates and the orientation sensor. Each location fix passes through
 * BDLocationListenerImpl, which stores it in BdLbsManagerAdapter, draws it with a heading, and
 * recenters the map on the first fix or while the current-position marker is tracked at the
 * center. The last fix is saved in the instance state and replayed when the fragment is
 * re-created. Tapping a map POI or long-pressing the map places a marker and opens the popup bar
 * in MapOperFragment.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter.LbsMapDispMode;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.GlobalEyesInfoLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MyCarManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.adapter.LbsDataAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapViewFragment extends FragmentEx {

	/**
	 * Bundle key under which onSaveInstanceState stores the last fix and initLocation reads it
	 * back.
	 */
	private static final String KEY_NAME_OF_CURRENT_BDLOCATION = "MapViewFragment_CurrLocation";

	private LbsActivity mLbsActivity;

	private OnMapClickListenerImpl mOnMapClickListenerImpl;
	private OnMapLongClickListenerImpl mOnMapLongClickListenerImpl;
	private BDLocationListenerImpl mBDLocationListenerImpl;
	private SensorEventListenerImpl mSensorEventListenerImpl;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Point mScaleControlPosition;
	private LocationClient mLocClient;

	private LbsDataAdapter mLbsDataAdapter;

	/**
	 * True until a fix is handled; that fix recenters the map and requests global eyes, then
	 * clears the flag. setIsFirstLoc(true) makes the next fix do so again.
	 */
	private boolean mIsFirstLoc = true;

	/**
	 * Set to null in initLocation, and passed as the icon to every MyLocationConfiguration built
	 * here.
	 */
	private BitmapDescriptor mPicMarkerOfCCP;
	
	/**
	 * Shared singletons; this fragment registers its BaiduMap with the adapter and clears it in
	 * onDestroy.
	 */
	private BdLbsManagerAdapter mBdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
	private GlobalEyesInfoLogic mGlobalEyesInfoLogic = GlobalEyesInfoLogic.getInstance();
	private MyCarManagerLogic mMyCarManagerLogic = MyCarManagerLogic.getInstance();

	/**
	 * Hides every ImageView that is a direct child of the MapView; nested views are not visited.
	 */
	private void deleteBdmapLogoView() {
		int childCount = mMapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = mMapView.getChildAt(i);
			if (view instanceof ImageView) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up the view only while mMapView is null, and needs mLbsActivity already set. If the
	 * view is not found, mBaiduMap stays unset and a later call tries again.
	 */
	private void getBdMapObjects() {
		if (mMapView == null) {
			mMapView = (MapView) mLbsActivity.findViewById(R.id.bmapView);
			if (mMapView != null) {
				mBaiduMap = mMapView.getMap();
				mBdLbsManagerAdapter.setBaiduMap(mBaiduMap);
			}
		}
	}

	private void getControlObjects() {
		mLbsActivity = (LbsActivity) getActivity();
		getBdMapObjects();
	}

	/**
	 * Dereferences mBaiduMap and mMapView, so getBdMapObjects must have found the map first.
	 */
	private void setControlObjects(Bundle savedInstanceState) {
		mBaiduMap.setOnMarkerClickListener(MarkerManagerLogic.getInstance().getOnMarkerClickListener());

		// A drag reports that the map moved; lifting the finger requests global eyes around the
		// new map center.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBdLbsManagerAdapter.handleMapMovedStatus();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBdLbsManagerAdapter.requestGlobalEyesByMapCenter();
				}
			}
		});

		// The scale position from setScalePosition is applied only once the map has loaded; if
		// none was set, nothing changes.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (mMapView != null && mScaleControlPosition != null) {
					mMapView.setScaleControlPosition(mScaleControlPosition);
				}
			}
		});

		mMapView.showZoomControls(false);
		deleteBdmapLogoView();

		mBaiduMap.setOnMapClickListener(mOnMapClickListenerImpl);
		mBaiduMap.setOnMapLongClickListener(mOnMapLongClickListenerImpl);

		// The adapter also supplies the display mode that BDLocationListenerImpl reads on the
		// first fix, so this must run before any fix arrives.
		mLbsDataAdapter = new LbsDataAdapter(mLbsActivity.getApplicationContext());

		BdLbsManagerAdapter.LbsMapDispMode lbsMapDispMode = mLbsDataAdapter.getLbsMapDispMode();
		// Any mode other than 3D or satellite falls back to the 2D map.
		switch (lbsMapDispMode) {
			case MAP_DISP_2D:
				mBdLbsManagerAdapter.show2DMap(mBaiduMap);
				break;

			case MAP_DISP_3D:
				mBdLbsManagerAdapter.show3DMap(mBaiduMap);
				break;

			case MAP_DISP_SATELLITE:
				mBdLbsManagerAdapter.showSatelliteMap(mBaiduMap);
				break;

			default:
				mBdLbsManagerAdapter.show2DMap(mBaiduMap);
				break;
		}
		
		mBdLbsManagerAdapter.resetFavoritedPoiMarkers(mBaiduMap, mLbsActivity.getApplicationContext(), true);
		mGlobalEyesInfoLogic.startGeyeListTask();

		// On restore, cached global-eyes entries are redrawn as markers instead of being fetched
		// again; an empty cache clears pending geo requests and asks again by map center. Car
		// markers are re-added only on restore and only when entries are cached.
		if (savedInstanceState != null) {
			if (mGlobalEyesInfoLogic.getGlobalEyesListCount() > 0) {
				Log.i(getClass().getSimpleName(), "setControlObjects(): add mark of global eyes list for restoring because savedInstanceState isn't null!");
				mGlobalEyesInfoLogic.doAddMarkerOfGlobalEyesList();
			}
			else {
				mBdLbsManagerAdapter.clearRequestGeoOfGlobalEyes();
				mBdLbsManagerAdapter.requestGlobalEyesByMapCenter();
			}
			
			if (mMyCarManagerLogic.getCurMyCarInfoListCount() > 0) {
				mMyCarManagerLogic.doAddMarkerOfCurMyCarInfoList();
			}
		}
		else {
			mBdLbsManagerAdapter.clearRequestGeoOfGlobalEyes();
			mBdLbsManagerAdapter.requestGlobalEyesByMapCenter();
		}
	}

	/**
	 * The saved fix is replayed while mIsFirstLoc is still true, so it takes the first-fix path
	 * and recenters the map; the first live fix afterwards then does not recenter unless
	 * setIsFirstLoc(true) is called.
	 */
	private void initLocation(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			BDLocation location = savedInstanceState.getParcelable(KEY_NAME_OF_CURRENT_BDLOCATION);
			if (location != null && mBDLocationListenerImpl != null) {
				mBDLocationListenerImpl.onReceiveLocation(location);
			}
		}

		// Each initialisation resets the location mode to NORMAL regardless of the mode last used.
		mBdLbsManagerAdapter.setCurrLocationMode(LocationMode.NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		mPicMarkerOfCCP = null;
		
		LocationMode currLocationMode = mBdLbsManagerAdapter.getCurrLocationMode();
		MyLocationConfiguration locConfig = new MyLocationConfiguration(currLocationMode, true, mPicMarkerOfCCP);
		mBaiduMap.setMyLocationConfigeration(locConfig);

		// The client is only configured here, with GPS on, bd09ll coordinates, a 1000 ms scan span
		// and addresses; onResume registers the listener and starts it.
		mLocClient = new LocationClient(mLbsActivity);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true); // 步行导航的起点地址
		mLocClient.setLocOption(option);
	}

	public void setScalePosition(float x, float y) {
		// Coordinates are truncated, so (12.7, 40.2) becomes Point(12, 40).
		mScaleControlPosition = new Point((int) x, (int) y);
	}

	public void setCompassPosition(Point p) {
		// Ignored while the map has not been found.
		if (mBaiduMap != null) {
			mBaiduMap.getUiSettings().setCompassPosition(p);
		}
	}

	/**
	 * Cycles the location mode: off-center goes to NORMAL and marks the marker as centered,
	 * centered NORMAL goes to COMPASS, and any other centered mode goes back to NORMAL. Each case
	 * animates the map onto the current fix with tilt and rotation reset to 0. Without a fix, only
	 * a warning is logged.
	 */
	public void switchLocationMode() {
		BDLocation currLocation = mBdLbsManagerAdapter.getCurrLocation();
		if (currLocation == null) {
			Log.w(getClass().getSimpleName(), "switchLocationMode():location is null!");
		} else {
			LatLng ll = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

			MapStatus mapStatus = new MapStatus.Builder().overlook(0).rotate(0).target(ll).build();

			if (!mBdLbsManagerAdapter.isCCPOnMapCenter()) { // not on map center
				mBdLbsManagerAdapter.setCurrLocationMode(LocationMode.NORMAL);
				mBdLbsManagerAdapter.setIsCCPOnMapCenter(true);
			} else { // on map center
				if (mBdLbsManagerAdapter.getCurrLocationMode() == LocationMode.NORMAL) {
					mBdLbsManagerAdapter.setCurrLocationMode(LocationMode.COMPASS);
				} else {
					mBdLbsManagerAdapter.setCurrLocationMode(LocationMode.NORMAL);
				}
			}

			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.animateMapStatus(u);
			MyLocationConfiguration locConfig = new MyLocationConfiguration(mBdLbsManagerAdapter.getCurrLocationMode(), true, mPicMarkerOfCCP);
			mBaiduMap.setMyLocationConfigeration(locConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before onActivityCreated so that setControlObjects can register the click
		// listeners and initLocation can replay the saved fix into the location listener.
		mBDLocationListenerImpl = new BDLocationListenerImpl();
		mSensorEventListenerImpl = new SensorEventListenerImpl(getActivity());
		mOnMapClickListenerImpl = new OnMapClickListenerImpl();
		mOnMapLongClickListenerImpl = new OnMapLongClickListenerImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_map_view, container, false);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mBdLbsManagerAdapter != null) {
			BDLocation location = mBdLbsManagerAdapter.getCurrLocation();
			// Nothing is stored when there is no fix yet.
			if (location != null) {
				outState.putParcelable(KEY_NAME_OF_CURRENT_BDLOCATION, location);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the activity and map must be found before configuring them, and location
		// setup reads mBaiduMap and needs mLbsDataAdapter, which setControlObjects creates.
		getControlObjects();
		setControlObjects(savedInstanceState);
		initLocation(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location updates and sensor readings run only between onResume and onPause, which undoes
		// each step.
		mLocClient.registerLocationListener(mBDLocationListenerImpl);
		mLocClient.start();
		mSensorEventListenerImpl.register();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocClient.unRegisterLocationListener(mBDLocationListenerImpl);
		mLocClient.stop();
		mSensorEventListenerImpl.unregister();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the global-eyes list task, turns off the my-location layer, destroys the MapView
		// and clears the adapter's map reference.
		mGlobalEyesInfoLogic.finishGeyeListTask();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mBdLbsManagerAdapter.setBaiduMap(null);
	}

	public MapView getMapView() {
		getBdMapObjects();
		return mMapView;
	}

	public BaiduMap getBaiduMap() {
		getBdMapObjects();
		// Returns the map read from the view, not the cached mBaiduMap field.
		return mMapView.getMap();
	}

	public String getCurrCity() {
		BDLocation currLocation = mBdLbsManagerAdapter.getCurrLocation();
		// Returns null until a fix has been received.
		if (currLocation != null) {
			return currLocation.getCity();
		}

		return null;
	}

	public BDLocation getCurrLocation() {
		return mBdLbsManagerAdapter.getCurrLocation();
	}

	public boolean isFirstLoc() {
		return mIsFirstLoc;
	}

	public void setIsFirstLoc(boolean isFirstLoc) {
		mIsFirstLoc = isFirstLoc;
	}

	@Override
	protected void updateArguments(Bundle data) {
	}

	/**
	 * Remembers the last accepted compass heading and pushes it into the map's location data at
	 * most about once per second.
	 */
	private class SensorEventListenerImpl implements SensorEventListener {
		float mHeadingAngle = (float) 0.0;
		long mPreMilliSecond = 0L;
		private SensorManager mSensorManager;

		public float getHeadingAngle() {
			return mHeadingAngle;
		}

		public SensorEventListenerImpl(Context context) {
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}

		public void register() {
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
		}

		public void unregister() {
			mSensorManager.unregisterListener(this);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				long curMilliSecond = System.currentTimeMillis();
				// A reading is accepted only if the angle changed, more than 1000 ms passed since
				// the last accepted reading, and the clock did not go backwards. With the last
				// reading accepted at 5000 ms, a changed reading at 5800 is dropped and one at
				// 6200 is taken.
				if (mHeadingAngle != event.values[0] && (curMilliSecond - mPreMilliSecond) > 1000L && curMilliSecond > mPreMilliSecond) {
					mHeadingAngle = event.values[0];
					mPreMilliSecond = curMilliSecond;

					// Keeps the drawn position and accuracy and replaces only the direction; with
					// no location data yet nothing is drawn, but the heading is still recorded for
					// the next fix.
					MyLocationData curLocData = mBaiduMap.getLocationData();
					if (curLocData != null) {
						MyLocationData locData = new MyLocationData.Builder().accuracy(curLocData.accuracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mHeadingAngle).latitude(curLocData.latitude).longitude(curLocData.longitude).build();
						mBaiduMap.setMyLocationData(locData);
					}
				}
			}
		}
	}

	private class BDLocationListenerImpl implements BDLocationListener {
		/**
		 * Counts position changes while tracking. Because the check uses the value before
		 * incrementing, values 0 to 15 fail, so every 17th tracked move triggers a global-eyes
		 * request.
		 */
		private static final int LOC_CHANGED_COUNT_UPPER_LIMIT = 15;
		private int mLocChangedCount;

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Fixes that arrive before the map is found, including a replayed one, are
				// dropped.
				if (location == null || mMapView == null || mBaiduMap == null)
					return;

				float direction = (float) 0.0;
				// Read before the new data is set, so that it holds the previously drawn position
				// for the movement check below.
				MyLocationData preLocData = mBaiduMap.getLocationData();

				mBdLbsManagerAdapter.setCurrLocation(location);

				// Heading priority: a sensor heading above 0, else a fix direction above 0, else
				// 0; an exact 0 reading falls through to the next source.
				if (mSensorEventListenerImpl.getHeadingAngle() > 0) {
					direction = mSensorEventListenerImpl.getHeadingAngle();
				}
				else if (location.getDirection() > 0){
					direction = location.getDirection();
				}

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(direction) // 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(location.getLatitude())
						.longitude(location.getLongitude())
						.build();
				mBaiduMap.setMyLocationData(locData);
				LocationMode currLocationMode = mBdLbsManagerAdapter.getCurrLocationMode();

				// The 3D display mode recenters without the extra argument of 5 that the other
				// modes pass.
				if (mIsFirstLoc == true) {
					mLocChangedCount = 0;
					mIsFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

					LbsMapDispMode lbsMapDispMode = mLbsDataAdapter.getLbsMapDispMode();
					if (lbsMapDispMode == LbsMapDispMode.MAP_DISP_3D) {
						mBdLbsManagerAdapter.jumpCCPLocation(mBaiduMap, ll);
					}
					else {
						mBdLbsManagerAdapter.jumpCCPLocation(mBaiduMap, ll, 5);
					}

					mBdLbsManagerAdapter.requestGlobalEyesByGeo(ll);
				} else if (currLocationMode == LocationMode.NORMAL && preLocData != null
						&& (preLocData.latitude != location.getLatitude() || preLocData.longitude != location.getLongitude())) {
					// Reached only in NORMAL mode with earlier data and a changed position; the
					// map follows the fix only while the marker is kept at the center.
					if (mBdLbsManagerAdapter.isCCPOnMapCenter() == true) { // on map center
						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
						mBdLbsManagerAdapter.jumpCCPLocation(mBaiduMap, ll);

						// refresh global eyes only after several location changes
						if (mLocChangedCount++ > LOC_CHANGED_COUNT_UPPER_LIMIT) {
							mLocChangedCount = 0;
							mBdLbsManagerAdapter.requestGlobalEyesByGeo(ll);
						}
					}
				}
			} catch (Exception ex) {
				// Exceptions are printed and swallowed, so a failure in one fix does not escape
				// the callback.
				System.err.println("Exception:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	private class OnMapClickListenerImpl implements BaiduMap.OnMapClickListener {
		@Override
		public void onMapClick(LatLng ll) {
			MapOperFragment mapOperFragment = mLbsActivity.getMapOperFragment();
			// A map tap only closes the POI popup bar, and only when it is showing.
			if (mapOperFragment.getCurMode() == MapOperFragment.ViewLayerMode.PoiInfoPopupBar) {
				mapOperFragment.setCurMode(MapOperFragment.ViewLayerMode.Normal);
				mapOperFragment.redrawSubViewLayers();
			}
		}

		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			// A POI tap adds a marker, moves the map to the POI and opens the popup bar; returning
			// true reports the click as handled.
			PoiInfoEx poiInfoEx = PoiInfoEx.createPrePoiInfoExOfMapPoi(mapPoi);

			MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
			markerManagerLogic.addMarker(mBaiduMap, poiInfoEx, UserMarkerType.MARKER_MAP_POI, true);

			mBdLbsManagerAdapter.jumpMapLocation(mBaiduMap, poiInfoEx.location);
			mLbsActivity.getMapOperFragment().openPoiInfoPopupBar(poiInfoEx);
			return true;
		}
	}

	private class OnMapLongClickListenerImpl implements BaiduMap.OnMapLongClickListener {
		@Override
		public void onMapLongClick(LatLng ll) {
			// A long press does the same as a POI tap, but for a point built from the pressed
			// coordinates.
			PoiInfoEx poiInfoEx = PoiInfoEx.createPrePoiInfoExOfGeo(ll);
			MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
			markerManagerLogic.addMarker(mBaiduMap, poiInfoEx, UserMarkerType.MARKER_MAP_POI, true);
			mBdLbsManagerAdapter.jumpMapLocation(mBaiduMap, poiInfoEx.location);
			mLbsActivity.getMapOperFragment().openPoiInfoPopupBar(poiInfoEx);
		}
	}
}
