// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

/** An icon for the map; only its resource id is kept, nothing is drawn. */
public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Nothing is held, so there is nothing to free. */
    public void recycle() {
    }
}
