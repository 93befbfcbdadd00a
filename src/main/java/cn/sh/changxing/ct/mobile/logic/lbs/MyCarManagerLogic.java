package cn.sh.changxing.ct.mobile.logic.lbs;

import android.os.Handler;
import android.os.Looper;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps the positions of the user's bound cars up to date (MyCarInfoTimer), marks them on the map
 * and tells the IMyCarManagerListener set. Updates are handled on the main thread.
 */
public class MyCarManagerLogic implements IUpdateMyCarInfoDataCallback {
	private static MyCarManagerLogic mInstance = null;

	private MyCarInfoTimer mMyCarInfoTimer;
	private List<MyCarInfoEntity> mCurMyCarInfoList = new ArrayList<MyCarInfoEntity>();
	private IMyCarManagerListener mMyCarManagerListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private MyCarManagerLogic() {
		mMyCarInfoTimer = new MyCarInfoTimer(EnvInfo.getInstance().getAppContext(), this);
	}

	public static synchronized MyCarManagerLogic getInstance() {
		if (mInstance == null) {
			mInstance = new MyCarManagerLogic();
		}
		return mInstance;
	}

	/**
	 * One listener at a time; null removes it.
	 */
	public void setMyCarManagerListener(IMyCarManagerListener listener) {
		mMyCarManagerListener = listener;
	}

	/**
	 * Starts polling the car positions unless it already runs. The requesters are made anew, as the my-car
	 * screen stops their queue when it closes.
	 */
	public void startMyCarInfoTask() {
		if (!mMyCarInfoTimer.isRunning()) {
			mMyCarInfoTimer.initObject(EnvInfo.getInstance().getAppContext());
			mMyCarInfoTimer.startMyCarTimer();
		}
	}

	public void stopMyCarInfoTask() {
		mMyCarInfoTimer.stopTimer();
	}

	public boolean isMyCarInfoTaskRunning() {
		return mMyCarInfoTimer.isRunning();
	}

	public int getCurMyCarInfoListCount() {
		return mCurMyCarInfoList.size();
	}

	public List<MyCarInfoEntity> getCurMyCarInfoList() {
		return mCurMyCarInfoList;
	}

	/**
	 * Replaces the car markers on the map with the cars of the current list.
	 */
	public void doAddMarkerOfCurMyCarInfoList() {
		MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
		markerManagerLogic.removeTypeOfMarkers(UserMarkerType.MARKER_MY_CAR);
		BaiduMap baiduMap = BdLbsManagerAdapter.getInstance().getBaiduMap();
		if (baiduMap == null) {
			return;
		}
		for (MyCarInfoEntity myCarInfo : mCurMyCarInfoList) {
			PoiInfoEx poiInfoEx = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(myCarInfo.getLatitude(), myCarInfo.getLongitude()));
			poiInfoEx.name = myCarInfo.getCarNumber() == null ? "" : myCarInfo.getCarNumber();
			poiInfoEx.address = myCarInfo.getAddress() == null ? "" : myCarInfo.getAddress();
			poiInfoEx.setPoiInfoExType(PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_MY_CAR);
			markerManagerLogic.addMarker(baiduMap, poiInfoEx, UserMarkerType.MARKER_MY_CAR, false, myCarInfo);
		}
	}

	/**
	 * Called by MyCarInfoTimer on its own threads; the list is copied there and handled on the main thread.
	 */
	@Override
	public void updateMyCarInfoData(List<MyCarInfoEntity> myCarInfoList, final boolean isFirstGetMasterMyCarInfo) {
		final List<MyCarInfoEntity> copy = new ArrayList<MyCarInfoEntity>();
		for (MyCarInfoEntity myCarInfo : myCarInfoList) {
			copy.add(new MyCarInfoEntity(myCarInfo));
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCurMyCarInfoList = copy;
				if (mMyCarInfoTimer.isRunning()) {
					doAddMarkerOfCurMyCarInfoList();
				}
				if (mMyCarManagerListener != null) {
					mMyCarManagerListener.onMyCarInfoUpdated(mCurMyCarInfoList, isFirstGetMasterMyCarInfo);
				}
			}
		});
	}
}
