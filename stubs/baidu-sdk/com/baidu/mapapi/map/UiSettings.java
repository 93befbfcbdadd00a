// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class UiSettings {
    private Point mCompassPosition;

    UiSettings() {
    }

    public void setCompassPosition(Point p) {
        mCompassPosition = p;
    }
}
