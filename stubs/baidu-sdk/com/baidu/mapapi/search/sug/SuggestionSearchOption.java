// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    String mCity;
    String mKeyword;
    LatLng mLocation;

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }

    /** Where the user is; the stand-in lists suggestions of the city only. */
    public SuggestionSearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }
}
