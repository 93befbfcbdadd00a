/*
 * Holds one shared instance of each marker type as constants. A MarkerInfoEntity carries one of
 * them, and its onMarkerClick decides what a tap does. The types have no fields, so one instance
 * each serves every marker.
 */
package cn.sh.changxing.ct.mobile.logic.lbs.marker;

public final class UserMarkerType {

	/**
	 * 收到POI检索请求(bar) <br>
	 * 
	 */
	public static final MapPoiMarkerType MARKER_MAP_POI = new MapPoiMarkerType();

	/**
	 * 在收藏等位置点上 <br>
	 */
	public static final FavoritedPoiMarkerType MARKER_FAVORITED_POI = new FavoritedPoiMarkerType();

	/**
	 * 在index界面标示 <br>
	 */
	public static final IndexMarkerType MARKER_INDEX_POI = new IndexMarkerType();

	/**
	 * 在MyCar点上 <br>
	 */
	public static final MyCarMarkerType MARKER_MY_CAR = new MyCarMarkerType();

    /**
     * 在GlobalEye点上 <br>
     */
    public static final GlobalEyeMarkerType MARKER_GLOBAL_EYE= new GlobalEyeMarkerType();

}
