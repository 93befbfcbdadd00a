// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.StubData;

/**
 * Walking routes between two places of the stand-in data (a POI of the city named, or at, the place); the stand-in
 * has no road network, so a route is the straight line.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.mFrom == null || option.mTo == null) {
            return false;
        }
        final WalkingRouteResult result = new WalkingRouteResult();
        StubData.Poi from = find(option.mFrom);
        StubData.Poi to = find(option.mTo);
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double dist = StubData.distance(from.lat, from.lng, to.lat, to.lng);
            result.mRouteLines.add(new WalkingRouteLine(from.latLng(), to.latLng(), (int) dist));
        }
        StubData.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }

    private static StubData.Poi find(PlanNode node) {
        if (node.mPlace == null || node.mPlace.length() == 0) {
            return null;
        }
        StubData.Poi contained = null;
        for (StubData.Poi p : StubData.pois()) {
            if (!StubData.sameCity(node.mCity, p.city)) {
                continue;
            }
            if (node.mPlace.equals(p.name) || node.mPlace.equals(p.address)) {
                return p;
            }
            if (contained == null && (node.mPlace.contains(p.address) || p.address.contains(node.mPlace))) {
                contained = p;
            }
        }
        return contained;
    }
}
