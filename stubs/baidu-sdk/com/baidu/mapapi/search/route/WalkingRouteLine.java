// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

/** A walking route: the points it passes and its length in metres. */
public class WalkingRouteLine {
    private final List<LatLng> mPoints;
    private final int mDistance;

    WalkingRouteLine(LatLng from, LatLng to, int distance) {
        mPoints = Arrays.asList(from, to);
        mDistance = distance;
    }

    public List<LatLng> getWayPoints() {
        return mPoints;
    }

    public int getDistance() {
        return mDistance;
    }
}
