/*
 * Runs keyword searches for points of interest in the map's current city through the Baidu
 * PoiSearch service, ten results per page, and reports each finished page to the activity by
 * broadcast. search() arms a 60-second timeout, optionally shows the loading dialog, and sends the
 * request. The answer arrives in onGetPoiResult, which cancels the timeout, copies the page into
 * mPoiInfoExList and the page cache, and sets the first/last page flags. It then either broadcasts
 * at once or, when needSearchDetail is set, starts a thread that requests details one POI at a
 * time, blocking on WaitAnswer until onGetPoiDetailResult notifies it. If no answer comes in time,
 * NotifyTimeOut posts to mHandler, which closes the dialog, broadcasts the timeout action and
 * shows a toast.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.fragment.lbs.MapViewFragment;
import cn.sh.changxing.ct.mobile.view.widget.entity.PullToRefreshListViewCommonEntity;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchPoiLogic implements OnGetPoiSearchResultListener{
	/**
	 * Single shared instance, created lazily by getInstance; its lists and flags persist across
	 * searches and activities.
	 */
	private static SearchPoiLogic mSearchPoiLogic=null;
	private PoiSearch mPoiSearch=null;
	/**
	 * Monitor pairing the detail thread with onGetPoiDetailResult: the thread waits after each
	 * detail request and each successful detail answer notifies it.
	 */
	private Object WaitAnswer=new Object();
	public ArrayList<PoiInfoEx> mPoiInfoExList = new ArrayList<PoiInfoEx>();
    public ArrayList<PoiInfoDetailEx> mPoiDetailList = new ArrayList<PoiInfoDetailEx>();
    private ArrayList<PoiInfoDetailEx> mIndexPoiDetailList = new ArrayList<PoiInfoDetailEx>();
    /**
     * Cache of result pages keyed by zero-based page number; each value is a copy of that page's
     * POIs.
     */
    public Map<Integer, ArrayList<PoiInfoEx>> mPoiInfoMap=new HashMap<Integer, ArrayList<PoiInfoEx>>();
    private static LbsActivity mActivity=null;
    /**
     * Number of detail answers expected for the current page; onGetPoiDetailResult compares its
     * collected count against it.
     */
    private int mPoiCount=0;
    private final String SEARCH_POI_TIMEOUT="cn.sh.changxing.ct.mobile.logic.lbs.search.poi.timeout";
    private static final int MSG_RECEIVED_TIME_OUT=17;
    private static final int LOAD_DATA_FINISH=1;
    private final String LOG_TAG="SearchPoiLogic";
    private boolean isLastPage=false;//是否最后一页
    private boolean isFirstPage=false;//是否第一页
    private int pageCount=0;//总共页数
    private static boolean mIsFirstLoad = false;
    protected DialogLoading mProgressDialog;
    private boolean needSearchDetail=false;
    /**
     * Set to null once cancelled by onGetPoiResult or NotifyTimeOut, and recreated by search when
     * needed.
     */
    private Timer mTimeOutNotify = new Timer();//主线程超时通知
    private SearchPoiLogic(){
    	initObjects();
    }
    /**
     * Casts cxt to LbsActivity, so any other Context type throws ClassCastException. When the
     * activity changes, the dialog is dropped so showLoadDialog builds a new one for the new
     * activity.
     */
    public static synchronized SearchPoiLogic getInstance(Context cxt)
    {
        if (mSearchPoiLogic == null)
        	mSearchPoiLogic = new SearchPoiLogic();
        if (mActivity != cxt) mSearchPoiLogic.mProgressDialog = null;
        mActivity = (LbsActivity)cxt;
        return mSearchPoiLogic;
    }
    private void initObjects()
    {
    	 mPoiSearch = PoiSearch.newInstance();
    	 mPoiSearch.setOnGetPoiSearchResultListener(this);	
    }
    //pageNum, 分页编号，由于返回数据有容量限制(每页10条)，需要分页读取，返回第page页的数据 从0开始
    public void search(String key,int pageNum,boolean isFirstLoad){
    	// Kept in a field because the asynchronous callbacks later decide on dialog handling and
    	// the broadcast extra from it.
    	mIsFirstLoad=isFirstLoad;
    	synchronized (this) {
    	// Guarded by the same lock that onGetPoiResult and NotifyTimeOut use when they cancel and
    	// null the timer.
    	if(mTimeOutNotify==null)mTimeOutNotify=new Timer();
    	// Fires after 60000 ms unless onGetPoiResult cancels the timer first.
    	mTimeOutNotify.schedule(new NotifyTimeOut(), 60000);
    	}
    	Log.i(LOG_TAG, "开始城市内检索，key是："+key+"...pageNum:"+pageNum);
    	if(!needSearchDetail){
    		if(mIsFirstLoad)showLoadDialog();  		
    	}
    	MapViewFragment mapView=mActivity.getMapViewFragment();
    	String currCity=mapView.getCurrCity();
    	// A null or empty city falls back to the default city string resource.
    	if(currCity==null||"".equals(currCity)){
    		currCity=mActivity.getString(R.string.lbs_offline_map_current_default_city);
    		Log.i(LOG_TAG, "当前定位未成功，暂时使用缺省值：上海市");
    	}
		// The result is delivered asynchronously to onGetPoiResult; pageNum starts at 0.
		mPoiSearch.searchInCity(new PoiCitySearchOption()//pageCapacity每页数量
    			.city(currCity)
    			.keyword(key)
    			.pageNum(pageNum)
    			.pageCapacity(10));		
    }
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// A failed detail answer is only logged; it is neither counted nor does it notify the
		// waiting thread.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.i(LOG_TAG, "不能取得POI详细信息...");
		}else{
			Log.i(LOG_TAG, "取得详情的POI地址："+result.getAddress());
			mIndexPoiDetailList.add(new PoiInfoDetailEx(result));
			// Broadcast happens once per page, when the collected count reaches mPoiCount; with 10
			// POIs, that is after the tenth successful detail.
			if(mIndexPoiDetailList.size()==mPoiCount){
				if(mIsFirstLoad)dismissLoadDialog();
				// Appended rather than replaced, so mPoiDetailList grows across pages until
				// clearData runs.
				mPoiDetailList.addAll(mIndexPoiDetailList);
				for(PoiInfoDetailEx detailObj: mPoiDetailList){
					Log.i(LOG_TAG,"刷新前取得的detail名称："+detailObj.getPoiName()+"--地址:"+detailObj.getAddress()+"--URL:"+detailObj.getDetailUrl());
				}
				
				// 发送刷新结束广播
				Intent intent = new Intent();
				intent.setAction("cn.sh.changxing.ct.mobile.logic.lbs.search.poi.finish");
				intent.putExtra("IsFirstLoad", mIsFirstLoad);//为了判断是否第一次搜索
				intent.putExtra("isLastPage", isLastPage);
				intent.putExtra("isFirstPage", isFirstPage);
				intent.putExtra("pageCount", pageCount);
				mActivity.sendBroadcast(intent);
			}
			// Releases the detail thread so it sends the next detail request.
			synchronized (WaitAnswer){
		     	WaitAnswer.notify();	
				Log.i(LOG_TAG,"继续通知。。");
		    }
		}		
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		Log.i("onGetPoiResult start...", (mTimeOutNotify==null)?"YES":"NO");
		synchronized (this) {
			// The answer arrived, so the pending timeout is dropped; doing this under the lock
			// means only one of this method and NotifyTimeOut nulls the timer.
			if(mTimeOutNotify!=null){ mTimeOutNotify.cancel(); mTimeOutNotify=null;}
		}
		// On error, the lists, flags and cache are left as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.i(LOG_TAG, "不能取得POI信息...");
			Toast.makeText(mActivity, mActivity.getString(R.string.lbs_search_poi_no_data), Toast.LENGTH_SHORT).show();
			dismissLoadDialog();
			return;
		}
	    List<PoiInfo> listPoiInfo = new ArrayList<PoiInfo>();
		listPoiInfo = result.getAllPoi();
		Log.i(LOG_TAG, "取得PoiInfoList的size..."+listPoiInfo.size());
		mPoiInfoExList.clear();
		for (PoiInfo info : listPoiInfo) {
			mPoiInfoExList.add(new PoiInfoEx(info));
		}
		//获取总共几页
		if(result.getCurrentPageNum()==0){
			isFirstPage = true;
			pageCount=result.getTotalPageNum();
			Log.i(LOG_TAG, "这是第一页...");
		}else{
			isFirstPage = false;
			Log.i(LOG_TAG, "这不是第一页...");
			
		}
		Log.i(LOG_TAG, "当前是第" +(result.getCurrentPageNum() + 1) + "页-----一共有"+pageCount+"页");
		if (result.getCurrentPageNum() + 1 == pageCount) {
			isLastPage = true;
			Log.i(LOG_TAG, "这是最后一页...");
		} else {
			isLastPage = false;
			Log.i(LOG_TAG, "这不是最后一页...");
		}
		int page = result.getCurrentPageNum();
		// Published through a static field so the list view entity sees which page was loaded.
		PullToRefreshListViewCommonEntity.mCurrentPage = page;
		Log.i(LOG_TAG, "----当前是第" + PullToRefreshListViewCommonEntity.mCurrentPage + "页");
		if (mPoiInfoExList != null) {
			//如果当前页与最小页的差达到10，则 清除map
			if(result.getCurrentPageNum() - 10 >= 0){
				if(mPoiInfoMap.get(result.getCurrentPageNum()-10)!=null){
					mPoiInfoMap.remove(result.getCurrentPageNum()-10);
				}
			}
			// A page is cached only while fewer than 11 entries exist. The copy keeps cache
			// entries independent of later changes to mPoiInfoExList.
			if(mPoiInfoMap.size()<11){//最多缓存11页数据，实际使用的是前10页，第11的数据用来判断是否加载下一页，如果加载下一页，去掉第一页，加上第11页数据
				mPoiInfoMap.put(result.getCurrentPageNum(), new ArrayList<PoiInfoEx>(mPoiInfoExList));
			}
			
			if(needSearchDetail){		
					if(mIsFirstLoad)showLoadDialog();
					
			        // A fresh list per page restarts the count that onGetPoiDetailResult compares
			        // with mPoiCount.
			        mIndexPoiDetailList = new ArrayList<PoiInfoDetailEx>();
			        mPoiCount=mPoiInfoExList.size();       	
			        Log.i(LOG_TAG, "取得的POI数量："+mPoiCount);
			        // Runs on its own thread because each iteration blocks in WaitAnswer.wait()
			        // until the detail answer arrives.
			        new Thread(new Runnable(){
			         		public void run(){ 						
			                for(int i=0;i<mPoiInfoExList.size();i++){
			               	 	PoiDetailSearchOption detailOption=new PoiDetailSearchOption();
			               	 	detailOption.poiUid(mPoiInfoExList.get(i).uid);
			             	 
			               	 	mPoiSearch.searchPoiDetail(detailOption);

			               	 	Log.i(LOG_TAG,"取得的POI ADDRESS："+mPoiInfoExList.get(i).address);
				               	 	 synchronized (WaitAnswer){
				             		 	try {
				             		 		WaitAnswer.wait();
				             		 		Log.i(LOG_TAG,"已发送详情检索，等待回应。。");
				             				} catch (InterruptedException e) {
				             		 		e.printStackTrace();
				             			}
				                }
			                }  
			        			}}).start();

			}else{
				// Without detail lookups, the page is complete now, so the same finish broadcast
				// is sent immediately.
				dismissLoadDialog();
				Intent intent = new Intent();
				intent.setAction("cn.sh.changxing.ct.mobile.logic.lbs.search.poi.finish");
				intent.putExtra("IsFirstLoad", mIsFirstLoad);//为了判断是否第一次搜索
				intent.putExtra("isLastPage", isLastPage);
				intent.putExtra("isFirstPage", isFirstPage);
				intent.putExtra("pageCount", pageCount);
				mActivity.sendBroadcast(intent);
			}
		} else {
			Toast.makeText(mActivity, mActivity.getString(R.string.lbs_search_poi_no_data), Toast.LENGTH_SHORT).show();
			dismissLoadDialog();
			Log.i(LOG_TAG, "取得的POI=null...");
			clearData();
		}

	}
	/**
	 * Swaps in new empty lists instead of clearing, so holders of the old lists keep their
	 * contents; mPoiInfoMap is not touched.
	 */
	public void clearData() {
		mPoiInfoExList = new ArrayList<PoiInfoEx>();
		mIndexPoiDetailList = new ArrayList<PoiInfoDetailEx>();
		mPoiDetailList = new ArrayList<PoiInfoDetailEx>();
	}
    protected void showLoadDialog(){
    	 // Created lazily against the current activity. Exceptions from show() are caught and
    	 // printed so they do not propagate to the caller.
    	 if (mProgressDialog == null)mProgressDialog = new DialogLoading(mActivity);
         if (!mProgressDialog.isShowing()) {
             mProgressDialog.setMessage(mActivity.getString(R.string.lbs_offline_map_loading_tip));
             mProgressDialog.setCancelable(true);
             try{
             	mProgressDialog.show();
             }catch(Exception e){
             	e.printStackTrace();
             }
         }
    }
    public void dismissLoadDialog(){
    	if(mProgressDialog!= null &&mProgressDialog.isShowing())mProgressDialog.dismiss();
    }
    /**
     * Created with the instance, so it runs on the looper of the thread that constructs the
     * singleton. The timer thread hands the timeout here so the dialog, broadcast and toast run on
     * that thread instead.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == MSG_RECEIVED_TIME_OUT) {
				dismissLoadDialog();
				Intent intent = new Intent();
				intent.setAction(SEARCH_POI_TIMEOUT);
				mActivity.sendBroadcast(intent);
				Toast.makeText(mActivity, mActivity.getString(R.string.lbs_search_poi_timeout_text), Toast.LENGTH_SHORT).show();
			}
		};
    };
    /**
	 * 主线程超时通知对象
	 */
	public class NotifyTimeOut extends TimerTask {
		/**
		 * Records which timer scheduled this task, so a task from an earlier search can tell that
		 * it is stale.
		 */
		private final Timer mTimer = mTimeOutNotify;
		public void run() {
			try {
				synchronized (SearchPoiLogic.this) {
					// If a result already arrived or a newer timer replaced this one, the timeout
					// is ignored.
					if (mTimeOutNotify != mTimer) return;
					mTimeOutNotify.cancel();
					mTimeOutNotify = null;
				}
				Message msg = new Message();
				msg.what = MSG_RECEIVED_TIME_OUT;
				mHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
