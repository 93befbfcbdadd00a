package cn.sh.changxing.ct.mobile.bdmap;

import android.content.Context;

import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.GlobalEyesInfoLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.MyCarManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.adapter.LbsDataAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton shared by the map screens: the current map, the last location fix (CCP, the current car position),
 * the location mode, and the moves of the map.
 */
public class BdLbsManagerAdapter {
	/**
	 * 地图显示模式
	 */
	public enum LbsMapDispMode {
		MAP_DISP_2D,
		MAP_DISP_3D,
		MAP_DISP_SATELLITE
	}

	/** Overlook of the 3D map (the SDK allows -45 to 0). */
	private static final float OVERLOOK_OF_3D_MAP = -45.0F;

	private static BdLbsManagerAdapter mInstance = null;

	private BaiduMap mBaiduMap;
	private BDLocation mCurrLocation;
	private LocationMode mCurrLocationMode = LocationMode.NORMAL;
	// Whether the map follows the current position; a drag or a jump elsewhere ends it.
	private boolean mIsCCPOnMapCenter = true;

	private BdLbsManagerAdapter() {
	}

	public static synchronized BdLbsManagerAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new BdLbsManagerAdapter();
		}
		return mInstance;
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}

	public void setBaiduMap(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public BDLocation getCurrLocation() {
		return mCurrLocation;
	}

	public void setCurrLocation(BDLocation location) {
		mCurrLocation = location;
	}

	public LocationMode getCurrLocationMode() {
		return mCurrLocationMode;
	}

	public void setCurrLocationMode(LocationMode locationMode) {
		mCurrLocationMode = locationMode;
	}

	public boolean isCCPOnMapCenter() {
		return mIsCCPOnMapCenter;
	}

	public void setIsCCPOnMapCenter(boolean isCCPOnMapCenter) {
		mIsCCPOnMapCenter = isCCPOnMapCenter;
	}

	/**
	 * The user moved the map: it stops following the current position, and the compass mode falls back to normal.
	 */
	public void handleMapMovedStatus() {
		mIsCCPOnMapCenter = false;
		if (mCurrLocationMode == LocationMode.COMPASS) {
			mCurrLocationMode = LocationMode.NORMAL;
			if (mBaiduMap != null) {
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrLocationMode, true, null));
			}
		}
	}

	// ------------------------- global eyes -------------------------
	public void requestGlobalEyesByMapCenter() {
		if (mBaiduMap != null && mBaiduMap.getMapStatus() != null) {
			requestGlobalEyesByGeo(mBaiduMap.getMapStatus().target);
		}
	}

	public void requestGlobalEyesByGeo(LatLng geo) {
		if (geo != null) {
			GlobalEyesInfoLogic.getInstance().setRequestMapCenterGeo(geo);
		}
	}

	public void clearRequestGeoOfGlobalEyes() {
		GlobalEyesInfoLogic.getInstance().clearRequestMapCenterGeo();
	}

	// ------------------------- map mode -------------------------
	public void show2DMap(BaiduMap baiduMap) {
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(0).build()));
	}

	public void show3DMap(BaiduMap baiduMap) {
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(OVERLOOK_OF_3D_MAP).build()));
	}

	public void showSatelliteMap(BaiduMap baiduMap) {
		baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(0).build()));
	}

	// ------------------------- markers -------------------------
	/**
	 * Redraws the favorite markers of the current user (only while the favorites switch is on); with
	 * isDelRecentMarker the markers drawn before are removed first.
	 */
	public void resetFavoritedPoiMarkers(BaiduMap baiduMap, Context context, boolean isDelRecentMarker) {
		MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
		if (isDelRecentMarker) {
			markerManagerLogic.removeTypeOfMarkers(UserMarkerType.MARKER_FAVORITED_POI);
		}
		if (baiduMap == null || !new LbsDataAdapter(context).getFavoritedPoiSwitchFlag()) {
			return;
		}

		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(context);
		List<FavoriteAddrEntity> favoriteAddrList = favoriteAddrDbAdapter.selectAllFavoriteAddrs();
		favoriteAddrDbAdapter.dbClose();

		List<PoiInfoEx> poiList = new ArrayList<PoiInfoEx>();
		if (favoriteAddrList != null) {
			for (FavoriteAddrEntity entity : favoriteAddrList) {
				poiList.add(new PoiInfoEx(entity));
			}
		}
		markerManagerLogic.addMarkers(baiduMap, poiList, UserMarkerType.MARKER_FAVORITED_POI, false);
	}

	/**
	 * Called as the map shows (resume, my-car switch turned on) and as it hides (pause, switch turned off): while the
	 * switch is on, stopped car info rounds start, the first at once, and the my-car markers are redrawn; running
	 * rounds stop, so none run while no map shows.
	 */
	public void resetMyCarMarkers(Context context) {
		MyCarManagerLogic myCarManagerLogic = MyCarManagerLogic.getInstance();
		MarkerManagerLogic.getInstance().removeTypeOfMarkers(UserMarkerType.MARKER_MY_CAR);
		if (!myCarManagerLogic.isMyCarInfoTaskRunning() && new LbsDataAdapter(context).getMyCarSwitchFlag()) {
			myCarManagerLogic.startMyCarInfoTask();
			myCarManagerLogic.doAddMarkerOfCurMyCarInfoList();
		} else {
			myCarManagerLogic.stopMyCarInfoTask();
		}
	}

	// ------------------------- map moves -------------------------
	/**
	 * Centres the map on the current position, which the map follows from now on.
	 */
	public void jumpCCPLocation(BaiduMap baiduMap, LatLng location) {
		mIsCCPOnMapCenter = true;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).build()));
	}

	/**
	 * As jumpCCPLocation(baiduMap, location), zooming in by zoomLevelUp levels.
	 */
	public void jumpCCPLocation(BaiduMap baiduMap, LatLng location, float zoomLevelUp) {
		mIsCCPOnMapCenter = true;
		float zoom = baiduMap.getMapStatus().zoom + zoomLevelUp;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).zoom(zoom).build()));
	}

	/**
	 * Moves the map to a location other than the current position.
	 */
	public void jumpMapLocation(BaiduMap baiduMap, LatLng location) {
		mIsCCPOnMapCenter = false;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).build()));
	}

	public void jumpMapLocWithoutAnimation(BaiduMap baiduMap, LatLng location) {
		mIsCCPOnMapCenter = false;
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).build()));
	}

	/**
	 * Moves the map to a POI, zooming in by zoomLevelUp levels.
	 */
	public void showPOILocation(BaiduMap baiduMap, LatLng location, float zoomLevelUp) {
		mIsCCPOnMapCenter = false;
		float zoom = baiduMap.getMapStatus().zoom + zoomLevelUp;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).zoom(zoom).build()));
	}
}
