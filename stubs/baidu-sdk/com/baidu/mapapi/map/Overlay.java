// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

/** Something added to a BaiduMap; remove() takes it off the map. */
public class Overlay {
    final BaiduMap mMap;
    int mZIndex;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
