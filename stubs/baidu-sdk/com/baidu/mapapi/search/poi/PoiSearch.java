// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search over the stand-in data file (StubData: pois.json), filtered by keyword (name, address or tag), city
 * and distance. Answers arrive on the main looper.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.mCity == null || option.mKeyword == null) {
            return false;
        }
        List<StubData.Poi> found = new ArrayList<StubData.Poi>();
        for (StubData.Poi p : StubData.pois()) {
            if (StubData.sameCity(option.mCity, p.city) && p.matches(option.mKeyword)) {
                found.add(p);
            }
        }
        deliverPage(found, option.mPageNum, option.mPageCapacity);
        return true;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.mLocation == null || option.mKeyword == null) {
            return false;
        }
        List<StubData.Poi> found = new ArrayList<StubData.Poi>();
        for (StubData.Poi p : StubData.pois()) {
            if (p.matches(option.mKeyword) && distance(option, p) <= option.mRadius) {
                found.add(p);
            }
        }
        if (option.mSortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<StubData.Poi>() {
                public int compare(StubData.Poi a, StubData.Poi b) {
                    return Double.compare(distance(option, a), distance(option, b));
                }
            });
        }
        deliverPage(found, option.mPageNum, option.mPageCapacity);
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || option.mUid == null) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult();
        StubData.Poi p = StubData.poiByUid(option.mUid);
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.mUid = p.uid;
            result.mName = p.name;
            result.mAddress = p.address;
            result.mLocation = p.latLng();
            result.mPrice = p.price;
            result.mOverallRating = p.rating;
            result.mDetailUrl = "";
        }
        StubData.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    private static double distance(PoiNearbySearchOption option, StubData.Poi p) {
        return StubData.distance(option.mLocation.latitude, option.mLocation.longitude, p.lat, p.lng);
    }

    private void deliverPage(List<StubData.Poi> found, int pageNum, int capacity) {
        final PoiResult result = new PoiResult();
        int cap = capacity > 0 ? capacity : 10;
        result.mTotalPageNum = (found.size() + cap - 1) / cap;
        result.mCurrentPageNum = pageNum;
        result.mPois = new ArrayList<PoiInfo>();
        for (int i = pageNum * cap; i >= 0 && i < found.size() && i < (pageNum + 1) * cap; i++) {
            StubData.Poi p = found.get(i);
            PoiInfo info = new PoiInfo();
            info.uid = p.uid;
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.phoneNum = p.phone;
            info.location = p.latLng();
            // Every hit is typed POINT in this stub; the real service also returns bus stations,
            // bus lines, subway stations and subway lines.
            info.type = PoiInfo.POITYPE.POINT;
            result.mPois.add(info);
        }
        if (result.mPois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        StubData.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
    }
}
