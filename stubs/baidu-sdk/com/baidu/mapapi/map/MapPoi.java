// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A POI label on the map, as handed to OnMapClickListener.onMapPoiClick. */
public final class MapPoi {
    private final String mName;
    private final LatLng mPosition;
    private final String mUid;

    public MapPoi(String name, LatLng position, String uid) {
        mName = name;
        mPosition = position;
        mUid = uid;
    }

    public String getName() {
        return mName;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getUid() {
        return mUid;
    }
}
