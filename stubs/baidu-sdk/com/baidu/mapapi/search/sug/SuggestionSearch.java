// Stand-in for the Baidu Map SDK search service (com.baidu.mapapi.search): only the members this app calls.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.stub.StubData;

/** Suggestions: names of the stand-in POIs in the city that contain the keyword (at most 10). */
public class SuggestionSearch {
    private static final int MAX_SUGGESTIONS = 10;
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.mKeyword == null || option.mKeyword.trim().length() == 0) {
            return false;
        }
        final SuggestionResult result = new SuggestionResult();
        for (StubData.Poi p : StubData.pois()) {
            if (result.mSuggestions.size() < MAX_SUGGESTIONS && StubData.sameCity(option.mCity, p.city)
                    && p.name.contains(option.mKeyword.trim())) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                // Only the name is filled in this stub, while the real SuggestionInfo also carries
                // the city, district, uid and location of each suggestion.
                info.key = p.name;
                result.mSuggestions.add(info);
            }
        }
        if (result.mSuggestions.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        StubData.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
