// Stand-in for the Baidu Map SDK overlay helper (com.baidu.mapapi.overlayutil): only the members this app calls.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/** Puts a walking route on the map as a line and moves the map over it. */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine;
    private Overlay mLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        if (mLine != null) {
            mLine.remove();
        }
        mLine = mBaiduMap.addOverlay(new PolylineOptions().points(mRouteLine.getWayPoints()).width(10));
    }

    public void removeFromMap() {
        if (mLine != null) {
            mLine.remove();
            mLine = null;
        }
    }

    /** Centres the map on the route, zoomed so that its extent fits (about 1000 m across at level 16). */
    public void zoomToSpan() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        List<LatLng> pts = mRouteLine.getWayPoints();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : pts) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(mRouteLine.getDistance(), 100);
        float zoom = (float) (16 - Math.log(span / 1000.0) / Math.log(2));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(zoom).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
