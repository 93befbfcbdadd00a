/*
 * Polls the server on a Timer, after 1 s and then every 30 s, for the user's bound cars and each
 * car's location, and reports the result through the callback. Each tick checks the network and
 * login token, then asks for the bound-car list. For a non-empty list, a new thread asks for each
 * car's location in turn and waits on mLock until onSuccess or onFail sets mLocationDone and
 * notifies. Located cars are added to mMyCarList, which is copied under mLock before being
 * reported. The callback gets true when cars were located or none is bound. It gets false for no
 * network, no token, a failed list request, or no located car.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarList;
import cn.sh.changxing.ct.mobile.cloud.mycar.GetMyCarLocation;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.LocationInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.MyCarBaseInfo;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MyCarInfoEntity;
import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.NetworkUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询我的爱车信息(方案:自定义定时器)
 * 
 */
public class MyCarInfoTimer implements GetMyCarLocation.OnRespReceiveListener {
    /**
     * Delay in milliseconds before the first tick.
     */
    private static final int MY_CAR_START_EXEC_TIME_PERIOD = 1000;
    /**
     * Period in milliseconds between ticks.
     */
    private static final int MY_CAR_NEXT_EXEC_TIME_PERIOD = 30 * 1000;

    private EnvInfo mEnvInfo;
    private LoginDataAdapter mLoginDataAdapter;

    /**
     * Non-null while a schedule is active; isRunning reads it.
     */
    private Timer mMyCarTimer = null;
    private TimerTask mMyCarTask = null;
    private final String TAG = getClass().getSimpleName();

    private GetMyCarList mGetMyCarList;
    private GetMyCarLocation mGetMyCarLocation;
    /**
     * Guards mMyCar, mMyCarList and mLocationDone, and is the monitor the location thread waits
     * on.
     */
    private Object mLock = new Object();
    /**
     * Set under mLock by the location callbacks, so a callback that arrives before the wait is
     * not missed.
     */
    private boolean mLocationDone = false;
    /**
     * Held by a polling thread for its whole round, so rounds run one after another.
     */
    private final Object mRoundLock = new Object();
    /**
     * The car whose location request is in flight; onSuccess fills it in and adds it to the list.
     */
    private MyCarInfoEntity mMyCar;

    private final String DEAR_CAR_NAME = "爱车";
    private List<MyCarInfoEntity> mMyCarList = new ArrayList<MyCarInfoEntity>();
    private IUpdateMyCarInfoDataCallback mUpdateMyCarInfoDataCallback;

    /**
     * The callback is invoked from timer and worker threads, never from the caller's thread.
     */
    public MyCarInfoTimer(Context context, IUpdateMyCarInfoDataCallback updateMyCarInfoDataCallback) {
        initObject(context);
        mUpdateMyCarInfoDataCallback = updateMyCarInfoDataCallback;
    }

    public void initObject(Context context) {
        mEnvInfo = EnvInfo.getInstance();
        mLoginDataAdapter = new LoginDataAdapter(context);
        mGetMyCarList = new GetMyCarList(context);
        mGetMyCarLocation = new GetMyCarLocation(context);
        // Location responses come back through this object's onSuccess and onFail.
        mGetMyCarLocation.setReqResultListener(this);
    }

    /**
     * Clears the list and cancels the timer. A location thread already running finishes its round.
     */
    public void stopTimer() {
        synchronized (mLock) {
            mMyCarList.clear();
        }
        if (mMyCarTimer != null) {
            mMyCarTimer.cancel();
            mMyCarTimer = null;
            mMyCarTask = null;
        }
    }

    public boolean isRunning() {
        return (mMyCarTimer != null);
    }

    /**
     * Starts a new Timer thread each call; stopTimer cancels it.
     */
    public void startMyCarTimer() {
        mMyCarTimer = new Timer();
        mMyCarTask = new MyCarTimerTask();

        mMyCarTimer.schedule(mMyCarTask, MY_CAR_START_EXEC_TIME_PERIOD,
                MY_CAR_NEXT_EXEC_TIME_PERIOD);
    }

    private class MyCarTimerTask extends TimerTask {
        @Override
        public void run() {
            // 网络未连接,则不更新数据
            if (!NetworkUtils.isConnect(mEnvInfo.getAppContext())) {
                synchronized (mLock) {
                    mMyCarList.clear();
                }
                mUpdateMyCarInfoDataCallback.updateMyCarInfoData(new ArrayList<MyCarInfoEntity>(), false);
                Log.d(TAG, "-------------------------------MyCar thread no network");
                return;
            }

            // 未登录账号, 则不更新数据
            String token = mLoginDataAdapter.getAccountToken();
            // A null or empty token counts as not logged in and is handled like no network.
            if (token == null || "".equals(token)) {
                synchronized (mLock) {
                    mMyCarList.clear();
                }
                mUpdateMyCarInfoDataCallback.updateMyCarInfoData(new ArrayList<MyCarInfoEntity>(), false);
                Log.d(TAG, "-------------------------------MyCar thread no token");
                return;
            }

            // The listener is set again on every tick before the request starts.
            mGetMyCarList.setReqResultListener(new GetMyCarList.OnRespReceiveListener() {

                @Override
                public void onSuccess(List<MyCarBaseInfo> baseInfoList) {}

                @Override
                public void onSuccessBindList(final List<MyCarBaseInfo> baseInfoList) {
                    // 未绑定爱车,则不更新数据
                    if (baseInfoList.size() == 0) {
                        Log.d(TAG, "-------------------------------MyCar thread not get bind list");

                        synchronized (mLock) {
                            mMyCarList.clear();
                        }
                        mUpdateMyCarInfoDataCallback.updateMyCarInfoData(new ArrayList<MyCarInfoEntity>(), true);
                    } else {
                        // The location loop runs on its own thread because it blocks while waiting
                        // for each response.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // mRoundLock keeps rounds from overlapping, so two rounds never
                                // share mMyCar and mLocationDone.
                                synchronized (mRoundLock) {
                                synchronized (mLock) {
                                    mMyCarList.clear();
                                }
                                for (int i = 0; i < baseInfoList.size(); i++) {
                                    synchronized (mLock) {
                                        // The flag is reset under the lock before the request, so
                                        // a response that arrives before the wait still ends it.
                                        mMyCar = new MyCarInfoEntity();
                                        mMyCar.setCarNumber(baseInfoList.get(i).getName());
                                        mLocationDone = false;
                                    }
                                    mGetMyCarLocation.start((baseInfoList.get(i)).getCarNumber(),
                                            "1");

                                    synchronized (mLock) {

                                        try {
                                            Log.d(TAG,
                                                    "-------------------------------MyCar thread mlock.wait start");
                                            // The loop waits again after a wakeup with the flag
                                            // still unset. An interrupt ends the wait, and the
                                            // loop moves on to the next car.
                                            while (!mLocationDone) {
                                                mLock.wait();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                List<MyCarInfoEntity> carList;
                                synchronized (mLock) {
                                    // The callback gets a copy, so later rounds clearing
                                    // mMyCarList do not change it.
                                    carList = new ArrayList<MyCarInfoEntity>(mMyCarList);
                                }
                                if (carList.size() > 0) {
                                    mUpdateMyCarInfoDataCallback.updateMyCarInfoData(carList,
                                            true);
                                } else {
                                    mUpdateMyCarInfoDataCallback.updateMyCarInfoData(carList,
                                            false);
                                }
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public void onFail(String errmsg) {
                    synchronized (mLock) {
                        mMyCarList.clear();
                    }
                    mUpdateMyCarInfoDataCallback.updateMyCarInfoData(new ArrayList<MyCarInfoEntity>(), false);
                }
            });
            mGetMyCarList.start();
        }
    }

    // 获取爱车位置信息-成功回调
    @Override
    public void onSuccess(LocationInfoResponseBody mLocationInfoResponseBody) {
        synchronized (mLock) {
            // A response with empty latitude or longitude leaves the car out, but still wakes the
            // waiting thread.
            if (FileUtils.isTextEmpty(mLocationInfoResponseBody.getLat())
                    || FileUtils.isTextEmpty(mLocationInfoResponseBody.getLon())) {
                Log.i(TAG, "get MyCar location success,but lon null lat null");
            } else {
                mMyCar.setLastTime(mLocationInfoResponseBody.getTime());
                mMyCar.setAddress(mLocationInfoResponseBody.getAddress());
                mMyCar.setLatitude(Double.valueOf(mLocationInfoResponseBody.getLat()));
                mMyCar.setLongitude(Double.valueOf(mLocationInfoResponseBody.getLon()));
                mMyCarList.add(mMyCar);
            }

            Log.i(TAG, "MyCar thread mlock notify");
            mLocationDone = true;
            mLock.notify();
        }
    }

    // 获取爱车位置信息-失败回调
    @Override
    public void onFail(ResponseHead error) {
        synchronized (mLock) {
            // A failure for one car empties the list and drops cars already located in this round;
            // later cars can still be added.
            mMyCarList.clear();

            Log.i(TAG, "MyCar thread mlock notify");
            // The flag is set before notify, so the waiting loop sees it when it wakes.
            mLocationDone = true;
            mLock.notify();
        }

    }
}
