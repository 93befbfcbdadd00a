/*
 * Central hub for the music feature: a single shared instance holds per-event-id listener
 * registries for five event categories, the current play list, and the binding to the player
 * service. Messages enter through handleMessage, which picks a category by msg.what and calls each
 * listener registered under that exact id. init must run first: it creates the registries, starts
 * and binds the service, and loads the saved play list. When the service disconnects, a timer
 * keeps rebinding until onServiceConnected sets the service again. Play-list changes update the
 * in-memory list and are written to the database through the DB controller.
 */
package cn.sh.changxing.ct.mobile.logic.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicSystemEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicUIEventListener;
import cn.sh.changxing.ct.mobile.music.service.MusicPlayerServiceCTL;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MusicController  implements MusicDispatcherListener {
    
    private static MyLogger logger = MyLogger.getLogger(MusicController.class.getSimpleName());
    /**
     * Single shared instance, created lazily by getInstance on its first call.
     */
    private static MusicController mInstance = null;

    private MusicHttpController mHttpController;
    private  MusicDBController mDBController;
    
    //各种事件监听器
    private SparseArray<Map<String, MusicHttpEventListener> > mHttpEventListeners;
    /**
     * Each registry maps an event id to listeners keyed by listener class name, so there is at
     * most one instance per class per id. All five stay null until init creates them, and until
     * then the add and remove methods do nothing.
     */
    private SparseArray<Map<String, MusicDLEventListener> > mDLEventListeners;
    private SparseArray<Map<String, MusicPlayerEventListener> > mPlayerEventListeners;
    private SparseArray<Map<String, MusicSystemEventListener> > mSystemEventListeners;
    private SparseArray<Map<String, MusicUIEventListener> > mUIEventListeners;
    
    //播放列表
    private List<MusicItem> mPlayList = new ArrayList<MusicItem>();

    /**
     * Null until onServiceConnected runs, and null again after a disconnect, so callers of
     * getMusicPlayerService must handle null.
     */
    private IMusicPlayerService mMusicPlayerService = null;
    /**
     * Non-null only while reconnect attempts are scheduled after a disconnect; PositionTimer
     * cancels and clears it once the service is back.
     */
    private Timer mStartServiceTimer = null;
    
    /**
     * Not synchronized. The first call creates the instance, and init must still be called
     * separately before the registries exist.
     */
    public static MusicController getInstance(){
        if(mInstance ==null){
            mInstance = new MusicController();
        }
        return mInstance;
    }

    /**
     * Must run before handleMessage, because the dispatch methods read the registries without a
     * null check. Calling it again replaces every registry, which drops all registered listeners.
     */
    public void init(){
        logger.d("------------MusicController init-----------------------------");
        mHttpEventListeners = new SparseArray<Map<String,MusicHttpEventListener>>();
        mDLEventListeners = new SparseArray<Map<String,MusicDLEventListener>>();
        mPlayerEventListeners = new SparseArray<Map<String,MusicPlayerEventListener>>();
        mSystemEventListeners = new SparseArray<Map<String,MusicSystemEventListener>>();
        mUIEventListeners = new SparseArray<Map<String,MusicUIEventListener>>();
        
        mHttpController = new MusicHttpControllerImpment();
        mDBController = MusicDBControllerImplement.getInstance();

        // Starting the service before binding keeps it running on its own after an unbind, as
        // Android does for started services. The bind is asynchronous, so mMusicPlayerService is
        // still null when init returns.
        Intent iintent = new Intent(MusicPlayerServiceCTL.class.getName());
        MobileApplication.getInstance().startService(iintent);
        MobileApplication.getInstance().bindService(iintent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // 从数据库读取上次保存的播放列表
        try {
            // Only a disk I/O error falls back to an empty list; any other exception from the DB
            // controller propagates out of init.
            mPlayList = mDBController.getPlayList();

        } catch (SQLiteDiskIOException e) {
            mPlayList = new ArrayList<MusicItem>();
            e.printStackTrace();
        }
        
       
    }
    
    public IMusicPlayerService getMusicPlayerService(){
       return mMusicPlayerService;
    }
    
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface turns the binder into the AIDL interface. PositionTimer polls this field
            // to decide when to stop retrying.
            mMusicPlayerService = IMusicPlayerService.Stub.asInterface(service);
            // Once bound, id SYSTEM_EVENT_SERVICE_BIND_SUCCESS goes straight to the system listeners on this call, instead of
            // being queued through the dispatcher.
            handleSystemEvent(MobileApplication.getInstance().getMusicDispatcher().obtainMessage(MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS));
            logger.w("------ onServiceConnected--------:" + className);
        }
        public void onServiceDisconnected(ComponentName className) {
            logger.w("---mediaservice -onServiceDisconnected:" + className);
            // Because the connection is unbound first, each later PositionTimer run performs a
            // fresh bind.
            MobileApplication.getInstance().unbindService(mServiceConnection);
            mMusicPlayerService = null;
            mStartServiceTimer = new Timer();
            // The first retry comes 1000 ms after the disconnect, then one every 10000 ms until
            // the service reconnects, so attempts fall at 1 s, 11 s, 21 s and so on.
            mStartServiceTimer.schedule(new PositionTimer(),1000, 10 * 1000);
        }
    };
    
    /**
     * Lazy creation lets callers get a controller even when init has not run; after init it
     * returns the instance init made.
     */
    public MusicHttpController getHttpController(){
        if(mHttpController == null){
            mHttpController = new MusicHttpControllerImpment();
        }
        return mHttpController;
    }
    
    /**
     * Same lazy pattern, filled from MusicDBControllerImplement.getInstance() when init has not
     * set it.
     */
    public  MusicDBController getDBController(){
        if(mDBController == null){
            mDBController = MusicDBControllerImplement.getInstance();
        }
        return mDBController;
    }
    
    /**
     * Checks the categories in a fixed order (Http, download, player, system, UI) and hands the
     * message to the first whose test accepts msg.what. An id that no test accepts is dropped
     * silently.
     */
    public void handleMessage(Message msg){
        int eventId = msg.what;
        if(MusicDispatcherEventEnum.isHttpEvent(eventId)){
            handleHttpEvent(msg);
        }else if(MusicDispatcherEventEnum.isDLEvent(eventId)){
            handleDLEvent(msg);
        }else if(MusicDispatcherEventEnum.isPlayerEvent(eventId)){
            handlePlayerEvent(msg);
        }else if(MusicDispatcherEventEnum.isSystemEvent(eventId)){
            handleSystemEvent(msg);
        }else if(MusicDispatcherEventEnum.isUIEvent(eventId)){
            handleUIEvent(msg);
        }
    }

    /**
     * The key is the listener's class name, so a second instance of the same class under the same
     * id replaces the first. For example, adding A1 and then A2 of class A for id 5 leaves only A2
     * to be called. The map for an id is created on first use.
     */
    public void addHttpListener(int eventId, MusicHttpEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mHttpEventListeners != null){
            Map<String, MusicHttpEventListener> list;
            list = mHttpEventListeners.get(eventId);
            if(list == null){
                // A ConcurrentHashMap lets a listener add or remove entries while a dispatch loop
                // is iterating the same map, without a ConcurrentModificationException.
                list = new ConcurrentHashMap<String, MusicHttpEventListener>();
                mHttpEventListeners.append(eventId, list);
            }
            if(list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            list.put(listenerKey, listener);
        }
    }
    
    /**
     * Removal matches by class name, so passing any instance of the registered class removes the
     * stored one. When an id's map becomes empty, the id is dropped and the next add creates a
     * fresh map.
     */
    public void removeHttpListener(int eventId, MusicHttpEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mHttpEventListeners != null){
            Map<String, MusicHttpEventListener> list;
            list = mHttpEventListeners.get(eventId);
            if(list != null && list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            if(list != null && list.isEmpty()){
                mHttpEventListeners.remove(eventId);
            }
        }
    }
    
    /**
     * Same key and replace rules as addHttpListener. Here the registry null check comes before the
     * class name is read.
     */
    public void addDLEventListener(int eventId, MusicDLEventListener listener){
        if( mDLEventListeners != null){
            String listenerKey = listener.getClass().getName();
            Map<String, MusicDLEventListener> list;
            list = mDLEventListeners.get(eventId);
            if(list == null){
                list = new ConcurrentHashMap<String, MusicDLEventListener>();
                mDLEventListeners.append(eventId, list);
            }
            if(list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            
            list.put(listenerKey, listener);
        }
    }
    
    public void removeDLEventListener(int eventId, MusicDLEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mDLEventListeners != null){
            Map<String, MusicDLEventListener> list;
            list = mDLEventListeners.get(eventId);
            if(list != null && list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            if(list != null && list.isEmpty()){
                mDLEventListeners.remove(eventId);
            }
        }
    }

    public void addPlayerEventListener(int eventId, MusicPlayerEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mPlayerEventListeners != null){
            Map<String, MusicPlayerEventListener> list;
            list = mPlayerEventListeners.get(eventId);
            if(list == null){
                list = new ConcurrentHashMap<String, MusicPlayerEventListener>();
                mPlayerEventListeners.append(eventId, list);
            }
            if(list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            list.put(listenerKey, listener);
        }
    }
    
    public void removePlayerEventListener(int eventId, MusicPlayerEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mPlayerEventListeners != null){
            Map<String, MusicPlayerEventListener> list;
            list = mPlayerEventListeners.get(eventId);
            if(list != null && list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            if(list != null && list.isEmpty()){
                mPlayerEventListeners.remove(eventId);
            }
        }
    }
    
    /**
     * regesterSystemEvent uses this for two ids. A listener registered for bind success is called
     * on every connection, including each reconnect that follows PositionTimer's binds.
     */
    public void addSystemEventListener(int eventId, MusicSystemEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mSystemEventListeners != null){
            Map<String, MusicSystemEventListener> list;
            list = mSystemEventListeners.get(eventId);
            if(list == null){
                list = new ConcurrentHashMap<String, MusicSystemEventListener>();
                mSystemEventListeners.append(eventId, list);
            }
            if(list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            list.put(listenerKey, listener);
        }
    }
    
    public void removeSystemEventListener(int eventId, MusicSystemEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mSystemEventListeners != null){
            Map<String, MusicSystemEventListener> list;
            list = mSystemEventListeners.get(eventId);
            if(list != null && list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            if(list != null && list.isEmpty()){
                mSystemEventListeners.remove(eventId);
            }
        }
    }
    
    public void addUIEventListener(int eventId, MusicUIEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mUIEventListeners != null){
            Map<String, MusicUIEventListener> list;
            list = mUIEventListeners.get(eventId);
            if(list == null){
                list = new ConcurrentHashMap<String, MusicUIEventListener>();
                mUIEventListeners.append(eventId, list);
            }
            if(list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            list.put(listenerKey, listener);
        }
    }
    
    public void removeUIEventListener(int eventId, MusicUIEventListener listener){
        String listenerKey = listener.getClass().getName();
        if( mSystemEventListeners != null){
            Map<String, MusicUIEventListener> list;
            list = mUIEventListeners.get(eventId);
            if(list != null && list.containsKey(listenerKey)){
                list.remove(listenerKey);
            }
            if(list != null && list.isEmpty()){
                mUIEventListeners.remove(eventId);
            }
        }
    }
    
    /**
     * Calls each listener on the calling thread, in the map's iteration order, which
     * ConcurrentHashMap leaves unspecified. A listener that throws stops the remaining ones for
     * that message.
     */
    private void handleHttpEvent(Message msg){
        Map<String, MusicHttpEventListener> list = mHttpEventListeners.get(msg.what);
        if(list != null){
            Iterator<Map.Entry<String, MusicHttpEventListener>> i = list.entrySet().iterator();
            while(i.hasNext()){
                i.next().getValue().handleHttpEvent(msg);
            }
        }
    }
    
    private void handleDLEvent(Message msg){
        Map<String, MusicDLEventListener> list = mDLEventListeners.get(msg.what);
        if(list != null){
            Iterator<Map.Entry<String, MusicDLEventListener>> i = list.entrySet().iterator();
            while(i.hasNext()){
                i.next().getValue().handleDLEvent(msg);
            }
        }
    }
    
    private void handlePlayerEvent(Message msg){
        Map<String, MusicPlayerEventListener> list = mPlayerEventListeners.get(msg.what);
        if(list != null){
            Iterator<Map.Entry<String, MusicPlayerEventListener>> i = list.entrySet().iterator();
            while(i.hasNext()){
                i.next().getValue().handlePlayerEvent(msg);
            }
        }
    }
    
    private void handleSystemEvent(Message msg){
        Map<String, MusicSystemEventListener> list = mSystemEventListeners.get(msg.what);
        if(list != null){
            Iterator<Map.Entry<String, MusicSystemEventListener>> i = list.entrySet().iterator();
            while(i.hasNext()){
                i.next().getValue().handleSystemEvent(msg);
            }
        }
    }
    
    private void handleUIEvent(Message msg){
        Map<String, MusicUIEventListener> list = mUIEventListeners.get(msg.what);
        if(list != null){
            Iterator<Map.Entry<String, MusicUIEventListener>> i = list.entrySet().iterator();
            while(i.hasNext()){
                i.next().getValue().handleUIEvent(msg);
            }
        }
    }
    
    
    /**
     * An empty list counts as missing: while it stays empty, each call reads the database again
     * and replaces mPlayList with the result.
     */
    public List<MusicItem> getPlayList() {
        if(mPlayList == null  || mPlayList.size() == 0){
            //从数据库获取
            mPlayList = mDBController.getPlayList();
        }
        return mPlayList;
    }

    /**
     * Keeps the caller's list itself as mPlayList, so later changes the caller makes show up here
     * but not in the saved copy. A null list is stored and passed to savePlayList as null.
     */
    public synchronized void setPlayList(List<MusicItem>  playlist) {
        this.mPlayList = playlist;
        // The DB write runs on its own thread so the caller does not wait for it. It saves
        // a copy of the list taken when this method is called.
        final List<MusicItem> snapshot = playlist == null ? null : new ArrayList<MusicItem>(playlist);
        new Thread(){

            @Override
            public void run() {
             // 同时保存播放列表到DB
                mDBController.savePlayList(snapshot);
            }
        }.start();
       
    }

    /**
     * Null or empty input changes nothing and writes nothing. Otherwise the items are appended, or
     * the caller's list is adopted when there is none, and the whole resulting list is saved; 3
     * existing plus 2 new saves 5 items.
     */
    public synchronized void addToPlayList(List<MusicItem>  playlist) {
        if (playlist != null && playlist.size() != 0) {
            if (mPlayList == null) {
                mPlayList = playlist;
            } else {
                mPlayList.addAll(playlist);
            }
            final List<MusicItem> snapshot = new ArrayList<MusicItem>(mPlayList);
            new Thread(){

                @Override
                public void run() {
                 // 同时保存播放列表到DB
                    mDBController.savePlayList(snapshot);
                }
            }.start();
            
        }
    }

    /**
     * Only the upper bound is checked, so the index must be non-negative; with 3 items, index 3
     * does nothing. Unlike setPlayList, the DB delete runs on the calling thread and the method is
     * not synchronized.
     */
    public void removeIndexFormPlayList(int index) {
        if (mPlayList != null && index < mPlayList.size()) {
            MusicItem item = mPlayList.remove(index);
          // 同时从DB的播放列表中删除
          mDBController.removeFromPlayList(item);
        }
    }
    
    /**
     * List.remove(Object) removes the first element equal to item. The DB delete is requested even
     * when the item was not in the list.
     */
    public void removeIndexFormPlayList(MusicItem item) {
        if (mPlayList != null) {
            mPlayList.remove(item);
          // 同时从DB的播放列表中删除
          mDBController.removeFromPlayList(item);
        }
    }
    
    /**
     * Subscribes to system ids SYSTEM_EVENT_SERVICE_BIND_SUCCESS and SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE. Id SYSTEM_EVENT_SERVICE_BIND_SUCCESS is also delivered whenever the service
     * connects.
     */
    public void regesterSystemEvent(MusicSystemEventListener listener){
        addSystemEventListener(MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS, listener);
        addSystemEventListener(MusicDispatcherEventEnum.SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE, listener);
    }
    
    /**
     * Removal is by class name for both system ids, so any instance of the same class unregisters
     * the stored one.
     */
    public void unRegesterSystemEvent(MusicSystemEventListener listener){
        removeSystemEventListener(MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS, listener);
        removeSystemEventListener(MusicDispatcherEventEnum.SYSTEM_EVENT_KEYCODE_VOLUME_CHANGE, listener);
    }
    
    /**
     * Subscribes one listener to player ids PLAYER_EVENT_SONG_CHANGE to PLAYER_EVENT_ERROR. unRegesterPlayerEvent must remove the
     * same ids.
     */
    public void regesterPlayerEvent(MusicPlayerEventListener listener){
        addPlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE, listener);
        addPlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_BUFFER_UPDATE, listener);
        addPlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_COMPLETE, listener);
        addPlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_ERROR, listener);
    }
    
    public void unRegesterPlayerEvent(MusicPlayerEventListener listener){
        removePlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE, listener);
        removePlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_BUFFER_UPDATE, listener);
        removePlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_COMPLETE, listener);
        removePlayerEventListener(MusicDispatcherEventEnum.PLAYER_EVENT_ERROR, listener);
    }
    
    /**
     * Subscribes to download ids DOWNLOAD_EVENT_SUBMIT to DOWNLOAD_EVENT_IN_OR_OUT_LIST. Any id added here also needs removing in
     * unRegesterDLEvent.
     */
    public void regesterDLEvent(MusicDLEventListener listener){
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUBMIT, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_START, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PROGRESS, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_DELETE, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_EXISTS, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PAUSE, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUSPEND, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_CONTINUE, listener);
        addDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_IN_OR_OUT_LIST, listener);
        
    }
    
    public void unRegesterDLEvent(MusicDLEventListener listener){
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUBMIT, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_START, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PROGRESS, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_COMPLETE, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_FAILED, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_DELETE, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_EXISTS, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SDCARD, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_NO_SPACE, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_PAUSE, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_SUSPEND, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_CONTINUE, listener);
        removeDLEventListener(MusicDispatcherEventEnum.DOWNLOAD_EVENT_IN_OR_OUT_LIST, listener);
    }
    
    /**
     * Subscribes to UI ids UI_EVENT_SWITCH_TO_PLAY_LIST to UI_EVENT_LOCAL_CHANGED, matched by unRegesterUIEvent.
     */
    public void regesterUIEvent(MusicUIEventListener listener){
        addUIEventListener(MusicDispatcherEventEnum.UI_EVENT_SWITCH_TO_PLAY_LIST, listener);
        addUIEventListener(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED, listener);
        addUIEventListener(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED, listener);
        
    }
    
    public void unRegesterUIEvent(MusicUIEventListener listener){
        removeUIEventListener(MusicDispatcherEventEnum.UI_EVENT_SWITCH_TO_PLAY_LIST, listener);
        removeUIEventListener(MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED, listener);
        removeUIEventListener(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED, listener);
    }
    
    /**
     * Runs on the Timer's own background thread. Each run either stops the retries once the
     * service is back or issues another bind, whose result arrives at mServiceConnection.
     */
    private class PositionTimer extends TimerTask{

        public void run() {
          //检测MusicPlayerService是否恢复了
            if(mMusicPlayerService != null){
                // cancel stops further runs, and clearing the field marks that no retry is active.
                mStartServiceTimer.cancel();
                mStartServiceTimer = null;
            }else{
                Intent iintent = new Intent(MusicPlayerServiceCTL.class.getName());
                MobileApplication.getInstance().bindService(iintent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }    
        }
    }
}
