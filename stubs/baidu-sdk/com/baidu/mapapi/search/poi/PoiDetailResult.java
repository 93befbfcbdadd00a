// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    String mUid;
    String mName;
    String mAddress;
    LatLng mLocation;
    double mPrice;
    double mOverallRating;
    String mDetailUrl;

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public double getPrice() {
        return mPrice;
    }

    public double getOverallRating() {
        return mOverallRating;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }
}
