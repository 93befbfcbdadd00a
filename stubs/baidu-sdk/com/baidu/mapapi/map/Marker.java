// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    /**
     * Stored only; stub markers cannot be dragged, unlike draggable markers in the real SDK.
     */
    private boolean mDraggable;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, boolean draggable, int zIndex) {
        super(map);
        mPosition = position;
        mIcon = icon;
        mDraggable = draggable;
        mZIndex = zIndex;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setToTop() {
        mZIndex = Integer.MAX_VALUE;
    }
}
