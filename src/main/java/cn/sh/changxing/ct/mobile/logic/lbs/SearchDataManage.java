/*
 * Process-wide cache of nearby-search results: POI lists by page number, POI details by uid, and
 * picture addresses by uid. SearchAroundPoiLogic fills it from its Baidu callbacks before
 * messaging handlers, so readers can fetch by the page or uid a message carries. Most accessors
 * lock the instance, and the map getters return the live maps, not copies.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import android.annotation.SuppressLint;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索数据管理
 */
public class SearchDataManage {
    private static SearchDataManage sInstance;

    /** POI信息 */
    private Map<Integer, ArrayList<PoiInfoEx>> mMapCachePoiInfoEx;
    /** POI详细信息 */
    private Map<String, PoiInfoDetailEx> mMapCachePoiInfoDetailEx;
    /** 图片地址 */
    private Map<String, String> mMapCachePic;

    public static synchronized SearchDataManage getInstance() {
        if (sInstance == null) {
            sInstance = new SearchDataManage();
        }

        return sInstance;
    }

    /**
     * Empties all three caches and drops the instance; the next getInstance starts with empty
     * maps, while references already held keep the old, emptied instance.
     */
    public synchronized static void destroy() {
        if (sInstance != null) {
            sInstance.mMapCachePoiInfoEx.clear();
            sInstance.mMapCachePoiInfoDetailEx.clear();
            sInstance.mMapCachePic.clear();
            sInstance = null;
        }
    }

    /**
     * HashMap with Integer keys is kept instead of SparseArray, with that lint warning suppressed.
     */
    @SuppressLint("UseSparseArrays")
    private SearchDataManage() {
        mMapCachePoiInfoEx = new HashMap<Integer, ArrayList<PoiInfoEx>>();
        mMapCachePoiInfoDetailEx = new HashMap<String, PoiInfoDetailEx>();
        mMapCachePic = new HashMap<String, String>();
    }

    /**
     * Returns the live map, so any iteration by callers happens outside this lock.
     */
    public synchronized Map<Integer, ArrayList<PoiInfoEx>> getPoiInfoData() {
        return mMapCachePoiInfoEx;
    }

    public synchronized ArrayList<PoiInfoEx> getPoiInfoList(Integer page) {
        return mMapCachePoiInfoEx.get(page);
    }

    /**
     * Replaces any list already cached for that page.
     */
    public synchronized void setPoiInfoList(Integer page, ArrayList<PoiInfoEx> poiInfoList) {
        mMapCachePoiInfoEx.put(page, poiInfoList);
    }

    public synchronized boolean containsPoiInfoEx(Integer page) {
        return mMapCachePoiInfoEx.containsKey(page);
    }

    /**
     * A missing page counts as 0, so callers need not check for null.
     */
    public synchronized int getPoiInfoListSize(Integer page) {
        ArrayList<PoiInfoEx> list = mMapCachePoiInfoEx.get(page);
        return list == null ? 0 : list.size();
    }

    /**
     * True only when the page has at least one POI and each of them has a cached detail; a missing
     * or empty page gives false. Runs without the instance lock.
     */
    public boolean checkExistDetail(int page) {
        ArrayList<PoiInfoEx> list = mMapCachePoiInfoEx.get(page);
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (PoiInfoEx infoEx : list) {
            if (!mMapCachePoiInfoDetailEx.containsKey(infoEx.uid)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null gives false; otherwise this only looks up the POI's uid in the detail cache.
     */
    public boolean checkExistDetail(PoiInfoEx infoEx) {
        if (infoEx == null) {
            return false;
        }

        return mMapCachePoiInfoDetailEx.containsKey(infoEx.uid);
    }

    public synchronized Map<String, PoiInfoDetailEx> getPoiInfoDetailData() {
        return mMapCachePoiInfoDetailEx;
    }

    public synchronized PoiInfoDetailEx getPoiInfoDetailEx(String key) {
        return mMapCachePoiInfoDetailEx.get(key);
    }

    public synchronized void setPoiInfoDetailData(String key, PoiInfoDetailEx infoDetailEx) {
        mMapCachePoiInfoDetailEx.put(key, infoDetailEx);
    }

    public synchronized boolean containsPoiInfoDetail(String key) {
        return mMapCachePoiInfoDetailEx.containsKey(key);
    }

    public synchronized Map<String, String> getDetailPicAddr() {
        return mMapCachePic;
    }

    public synchronized String getDetailPicAddr(String key) {
        return mMapCachePic.get(key);
    }

    /**
     * Written by SearchAroundPoiLogic.onSuccess; a repeated uid overwrites the older address.
     */
    public synchronized void setDetailPicAddr(String key, String value) {
        mMapCachePic.put(key, value);
    }

    public synchronized boolean containsDetailPicAddr(String key) {
        return mMapCachePic.containsKey(key);
    }

    /**
     * Empties the same maps as destroy but keeps this instance, so references already held see the
     * emptied maps.
     */
    public synchronized void clearAll() {
        mMapCachePoiInfoDetailEx.clear();
        mMapCachePoiInfoEx.clear();
        mMapCachePic.clear();
    }
}
