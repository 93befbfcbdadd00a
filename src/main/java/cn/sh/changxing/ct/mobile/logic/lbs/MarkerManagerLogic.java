/*
 * Keeps one shared registry of the markers drawn on a Baidu map, grouped by marker type, plus a
 * reverse map from each marker to the type and POI it was made from, so map clicks reach that
 * type's handler. Adding builds the overlay through getMarkerOptions, or addMarkerContainIndex for
 * numbered markers, then records it through addMarkerToCache. Removing takes markers off the map
 * and out of the lists. Search-result markers go through an inner listener that draws them as
 * numbered icons and remembers the highlighted one, so the next highlight or clear can put its
 * normal icon back.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.util.Log;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MarkerInfoEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.BaseMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.FavoritedPoiMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.GlobalEyeMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.IndexMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.MyCarMarkerType;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.utils.ResourceUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MarkerManagerLogic: marker管理类,地图标注点信息都由该类处理.
 */
public class MarkerManagerLogic {
    /**
     * Cap on markers kept per type: once a type's list holds 600, addMarkerToCache takes any
     * further marker of that type back off the map.
     */
    private static final int MAX_SIZE_OF_ONE_TYPE_MARKER = 600;

    private final String LOG_TAG = getClass().getSimpleName();
    private static MarkerManagerLogic mMarkManagerLogic;

    // 地图中已标注的点聚合,key为标注的类型, value为该类型下的所有标注
    private HashMap<BaseMarkerType, List<Marker>> mMapMarks = new HashMap<BaseMarkerType, List<Marker>>();
    /**
     * Reverse lookup from a drawn marker to its type and POI. The click listener reads it, and
     * removeTypeOfMarkers and deleteTypeOfMarkers drop entries from it.
     */
    private Map<Marker, MarkerInfoEntity> mMarkerEntities = new HashMap<Marker, MarkerInfoEntity>();

    /**
     * Shared icons loaded once in the constructor. getMarkerOptions chooses among them by marker
     * type.
     */
    private BitmapDescriptor mIconMapPoi = null;
    private BitmapDescriptor mIconFavorite = null;
    private BitmapDescriptor mIconGlobalEye = null;
    private BitmapDescriptor mIconMyCar = null;

    // 加载标注位图
    private void initMarkerTypePic() {
        mIconMapPoi = BitmapDescriptorFactory.fromResource(R.drawable.pic_mark_poi_bg);
        mIconFavorite = BitmapDescriptorFactory.fromResource(R.drawable.pic_mark_favorited_addr_bg);
        mIconGlobalEye = BitmapDescriptorFactory.fromResource(R.drawable.pic_mark_global_eyes_bg);
        mIconMyCar = BitmapDescriptorFactory.fromResource(R.drawable.pic_mark_my_car_bg);
    }

    /**
     * Private, so instances come only from getInstance. The four icons are decoded once, when the
     * first getInstance call creates the instance.
     */
    private MarkerManagerLogic() {
        initMarkerTypePic();
    }

    /**
     * Creates the single instance on first use. It is synchronized so that first calls made at the
     * same time get the same instance.
     */
    public static synchronized MarkerManagerLogic getInstance() {
        if (mMarkManagerLogic == null) {
            mMarkManagerLogic = new MarkerManagerLogic();
        }

        return mMarkManagerLogic;
    }

    /**
     * Handles the numbered search-result markers, which are all stored under MARKER_INDEX_POI.
     */
    private IMarkerListInMapListener mIMarkerListInMapImpl = new IMarkerListInMapListener() {
        // Position in the MARKER_INDEX_POI list of the marker now showing its focus icon, or -1
        // when none does. It is used to restore that marker's normal numbered icon.
        private int highlightIndex = -1;

        @Override
        public void showMarker(BaiduMap baiduMap, List<PoiInfoEx> mPoiList) {
            if (mPoiList != null) {
                // Reset before the old markers go, since the old position would point into a list
                // that is about to be emptied.
                highlightIndex = -1;

                // 地图先清除老点
                getInstance().removeTypeOfMarkers(UserMarkerType.MARKER_INDEX_POI);

                // 地图新增搜索点
                getInstance().addMarkers(baiduMap, mPoiList, UserMarkerType.MARKER_INDEX_POI, false);

                // 若有第一个点，则高亮第一个(默认第一个)
                if (!mPoiList.isEmpty()) {
                    // Highlighting position 0 gives the first result its focus icon and also moves
                    // the map to it.
                    highlightSelectMarker(baiduMap, 0);
                }
            }
        }

        @Override
        public void removeMarker() {
            // Forgets the highlight before the list is emptied, so a later highlight does not try
            // to restore a marker that is gone.
            highlightIndex = -1;
            getInstance().removeTypeOfMarkers(UserMarkerType.MARKER_INDEX_POI);
        }

        @Override
        public void highlightSelectMarker(BaiduMap baiduMap, int index) {
            // This list is filled in result order by addMarkerContainIndex, so position i matches
            // slot i of both icon arrays.
            List<Marker> mMarkers = mMapMarks.get(UserMarkerType.MARKER_INDEX_POI);

            // ====================清除上一次索引点的效果=====================
            int nomalIconRes[] = ResourceUtils.getIntArrayRescId(EnvInfo.getInstance()
                    .getAppContext(), R.array.marker_index_nomal_icon);

            // Puts the previous highlight back to the normal icon from the same array slot it was
            // first drawn with. For example, highlightIndex 2 takes the third normal icon.
            if (highlightIndex >= 0) {
                Marker preMarker = mMarkers.get(highlightIndex);
                BitmapDescriptor preIcon = BitmapDescriptorFactory
                        .fromResource(nomalIconRes[highlightIndex]);
                preMarker.setIcon(preIcon);
            }

            // index must be a valid position in the list, or get throws before anything is
            // highlighted.
            Marker mMarker = mMarkers.get(index);
            // ====================高亮显示当前索引点=====================
            for (int i = 0; i < mMarkers.size(); i++) {
                // Only the matching position changes: setToTop draws it above overlapping markers,
                // and its icon becomes the focus icon in the same array slot.
                if (i == index) {
                    // =====================弹出索引点===========================
                    mMarker.setToTop();

                    int focusIconRes[] = ResourceUtils.getIntArrayRescId(EnvInfo.getInstance()
                            .getAppContext(), R.array.marker_index_focus_icon);
                    BitmapDescriptor mIconFocus = BitmapDescriptorFactory
                            .fromResource(focusIconRes[index]); // 更新为数字图片的点
                    mMarker.setIcon(mIconFocus);

                    // 急需记录标注点集合中,当前高亮点,用于下次还原
                    highlightIndex = index;
                }
            }

            // =============地图跳到当前高亮点位置===============
            BdLbsManagerAdapter mBdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
            // The map is moved to the highlighted marker each time, through the adapter.
            mBdLbsManagerAdapter.jumpMapLocation(baiduMap, mMarker.getPosition());
        }

        @Override
        public void clearFocusMarker() {
            List<Marker> mMarkers = mMapMarks.get(UserMarkerType.MARKER_INDEX_POI);

            // ====================清除上一次索引点的效果=====================
            int nomalIconRes[] = ResourceUtils.getIntArrayRescId(EnvInfo.getInstance()
                    .getAppContext(), R.array.marker_index_nomal_icon);

            // Same restore step as in highlightSelectMarker, but the map is not moved and no
            // marker is focused afterwards.
            if (highlightIndex >= 0) {
                Marker preMarker = mMarkers.get(highlightIndex);
                BitmapDescriptor preIcon = BitmapDescriptorFactory
                        .fromResource(nomalIconRes[highlightIndex]);
                preMarker.setIcon(preIcon);
            }

            // 急需记录标注点集合中,当前没有高亮点,用于下次还原
            highlightIndex = -1;
    }
};

    /**
     * 地图Marker点击事件监听
     */
    private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers never recorded in mMarkerEntities only log a warning. Known ones hand their
            // entity to their own type's onMarkerClick.
            MarkerInfoEntity mMarkerEntity = getMarkerEntityByMarker(marker);
            if (mMarkerEntity != null) {
                mMarkerEntity.getUserMarkerType().onMarkerClick(mMarkerEntity);
            } else {
                Log.w(getClass().getSimpleName(), "Can not found marker in MarkerEntities which " +
                        "marker=[" + marker.toString() + "]" + ", MarkerEntities.size()=[" +
                        mMarkerEntities.size() + "]");
            }

            // Returns false in every case, whether or not the marker was found.
            return false;
        }
    };

    /*
     * ================================公开方法=================
     */
    // 显示结果列表标注点
    public void showSearchListMarker(BaiduMap baiduMap, List<PoiInfoEx> mPoiList) {
        // These four search-list methods only forward to the inner listener, which keeps the
        // highlight state between calls.
        mIMarkerListInMapImpl.showMarker(baiduMap, mPoiList);
    }

    // 移除结果列表标注点
    public void removeSearchListMarker() {
        mIMarkerListInMapImpl.removeMarker();
    }

    // 高亮指定的列表标注点
    public void highlightSelectMarker(BaiduMap baiduMap, int index) {
        mIMarkerListInMapImpl.highlightSelectMarker(baiduMap, index);
    }

    // 清除列表标注点的高亮效果
    public void clearSelectMarkerFocus() {
        mIMarkerListInMapImpl.clearFocusMarker();
    }

    // 通过类型获取标记点个数
    public synchronized int getCountOfTypeOfMarkers(BaseMarkerType markerType) {
        int countOfMarker = 0;
        // A type never added yields 0. A type whose markers were all removed keeps an empty list
        // and also yields 0.
        if (mMapMarks.containsKey(markerType)) {
            List<Marker> markerList = mMapMarks.get(markerType);
            countOfMarker = markerList.size();
        }
        return countOfMarker;
    }

    // 清除标记点缓存
    public synchronized void clear() {
        // Empties both caches without calling remove on the markers, so overlays already drawn
        // stay on the map.
        mMapMarks.clear();
        mMarkerEntities.clear();
    }

    // 删除 Marker
    public synchronized boolean removeMarker(BaseMarkerType markerType, Marker descMarker) {
        // Returns true whenever the type is known, even if no marker matched.
        if (mMapMarks.containsKey(markerType)) {
            List<Marker> markerList = mMapMarks.get(markerType);

            for (Marker marker : markerList) {
                // Markers are matched by exactly equal latitude and longitude, not by identity.
                // The first one found at that position is taken.
                if ((marker.getPosition().latitude == descMarker.getPosition().latitude)
                        && (marker.getPosition().longitude == descMarker.getPosition().longitude)) {
                    markerList.remove(marker);
                    try {
                        marker.remove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Leaves the loop at once, because the for-each iterator cannot go on after
                    // the list was changed.
                    break;
                }
            }

            return true;
        }

        return false;
    }

    // 删除类型为markerType的Marker
    public synchronized boolean removeTypeOfMarkers(BaseMarkerType markerType) {
        // Returns false for a type that was never added.
        if (mMapMarks.containsKey(markerType) == false) {
            return false;
        }

        List<Marker> markerList = mMapMarks.get(markerType);
        for (Marker marker : markerList) {
            mMarkerEntities.remove(marker);
            try {
                marker.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is emptied but left in mMapMarks, so the type stays known and later adds reuse
        // it.
        markerList.clear();

        return true;
    }

    // 地图上添加一组指定类型Marker
    public synchronized boolean addMarkers(BaiduMap baiduMap, List<PoiInfoEx> poiLocations,
            BaseMarkerType markerType, boolean isDelRecentMarker) {
        // Null or empty input adds nothing and returns false, even when isDelRecentMarker is set.
        if (poiLocations == null || poiLocations.size() == 0) {
            return false;
        }

        // With isDelRecentMarker, the type's current markers are removed first, so the new set
        // replaces them.
        if (isDelRecentMarker) {
            deleteTypeOfMarkers(markerType);
        }

        // Index types get numbered icons. Every other type gets one marker per POI with its type's
        // shared icon.
        if (markerType instanceof IndexMarkerType) {
            addMarkerContainIndex(baiduMap, poiLocations);
        } else {
            for (PoiInfoEx poiLocation : poiLocations) {
                OverlayOptions overlayOptions = getMarkerOptions(markerType, poiLocation.location);
                Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

                addMarkerToCache(markerType, marker, poiLocation, null);
            }
        }

        return true;
    }

    // 地图添加标记点
    public synchronized boolean addMarker(BaiduMap baiduMap, PoiInfoEx poiLocation,
            BaseMarkerType markerType, boolean isDelRecentMarker, Object tag) {
        // A null POI adds nothing and returns false.
        if (poiLocation == null) {
            return false;
        }

        if (isDelRecentMarker) {
            deleteTypeOfMarkers(markerType);
        }

        OverlayOptions overlayOptions = getMarkerOptions(markerType, poiLocation.location);
        Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

        addMarkerToCache(markerType, marker, poiLocation, tag);

        return true;
    }

    /**
     * Same as the synchronized overload, with a null tag.
     */
    public boolean addMarker(BaiduMap baiduMap, PoiInfoEx poiLocation, BaseMarkerType markerType,
            boolean isDelRecentMarker) {
        return addMarker(baiduMap, poiLocation, markerType, isDelRecentMarker, null);
    }

    /*
     * ================================私有方法=================
     */
    // 带索引数字添加点处理
    private boolean addMarkerContainIndex(BaiduMap baiduMap, List<PoiInfoEx> poiLocations) {
        try {
            int nomalIconRes[] = ResourceUtils.getIntArrayRescId(EnvInfo.getInstance()
                    .getAppContext(), R.array.marker_index_nomal_icon);

            // Only the first ten POIs get markers. For example, 15 results give 10 markers and 4
            // results give 4; marker i uses the i-th normal icon.
            int MAX_INDEX_MARKER_SIZE = 10;

            int countMarker = MAX_INDEX_MARKER_SIZE >= poiLocations.size() ? poiLocations.size()
                    : MAX_INDEX_MARKER_SIZE;
            for (int i = 0; i < countMarker; i++) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(nomalIconRes[i]); // 图标
                OverlayOptions oOptions = new MarkerOptions().position(
                        poiLocations.get(i).location).icon(icon).draggable(false);
                Marker mMarker = (Marker) baiduMap.addOverlay(oOptions);
                // Index markers are always cached under MARKER_INDEX_POI, whichever index type was
                // passed to addMarkers.
                addMarkerToCache(UserMarkerType.MARKER_INDEX_POI, mMarker,
                        poiLocations.get(i), null);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; the method still returns true.
            e.printStackTrace();
        }

        return true;
    }

    // 通过Marker获取信息实体
    private MarkerInfoEntity getMarkerEntityByMarker(Marker marker) {
        // Returns null for a null marker or when nothing is cached.
        if (marker == null || mMarkerEntities.size() == 0) {
            return null;
        }

        return mMarkerEntities.get(marker);
    }

    // 删除类型为markerTyppe的Marker
    private boolean deleteTypeOfMarkers(BaseMarkerType markerType) {
        // Does the same removal as removeTypeOfMarkers without its own lock; its callers are
        // synchronized. It still returns true after a caught exception.
        try {
            if (mMapMarks.containsKey(markerType) == false) {
                return false;
            }

            List<Marker> markerList = mMapMarks.get(markerType);
            for (Marker marker : markerList) {
                mMarkerEntities.remove(marker);
                try {
                    marker.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            markerList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // 把Marker添加到缓存中(Map标注信息聚合,MarkerInfoEntity,Marker标注点)
    private void addMarkerToCache(BaseMarkerType markerType, Marker marker,
            PoiInfoEx poiLocation, Object tag) {
        try {
            List<Marker> markerList = null;
            // A first-time type gets a new list, which the put at the end of this method
            // registers.
            if (mMapMarks.containsKey(markerType)) {
                markerList = mMapMarks.get(markerType);
            } else {
                markerList = new ArrayList<Marker>();
            }

            // Under the cap, the marker is recorded in both maps with its tag. At the cap, the
            // marker already drawn is removed from the map and not recorded.
            if (markerList.size() < MAX_SIZE_OF_ONE_TYPE_MARKER) {
                markerList.add(marker);
                MarkerInfoEntity markerInfoEntity = new MarkerInfoEntity(markerType, poiLocation);
                markerInfoEntity.setTag(tag);
                mMarkerEntities.put(marker, markerInfoEntity);
            } else {
                try {
                    marker.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.w(LOG_TAG, "max marker added,add fail...");
            }

            // 把标记点加入标注集合
            mMapMarks.put(markerType, markerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取要标注的Marker对象
    private OverlayOptions getMarkerOptions(BaseMarkerType markerType, LatLng location) {
        // The POI icon is the fallback for any type not matched below.
        BitmapDescriptor icon = mIconMapPoi;
        if (markerType instanceof FavoritedPoiMarkerType) {
            icon = mIconFavorite;
        } else if (markerType instanceof GlobalEyeMarkerType) {
            icon = mIconGlobalEye;
        } else if (markerType instanceof MyCarMarkerType) {
            icon = mIconMyCar;
        }

        OverlayOptions oOptions = new MarkerOptions().position(location).icon(icon).draggable(false);

        return oOptions;
    }

    public BaiduMap.OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }
}
