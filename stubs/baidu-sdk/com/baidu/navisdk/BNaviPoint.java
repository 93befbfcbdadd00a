// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk): only the members this app calls.
package com.baidu.navisdk;

/** A start or end point of a navigation request (bd09ll). */
public class BNaviPoint {
    private final double mLongitude;
    private final double mLatitude;
    private final String mName;

    public BNaviPoint(double longitude, double latitude, String name) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }
}
