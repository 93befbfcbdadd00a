// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.StubData;

import java.util.ArrayList;
import java.util.List;

/** The map's state: status, my-location data, overlays, map type, traffic flag and listeners. Nothing is drawn. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private MapStatus mMapStatus;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final UiSettings mUiSettings = new UiSettings();
    /**
     * Nothing in this class calls these listeners, whereas the real map calls them on marker taps,
     * touches, clicks and long clicks.
     */
    OnMarkerClickListener mOnMarkerClickListener;
    OnMapTouchListener mOnMapTouchListener;
    OnMapClickListener mOnMapClickListener;
    OnMapLongClickListener mOnMapLongClickListener;

    // A new map shows the SDK's default centre (Beijing) until the app moves it, to the device's first fix say.
    BaiduMap() {
        mMapStatus = new MapStatus(new LatLng(39.915119, 116.403963), 12f, 0f, 0f);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        mOnMarkerClickListener = l;
    }

    public void setOnMapTouchListener(OnMapTouchListener l) {
        mOnMapTouchListener = l;
    }

    /** The stand-in map is ready at once: the callback runs on the next main-looper turn. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            StubData.post(new Runnable() {
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mOnMapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        mOnMapLongClickListener = l;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            mMapStatus = update.applyTo(mMapStatus);
        }
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        synchronized (mOverlays) {
            mOverlays.add(overlay);
        }
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (mOverlays) {
            mOverlays.remove(overlay);
        }
    }

    public void clear() {
        synchronized (mOverlays) {
            mOverlays.clear();
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }
}
