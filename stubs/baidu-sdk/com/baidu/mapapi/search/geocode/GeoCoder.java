// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.StubData;

/** Reverse geocoding: the address is the one of the nearest POI of the stand-in data within 2 km. */
public class GeoCoder {
    private static final double MAX_DISTANCE = 2000;
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        StubData.Poi p = StubData.nearest(option.mLocation, MAX_DISTANCE);
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            ReverseGeoCodeResult.AddressComponent c = result.mAddressDetail;
            c.city = p.city;
            c.district = p.district;
            c.street = p.street;
            c.streetNumber = p.streetNumber;
            result.mAddress = c.city + c.district + c.street + c.streetNumber;
        }
        StubData.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
