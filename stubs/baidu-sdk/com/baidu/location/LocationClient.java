// Stand-in for the Baidu Location SDK (com.baidu.location): only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.StubData;

import java.util.ArrayList;
import java.util.List;

/**
 * The location device: once started, it delivers the position of the setting "baidu.stub.location" (see StubData)
 * to the registered listeners on the main looper, first at once and then every scan span.
 */
public final class LocationClient {
    private final Handler mHandler = StubData.mainHandler();
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentFix(mOption.mIsNeedAddress);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(location);
            }
            mHandler.postDelayed(this, mOption.mScanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mFix);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }


    static BDLocation currentFix(boolean withAddress) {
        String[] loc = StubData.location();
        BDLocation l = new BDLocation();
        l.setLatitude(Double.parseDouble(loc[0]));
        l.setLongitude(Double.parseDouble(loc[1]));
        l.setRadius(10f);
        // The city (and city code) always come with the fix, the street address only when asked for.
        StubData.Poi near = withAddress ? StubData.nearest(new LatLng(l.getLatitude(), l.getLongitude()), 2000) : null;
        l.setAddress(loc[2], loc[3], near == null ? null : near.city + near.district + near.street + near.streetNumber);
        return l;
    }
}
