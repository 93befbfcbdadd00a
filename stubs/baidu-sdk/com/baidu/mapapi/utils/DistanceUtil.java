// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.StubData;

public final class DistanceUtil {
    private DistanceUtil() {
    }

    /** Distance in metres between two points (haversine); -1 when a point is missing. */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        return StubData.distance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
    }
}
