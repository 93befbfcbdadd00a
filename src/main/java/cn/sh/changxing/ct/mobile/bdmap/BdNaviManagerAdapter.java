package cn.sh.changxing.ct.mobile.bdmap;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import cn.sh.changxing.ct.mobile.db.adapter.DestHistoryAdapter;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * Singleton around the Baidu navigation engine: initialises it once and starts car navigation from the current
 * position to a POI, remembering the destination in the destination history.
 */
public class BdNaviManagerAdapter {
	private final String LOG_TAG = getClass().getSimpleName();
	private static BdNaviManagerAdapter mInstance = null;

	private boolean mIsEngineInitSuccess = false;

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
			Log.w(LOG_TAG, "navigation engine init failed");
		}
	};

	private LBSAuthManagerListener mLBSAuthManagerListener = new LBSAuthManagerListener() {
		public void onAuthResult(int status, String msg) {
		}
	};

	private BdNaviManagerAdapter() {
	}

	public static synchronized BdNaviManagerAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new BdNaviManagerAdapter();
		}
		return mInstance;
	}

	/**
	 * Initialises the engine once; later calls do nothing.
	 */
	public void initNaviEngine(Activity activity) {
		if (!mIsEngineInitSuccess) {
			BaiduNaviManager.getInstance().initEngine(activity, getSdcardDir(), mNaviEngineInitListener,
					mLBSAuthManagerListener);
		}
	}

	/**
	 * Starts navigation from start (the current location) to dest and adds dest to the destination history.
	 * Returns false when the engine is not ready or a point is missing.
	 */
	public boolean launchDefaultNavigator(Activity activity, MyLocationData start, PoiInfoEx dest) {
		if (start == null || dest == null || dest.location == null) {
			return false;
		}
		BNaviPoint startPoint = new BNaviPoint(start.longitude, start.latitude, "");
		BNaviPoint destPoint = new BNaviPoint(dest.location.longitude, dest.location.latitude, dest.name);
		if (!BaiduNaviManager.getInstance().launchNavigator(activity, startPoint, destPoint)) {
			Log.w(LOG_TAG, "launchDefaultNavigator(): navigation engine not ready");
			return false;
		}

		DestHistoryAdapter destHistoryAdapter = new DestHistoryAdapter(activity);
		destHistoryAdapter.insertDestHistory(dest);
		destHistoryAdapter.dbClose();
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
