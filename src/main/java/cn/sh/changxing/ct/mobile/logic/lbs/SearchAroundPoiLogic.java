/*
 * Runs Baidu nearby POI searches and passes their results to registered Android Handlers as
 * Messages. A keyword search arms a 60-second Timer. onGetPoiResult cancels that timer, caches the
 * page in SearchDataManage and reports page counts; if the timer fires first, it reports a timeout
 * code instead. searchAroundPoiDetail queues POIs onto two worker threads. One asks for each POI's
 * detail and waits up to 10 seconds for onGetPoiDetailResult before the next. The other fetches
 * picture addresses through PicAddressCapture, whose onSuccess caches and reports them. Each
 * result kind reaches only the callbacks registered for its MessageCallBackType.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * POI检索 ，实现OnGetPoiSearchResultListener接口，处理各种消息
 */
public class SearchAroundPoiLogic
        implements OnGetPoiSearchResultListener,
        PicAddressCapture.OnPicAddressCaptureListener {

    /**
     * Sent as both TotalPageNum and CurrentPageNum when the search reports NETWORK_ERROR.
     */
    public static final int ERROR_CODE_GET_POI_RESULT_ALLPOI_NULL = -1;
    /**
     * Sent as TotalPageNum by NotifyTimeOut, paired with -3 as CurrentPageNum, when no list result
     * arrives within 60 seconds.
     */
    public static final int ERROR_CODE_GET_POI_RESULT_TIMEOUT = -2;
    /**
     * Results per page requested from each nearby search.
     */
    public static final int SEARCH_PAGE_CAPACITY = 10;
    /**
     * Search radius handed to PoiNearbySearchOption.radius, in meters.
     */
    private static final int mRadius = 5000;
    private final String TAG = getClass().getSimpleName();
    private static SearchAroundPoiLogic sInstance;

    private PoiSearch mPoiSearch = null;
    private DetailSearchRunnable mDetailSearchRunnable;

    /**
     * Monitor the detail worker waits on after each detail request; onGetPoiDetailResult notifies
     * it so the next POI can be requested.
     */
    private Object mWaitDetailAnswer = new Object();
    /**
     * Non-null while a detail worker runs; the worker sets it back to null when its stack drains,
     * so the next searchAroundPoiDetail starts a new thread.
     */
    private Thread mThreadDetailSearch;
    private Thread mThreadGetPic;

    private PicSearchRunnable mPicSearchRunnable;
    protected DialogLoading mProgressDialog;

    /**
     * Armed for each list search; closeTimeOut cancels and nulls it, and a cancelled Timer cannot
     * take new tasks, so searchNormalAroundPoi recreates it when null.
     */
    private Timer mTimeOutNotify = new Timer();

    /**
     * 消息类型
     */
    public enum MessageCallBackType {
        /** 详细 */
        POIINFO_DETAIL,
        /** 列表 */
        POIINFO_LIST,
        /** 图片地址 */
        POIINFO_PIC_ADDR
    }

    /**
     * 消息回调
     */
    public class MessageCallBack {
        /** 消息 */
        public Handler mHandler;
        /** 类型 */
        public MessageCallBackType mType;
        /** 消息编码 */
        public int mMegWhat;

        public MessageCallBack(Handler handler, MessageCallBackType type, int what) {
            mHandler = handler;
            mType = type;
            mMegWhat = what;
        }

        /**
         * Matches on handler identity, type and what code; registeredMsgCallBack uses it to skip
         * duplicates. Its parameter is MessageCallBack, so it overloads Object.equals and
         * collection methods that call equals(Object) do not reach it.
         */
        public boolean equals(MessageCallBack m) {
            return (m.mHandler == mHandler) && (m.mType == mType) && (m.mMegWhat == mMegWhat);
        }
    }

    /**
     * Registered callbacks, read and changed only inside synchronized instance methods.
     */
    private ArrayList<MessageCallBack> mMessageCallBack;

    /**
     * 获取cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic实例
     * @return cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic
     */
    public static synchronized SearchAroundPoiLogic getInstance() {
        if (sInstance == null) {
            sInstance = new SearchAroundPoiLogic();
        }
        return sInstance;
    }

    /**
     * 析构 cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic
     */
    public synchronized static void destroy() {
        if (sInstance != null) {
            // Locks the detail runnable so the worker cannot pop while pending POIs are cleared
            // and the Baidu search object is released.
            synchronized (sInstance.mDetailSearchRunnable) {
                sInstance.mDetailSearchRunnable.mStack.clear();
                sInstance.mPoiSearch.destroy();
            }
            // Cancels any pending timeout so it cannot report after teardown; the next getInstance
            // builds a fresh instance.
            sInstance.closeTimeOut();
            sInstance = null;
        }
    }

    private SearchAroundPoiLogic() {
        mMessageCallBack = new ArrayList<MessageCallBack>();

        initObjects();
    }

    /**
     * 初始化POI检索对象
     */
    private void initObjects() {
        // Results of every search started on this object come back through this instance's
        // listener methods.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mDetailSearchRunnable = new DetailSearchRunnable();
        mPicSearchRunnable = new PicSearchRunnable();
    }

    /**
     * 常规查询
     * @param keyName 关键字，搜索词，如"肯德基"，"水果超市"等
     * @param pagesNumber 从0开始，到限定条数为止
     * @param position 当前定位位置
     */
    public void searchNormalAroundPoi(String keyName, int pagesNumber, LatLng position) {
        Log.i(TAG, "key："+keyName+ " index:"+pagesNumber + " latlng:"+position);
        // A null or blank keyword starts nothing: no timer, no search, no callback.
        if (keyName != null && !keyName.trim().isEmpty()) {
            synchronized (this) {
                // closeTimeOut leaves the field null after any result or timeout, so each later
                // search needs a new Timer.
                if (mTimeOutNotify == null) {
                    Log.i(TAG, "create timer");
                    mTimeOutNotify = new Timer();
                }
                mTimeOutNotify.schedule(new NotifyTimeOut(), 60 * 1000);
            }

            // Results arrive asynchronously in onGetPoiResult; pageNum is zero-based, so page 0
            // holds the nearest SEARCH_PAGE_CAPACITY hits, sorted by distance.
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(position).sortType(PoiSortType.distance_from_near_to_far)
                    .radius(mRadius).keyword(keyName)
                    .pageNum(pagesNumber).pageCapacity(SEARCH_PAGE_CAPACITY));
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Any reply, error or not, stops the timeout so it does not report as well.
        closeTimeOut();

        // Error mapping: a null result is only logged. RESULT_NOT_FOUND reports 0 pages at page 0,
        // and NETWORK_ERROR reports -1/-1. Any other error is logged with no callback.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (result == null) {
                Log.i(TAG, "PoiResult null");
                return;
            }
            if (SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                callMessageCallBackForPoiResult(0, 0);
            } else if (SearchResult.ERRORNO.NETWORK_ERROR == result.error) {
                callMessageCallBackForPoiResult(ERROR_CODE_GET_POI_RESULT_ALLPOI_NULL,
                        ERROR_CODE_GET_POI_RESULT_ALLPOI_NULL);
            } else {
                Log.i(TAG, "PoiResult error==" + result.error);
            }
            return;
        }

        // An error-free reply with no POIs is reported like not found: 0 total, page 0.
        if (result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
            callMessageCallBackForPoiResult(0, 0);
            return;
        }

        ArrayList<PoiInfoEx> infos = new ArrayList<PoiInfoEx>();
        for (PoiInfo info : result.getAllPoi()) {
            infos.add(new PoiInfoEx(info));
        }

        // Cached under the page number the reply carries, so fetching the same page again
        // overwrites it.
        SearchDataManage.getInstance().setPoiInfoList(result.getCurrentPageNum(), infos);
        Log.i(TAG, "onGetPoiResult save page:" + result.getCurrentPageNum());

        // Handlers get the service's total page count and the page just cached, for example
        // TotalPageNum 3 and CurrentPageNum 1 after fetching page 1 of three.
        callMessageCallBackForPoiResult(result.getTotalPageNum(), result.getCurrentPageNum());
    }

    /**
     * Synchronized with registration so the list cannot change while iterating; each POIINFO_LIST
     * callback gets its own Bundle.
     */
    private synchronized void callMessageCallBackForPoiResult(int totalPNumber, int currentNumber) {
        for (MessageCallBack m : mMessageCallBack) {
            if (m.mType == MessageCallBackType.POIINFO_LIST) {
                Log.i(TAG, "callMessageCallBackForPoiResult TotalPageNum:" + totalPNumber
                        + " CurrentPageNum:" + currentNumber + " what:" + m.mMegWhat
                        + " handelr:" + m.mHandler);
                Bundle bundle = new Bundle();
                bundle.putInt("TotalPageNum", totalPNumber);
                bundle.putInt("CurrentPageNum", currentNumber);

                sendMessage(m, bundle);
            }
        }
    }

    /**
     * 获取当前POI的详细信息
     * @param list 附近的POI
     * @return 开始查询返回true，列表为空返回false
     */
    public boolean searchAroundPoiDetail(ArrayList<PoiInfoEx> list) {
        boolean result = false;
        if (list == null || list.isEmpty()) {
            result = false;
        } else {
            // The runnable is also its worker's lock, so queueing and the worker's empty check
            // cannot interleave. A null thread means no worker is running and one is started;
            // otherwise the running worker picks up the new POIs.
            synchronized (mDetailSearchRunnable) {
                mDetailSearchRunnable.addData(list);
                if (mThreadDetailSearch == null) {
                    mThreadDetailSearch = new Thread(mDetailSearchRunnable);
                    mThreadDetailSearch.start();
                }
            }

            // Picture addresses for the same list are fetched in parallel on their own worker.
            startGetPicAddr(list);
            result = true;
        }

        return result;
    }

    @Override
    public void onSuccess(String uid, String uri) {
        // Cached before handlers are told, so they can read the address from SearchDataManage by
        // the uid they receive.
        SearchDataManage.getInstance().setDetailPicAddr(uid, uri);
        callMessageCallBackForPicAddress(uid, uri);
    }

    /**
     * Failures are dropped: no cache entry and no callback for that uid.
     */
    @Override
    public void onFail(String error) {
    }

    /**
     * Each POIINFO_PIC_ADDR callback gets a Bundle with keys uid and pic_add.
     */
    private synchronized void callMessageCallBackForPicAddress(String uid, String uri) {
        for (MessageCallBack m : mMessageCallBack) {
            if (m.mType == MessageCallBackType.POIINFO_PIC_ADDR) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("pic_add", uri);

                sendMessage(m, bundle);
            }
        }
    }

    /**
     * 开始获取图片地址
     * @param list 列表
     * @return 开启线程成功返回true，否则返回false
     */
    public boolean startGetPicAddr(ArrayList<PoiInfoEx> list) {
        boolean result = false;
        if (list == null || list.isEmpty()) {
            result = false;
        } else {
            synchronized (mPicSearchRunnable) {
                mPicSearchRunnable.addData(list);
                if (mThreadGetPic == null) {
                    mThreadGetPic = new Thread(mPicSearchRunnable);
                    mThreadGetPic.start();
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Detail worker: pops one POI at a time, requests its detail, then blocks in lockWaitDetail
     * until the answer comes or 10 seconds pass.
     */
    private class DetailSearchRunnable implements Runnable {
        private Stack<PoiInfoEx> mStack;

        public DetailSearchRunnable() {
            mStack = new Stack<PoiInfoEx>();
        }

        /**
         * Pushes in reverse so pops follow list order: [A, B, C] pushes C, B, A, and A is
         * requested first. A later batch lands on top and is served before what remains of an
         * earlier one.
         */
        public void addData(ArrayList<PoiInfoEx> list) {
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    mStack.push(list.get(i));
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    // The thread field is cleared under the same lock queueing callers take. A
                    // caller therefore either sees the worker still running, which pops its POIs,
                    // or sees null and starts a new thread.
                    if (mStack.size() == 0) {
                        mThreadDetailSearch = null;
                        break;
                    }
                    PoiInfoEx infoEx = mStack.pop();

                    PoiDetailSearchOption p = new PoiDetailSearchOption();
                    p.poiUid(infoEx.uid);
                    mPoiSearch.searchPoiDetail(p);
                }

                // Waits outside the lock so new POIs can be queued while a detail request is
                // pending.
                lockWaitDetail();
            }
        }
    }

    /**
     * 获取图片地址数据
     */
    private class PicSearchRunnable implements Runnable {
        private Stack<String> mStack;
        private PicAddressCapture mPicAddressCapture;

        public PicSearchRunnable() {
            mStack = new Stack<String>();
            mPicAddressCapture = new PicAddressCapture();
            mPicAddressCapture.setListener(SearchAroundPoiLogic.this);
        }

        /**
         * Same reverse push as the detail worker, so uids are fetched in list order.
         */
        public void addData(ArrayList<PoiInfoEx> list) {
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    mStack.push(list.get(i).uid);
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                String uid;
                synchronized (this) {
                    if (mStack.size() == 0) {
                        mThreadGetPic = null;
                        break;
                    }
                    uid = mStack.pop();
                }
                // The uid is taken under the lock but fetched outside it, so callers can queue
                // more uids while a fetch runs.
                mPicAddressCapture.startGetPicUri(uid);
            }
        }
    }

    /**
     * Bounded wait: if no detail answer notifies within 10 seconds, the worker moves on to the
     * next POI anyway; an interrupt is printed and also ends the wait.
     */
    private void lockWaitDetail() {
        synchronized (mWaitDetailAnswer) {
            try {
                mWaitDetailAnswer.wait(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void unlockWaitDetail() {
        synchronized (mWaitDetailAnswer) {
            mWaitDetailAnswer.notify();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Released first, for failures too, so an unusable answer does not hold the worker for the
        // full 10 seconds.
        unlockWaitDetail();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            PoiInfoDetailEx detailEx = new PoiInfoDetailEx(result);
            // Cached by uid before callbacks fire, so handlers can look it up by the uid they
            // receive.
            SearchDataManage.getInstance().setPoiInfoDetailData(detailEx.getUid(), detailEx);

            Log.i(TAG, result.getName());

            callMessageCallBackForPoiDetailResult(detailEx.getUid());
        } else {
            Log.i(TAG, "不能取得POI详细信息...");
        }
    }

    /**
     * Only non-empty uids are reported; POIINFO_DETAIL handlers get the uid string itself as
     * Message.obj, not a Bundle.
     */
    private synchronized void callMessageCallBackForPoiDetailResult(String uid) {
        if (uid != null && !uid.isEmpty()) {
            for (MessageCallBack m : mMessageCallBack) {
                if (m.mType.equals(MessageCallBackType.POIINFO_DETAIL)) {
                    sendMessage(m, uid);
                }
            }
        }
    }

    /**
     * Builds a new Message carrying the callback's what code; the Handler processes it on its own
     * thread.
     */
    private void sendMessage(MessageCallBack m, Object obj) {
        Message message = new Message();
        message.what = m.mMegWhat;
        message.obj = obj;
        m.mHandler.sendMessage(message);
    }

    /**
     * 弹出启动对话框
     * @param ctx 环境
     */
    public void showLoadDialog(Context ctx) {
        // Created once and reused until dismissLoadDialog nulls it, so the first context passed is
        // kept until then.
        if (mProgressDialog == null) mProgressDialog = new DialogLoading(ctx);

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(ctx.getString(R.string.lbs_offline_map_loading_tip));
            mProgressDialog.setCancelable(true);
            // Errors from show() are printed and swallowed, leaving the dialog unshown.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消对话框
     */
    public void dismissLoadDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Nulled after dismissal so the next showLoadDialog builds a dialog for the
                // context it is given.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires 60 seconds after a list search with no reply. It closes the timer, then reports -2 and
     * -3 to list callbacks; a reply arriving later is still reported normally.
     */
    public class NotifyTimeOut extends TimerTask {
        @Override
        public void run() {
            try {
                closeTimeOut();

                SearchAroundPoiLogic.this.callMessageCallBackForPoiResult(
                        ERROR_CODE_GET_POI_RESULT_TIMEOUT, -3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with the timer creation in searchNormalAroundPoi; once the field is null,
     * repeated calls do nothing further.
     */
    private synchronized void closeTimeOut() {
        Log.i(TAG, " mTimeOutNotify.cancel");
        if (mTimeOutNotify != null) {
            mTimeOutNotify.cancel();
            mTimeOutNotify = null;
        }
    }

    /**
     * 登记消息回调
     * @param type 类型
     * @param handler 处理
     * @param what 编码
     */
    public synchronized void registeredMsgCallBack(MessageCallBackType type, Handler handler, int what) {
        // Null handlers are ignored. An entry equal in handler, type and what is not added twice,
        // but the same handler may register under several types or codes.
        if (handler != null) {
            MessageCallBack callBack = new MessageCallBack(handler, type, what);
            boolean b = false;

            for (MessageCallBack callBack1 : mMessageCallBack) {
                if (callBack1.equals(callBack)) {
                    b = true;
                    break;
                }
            }

            if (!b) {
                mMessageCallBack.add(callBack);
            }
        }
    }

    /**
     * 取消注册消息回调
     * @param handler 处理
     */
    public synchronized void unregisteredMsgCallBack(Handler handler) {
        // Removes only the first entry found for this handler; its entries under other types or
        // codes stay registered.
        if (handler != null) {
            for (int i = 0; i < mMessageCallBack.size(); i++) {
                if (handler.equals(mMessageCallBack.get(i).mHandler)) {
                    mMessageCallBack.remove(i);
                    break;
                }
            }
        }
    }

}
