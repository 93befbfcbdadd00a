// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk): only the members this app calls.
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.stub.StubData;

/**
 * The navigation engine: initialising reports the key check as refused (a licence server's stand-in always refuses),
 * then start and success on the main looper; a navigation request is only recorded (the stand-in has no route guidance).
 */
public class BaiduNaviManager {
    private static BaiduNaviManager sInstance;
    private boolean mEngineInitialized;
    private BNaviPoint[] mLastRequest;

    private BaiduNaviManager() {
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduNaviManager();
        }
        return sInstance;
    }

    public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener listener,
            final LBSAuthManagerListener authListener) {
        StubData.post(new Runnable() {
            public void run() {
                mEngineInitialized = true;
                if (authListener != null) {
                    authListener.onAuthResult(-1, "key refused");
                }
                if (listener != null) {
                    listener.engineInitStart();
                    listener.engineInitSuccess();
                }
            }
        });
    }

    /** Records the request; false while the engine is not initialised. */
    public synchronized boolean launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end) {
        if (!mEngineInitialized || start == null || end == null) {
            return false;
        }
        mLastRequest = new BNaviPoint[] { start, end };
        return true;
    }

    /** The last navigation request recorded: start and end point, or null. */
    public synchronized BNaviPoint[] getLastRequest() {
        return mLastRequest;
    }
}
