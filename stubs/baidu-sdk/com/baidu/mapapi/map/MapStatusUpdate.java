// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

/** A change of the map status: a new status (unset parts kept) or a new zoom level. */
public final class MapStatusUpdate {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private final MapStatus mStatus;
    private final float mZoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        mStatus = status;
        mZoom = zoom;
    }

    MapStatus applyTo(MapStatus cur) {
        float zoom = cur.zoom;
        if (mStatus == null) {
            zoom = mZoom;
        } else if (!Float.isNaN(mStatus.zoom)) {
            zoom = mStatus.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (mStatus == null) {
            return new MapStatus(cur.target, zoom, cur.rotate, cur.overlook);
        }
        return new MapStatus(mStatus.target != null ? mStatus.target : cur.target, zoom,
                Float.isNaN(mStatus.rotate) ? cur.rotate : mStatus.rotate,
                Float.isNaN(mStatus.overlook) ? cur.overlook : Math.max(-45f, Math.min(0f, mStatus.overlook)));
    }
}
