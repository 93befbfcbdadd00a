/*
 * Keeps one shared list of global-eye entities and redraws their map markers whenever a new list
 * is fetched for the city under the map center. A background ReverseGeoCodeThread wakes when a new
 * map-center position is set, or every ten seconds, and posts any changed, non-(0, 0) position to
 * GeoCoderHandler, which starts a Baidu reverse geocode. The geocode callback turns the city name
 * into a city code and passes it to GetGeyeListThread, whose success callback replaces the stored
 * list and redraws the markers through MarkerManagerLogic. New requests and marker drawing happen
 * only while the global-eyes switch flag from LbsDataAdapter is on. startGeyeListTask must run
 * before map-center requests lead to a search, and finishGeyeListTask stops both threads and drops
 * them so a later start builds new ones.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.cloud.globaleyes.synctask.BaseSyncTask;
import cn.sh.changxing.ct.mobile.cloud.globaleyes.synctask.GetGeyeListThread;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.adapter.LbsDataAdapter;
import cn.sh.changxing.ct.mobile.utils.DistrictCodeUtils;
import cn.sh.sis.globaleyes.entity.GlobalEyeEntity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class GlobalEyesInfoLogic {
  private static GlobalEyesInfoLogic mGlobalEyesInfoLogicInst = null;
  private LbsDataAdapter mLbsDataAdapter;
  
  /**
   * The list object is never replaced, so it also serves as the lock that setGlobalEyesList and
   * doAddMarkerOfGlobalEyesList synchronize on.
   */
  private List<GlobalEyeEntity> mGlobalEyesList;
  private OnGetGeyeListListenerImpl mOnGetGeyeListListenerImpl;
  /**
   * Set in the constructor and cleared by finishGeyeListTask; null means the task is finished,
   * which also turns map-center requests into no-ops.
   */
  private GetGeyeListThread mGetGeyeListThread;
  
  private ReverseGeoCodeThread mReverseGeoCodeThread;
  private Handler mGeoCoderHandler;
  
  /**
   * Synchronized so two threads racing on the first call still create only one instance.
   */
  public final static synchronized GlobalEyesInfoLogic getInstance() {    
    if(null == mGlobalEyesInfoLogicInst) {
      mGlobalEyesInfoLogicInst = new GlobalEyesInfoLogic();
    }
    return mGlobalEyesInfoLogicInst;
  }
  
  /**
   * The listener handed over in initGeyeListTask writes mGlobalEyesList and reads mLbsDataAdapter,
   * so those are created first.
   */
  private GlobalEyesInfoLogic() {
    initMemberData();
    initGeyeListTask();
  }
  
  private void initMemberData() {
    this.mGlobalEyesList = new ArrayList<GlobalEyeEntity>();
    this.mLbsDataAdapter = new LbsDataAdapter(EnvInfo.getInstance().getAppContext());
    // A Handler built with no arguments binds to the Looper of the thread running this
    // constructor, so geocode requests run on the thread that first calls getInstance.
    this.mGeoCoderHandler = new GeoCoderHandler();
  }
  
  /**
   * Builds nothing while a list thread is still held, so repeated calls before finishGeyeListTask
   * reuse the same threads.
   */
  private void initGeyeListTask() {
    if(this.mGetGeyeListThread == null) {
      EnvInfo envInfo = EnvInfo.getInstance();
      Context context = envInfo.getAppContext();
      this.mOnGetGeyeListListenerImpl = new OnGetGeyeListListenerImpl();
      this.mGetGeyeListThread = GetGeyeListThread.getInstance(mOnGetGeyeListListenerImpl, context);
      this.mReverseGeoCodeThread = new ReverseGeoCodeThread();
    }
  }
  
  public int getGlobalEyesListCount() {
    return this.mGlobalEyesList.size();
  }
  
  public boolean isGeyeListTaskInitialized() {
    return this.mGetGeyeListThread != null;
  }
  
  /**
   * Both threads are started together and only when the list thread is not alive, so calling this
   * again while they run does nothing.
   */
  public void startGeyeListTask() {
    initGeyeListTask();
    if(this.mGetGeyeListThread != null) {
      if(!this.mGetGeyeListThread.isAlive()) {
        this.mGetGeyeListThread.start();
        this.mReverseGeoCodeThread.start();
      }
    }
  }
  
  /**
   * notifyStop wakes the reverse-geocode thread so it exits at once instead of after its
   * ten-second wait; nulling both references lets the next start build fresh threads.
   */
  public void finishGeyeListTask() {
    if(this.mGetGeyeListThread != null) {
      this.mReverseGeoCodeThread.notifyStop();
      this.mGetGeyeListThread.finish();
      this.mReverseGeoCodeThread = null;
      this.mGetGeyeListThread = null;
    }
  }
  
  /**
   * Copies into the existing list under its lock instead of swapping the reference; a null
   * argument throws after clear(), so the stored list is left empty and the exception is only
   * logged.
   */
  private void setGlobalEyesList(List<GlobalEyeEntity> globalEyesList) {
    try {
      synchronized(this.mGlobalEyesList) {
        this.mGlobalEyesList.clear();
        for(int i=0; i<globalEyesList.size(); i++) {
          this.mGlobalEyesList.add(globalEyesList.get(i));
        }
      }
    }
    catch(Exception ex) {
      System.err.println("Exception:" + ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Removes all existing global-eye markers before adding one per entity, so a refresh replaces
   * markers rather than duplicating them; with the switch off nothing is removed or added.
   */
  public void doAddMarkerOfGlobalEyesList() {
    try {
      synchronized(this.mGlobalEyesList) {
        if(this.mGlobalEyesList != null)
        if(this.mLbsDataAdapter.getGlobalEyesSwitchFlag() == true) {
          MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
          markerManagerLogic.removeTypeOfMarkers(UserMarkerType.MARKER_GLOBAL_EYE);
          
          for(int i=0; i<this.mGlobalEyesList.size(); i++) {
            GlobalEyeEntity entity = this.mGlobalEyesList.get(i);
            BdLbsManagerAdapter bdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
            BaiduMap baiduMap = bdLbsManagerAdapter.getBaiduMap();
            
            PoiInfoEx poiInfo = PoiInfoEx.createGloalEyePoiInfoEx(entity);
            // The entity itself is attached to each marker alongside its PoiInfoEx form.
            markerManagerLogic.addMarker(baiduMap, poiInfo, UserMarkerType.MARKER_GLOBAL_EYE, false, entity);
          }
        }
      }
    }
    catch(Exception ex) {
      System.err.println("Exception:" + ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * Only reverse-geocode results are used; forward geocode results are ignored.
   */
  private class GetGeoCoderResult implements OnGetGeoCoderResultListener {
    public GetGeoCoderResult() {
      
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
      
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result ends here, so no city request is sent for that position.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d(this.getClass().getSimpleName(), "GeoCode result not found");
            return;
        }
        Log.d(this.getClass().getSimpleName(), "GEO lat to address:" + result.getAddress());
        
        ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
        GlobalEyesInfoLogic.this.setRequestCity(addressComponent.city);
    }
  }
  
  /**
   * Maps the city name to a code through DistrictCodeUtils and queues it on the list thread; the
   * request is dropped when the switch is off or the task has been finished.
   */
  private void setRequestCity(String cityName) {
    EnvInfo envInfo = EnvInfo.getInstance();
    DistrictCodeUtils districtCodeUtils = DistrictCodeUtils.getInstance(envInfo.getAppContext());
    String cityCode = districtCodeUtils.getCityCode(cityName);
    Log.i(this.getClass().getSimpleName(), "setRequestCity(): CityName=[" + cityName + "]"
                                          + ", cityCode=[" + cityCode + "]");
    if(this.mLbsDataAdapter.getGlobalEyesSwitchFlag() == true) {
        if(this.mGetGeyeListThread != null) {
            this.mGetGeyeListThread.setRequest(cityCode);                                    
        }
    }
    else {
        Log.d(this.getClass().getSimpleName(), "setRequestCity(): global eyes switch is off, request dropped.");
    }
  }
  
  /**
   * Sets (0, 0), which the worker skips without updating its last searched position, so a later
   * request for that same last position is still skipped.
   */
  public void clearRequestMapCenterGeo() {
    if(this.mReverseGeoCodeThread != null) {
      Log.d(this.getClass().getSimpleName(), "setRequestMapCenterGeo(): call ReverseGeoCodeThread.clearRequestGeo().");
      this.mReverseGeoCodeThread.clearRequestGeo();
    }
  }
  
  public void setRequestMapCenterGeo(LatLng geo) {
    if(this.mReverseGeoCodeThread != null 
        && this.mLbsDataAdapter.getGlobalEyesSwitchFlag() == true) {
      Log.d(this.getClass().getSimpleName(), "setRequestMapCenterGeo(): call ReverseGeoCodeThread.setRequestGeo() geo=[" + geo.toString() + "]");
      this.mReverseGeoCodeThread.setRequestGeo(geo);
    }
  }
  
  /**
   * Works as a latest-value handoff: callers overwrite one stored position, and only the value
   * present when the thread wakes is searched, so positions set in between are lost.
   */
  private class ReverseGeoCodeThread extends Thread {
    /**
     * Volatile because run() reads it outside any lock.
     */
    private volatile boolean mIsNotifiedToStop;
    
    private Object mWaitSetGeoObj;
    
    /**
     * Guards mLatitude and mLongitude so a reader never sees one coordinate from an old position
     * and one from a new one.
     */
    private Object mGeoLock;
    private double mLatitude;
    private double mLongitude;
    
    /**
     * Touched only by this thread; holds the last position actually sent for geocoding.
     */
    private double mSearchLatitude;
    private double mSearchLongitude;
    
    public ReverseGeoCodeThread() {
      this.mIsNotifiedToStop = false;
      this.mWaitSetGeoObj = new Object();
      this.mGeoLock = new Object();
      
      this.mLatitude = 0.0;
      this.mLongitude = 0.0;
    }
    
    /**
     * A notify with no waiting thread is lost, but the worker still rechecks the position after
     * its timeout.
     */
    private void notifyWaitSetGeoObj() {
      synchronized(this.mWaitSetGeoObj) {
        this.mWaitSetGeoObj.notify();
      }
    }
    
    /**
     * Returns on notify, timeout or a spurious wake-up; run() rechecks the stop flag and position
     * afterwards either way.
     */
    private void waitSetGeoObj(long millis) {
      try {
        synchronized(this.mWaitSetGeoObj) {
          this.mWaitSetGeoObj.wait(millis);
        }
      }
      catch(InterruptedException iex) {
        iex.printStackTrace();
      }
    }
    
    public void clearRequestGeo() {
      setRequestGeo(new LatLng(0.0, 0.0));
    }
    
    public void setRequestGeo(LatLng geo) {
      synchronized(this.mGeoLock) {
        this.mLatitude = geo.latitude;
        this.mLongitude = geo.longitude;
      }
      notifyWaitSetGeoObj();
    }
    
    public void notifyStop() {
      this.mIsNotifiedToStop = true;
      notifyWaitSetGeoObj();
    }
    
    @Override
    public void run() {
      // Seeds the last searched position with the current one, so a position set before start() is
      // treated as already searched.
      synchronized(this.mGeoLock) {
        this.mSearchLatitude = this.mLatitude;
        this.mSearchLongitude = this.mLongitude;
      }
      
      for(;;) {
        try {
          if(this.mIsNotifiedToStop == false) {
            waitSetGeoObj(10000);
          }
          else {
            break;
          }
          
          // Checked again after waking so that notifyStop exits without one last search.
          if(this.mIsNotifiedToStop == false) {
            double checkLatitude = 0.0;
            double checkLongitude = 0.0;
            
            synchronized(this.mGeoLock) {
              checkLatitude = this.mLatitude;
              checkLongitude = this.mLongitude;
            }
            
            // Skip unchanged positions and the cleared (0, 0) position.
            if( (mSearchLatitude != checkLatitude || mSearchLongitude != checkLongitude)
                   && (checkLatitude != 0.0 || checkLongitude != 0.0) ) {
              // Example: last searched (31.2, 121.4), current (31.3, 121.4) differs and is not (0,
              // 0), so it is sent; a current (0, 0) is skipped and the last searched values stay
              // unchanged.
              mSearchLatitude = checkLatitude;
              mSearchLongitude = checkLongitude;
              
              LatLng location = new LatLng(mSearchLatitude, mSearchLongitude);
              // The geocode itself runs on the handler's thread; this thread only posts the
              // position.
              Message msg = mGeoCoderHandler.obtainMessage();
              msg.obj = location;
              mGeoCoderHandler.sendMessage(msg);
            }
          }
          else {
            break;
          }
        }
        catch(Exception ex) {
          System.err.println("Exception:" + ex.getMessage());
          ex.printStackTrace();
        }
      }
      
      Log.d(this.getClass().getSimpleName(), "run(): ReverseGeoCodeThread exit!");
    }
  }
  
  private class OnGetGeyeListListenerImpl implements GetGeyeListThread.OnGetGeyeListListener {
    @Override
    public void onGetGeyeList(List<GlobalEyeEntity> globalEyeList, BaseSyncTask.SyncTaskResultStatus resultStatus) {
      // Other statuses are ignored, leaving the previous list and markers in place.
      if(resultStatus == BaseSyncTask.SyncTaskResultStatus.SUCCESS) {
        setGlobalEyesList(globalEyeList);
        
        // Markers are only added while the reverse-geocode thread exists.
        if(mReverseGeoCodeThread != null) {
          Log.i(this.getClass().getSimpleName(), "GeyeList size=[" + globalEyeList.size() + "]");
          doAddMarkerOfGlobalEyesList();
        }
      }
    }
  }
  
  /**
   * Holds one GeoCoder with its result listener for every request; handleMessage expects msg.obj
   * to be the LatLng posted by ReverseGeoCodeThread.
   */
  private class GeoCoderHandler extends Handler {
    private GeoCoder mGeoCoder;
    private GetGeoCoderResult mGetGeoCoderResult;
    
    public GeoCoderHandler() {
      this.mGeoCoder = GeoCoder.newInstance();
      this.mGetGeoCoderResult = new GetGeoCoderResult();
      this.mGeoCoder.setOnGetGeoCodeResultListener(mGetGeoCoderResult);
    }
    
    @Override
    public void handleMessage(Message msg) {
      LatLng location = (LatLng) msg.obj;
      Log.i(this.getClass().getSimpleName(), "run(): call GeoCoder.reverseGeoCode() which location=[" + location.toString() + "]");
      this.mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }
  }
}
