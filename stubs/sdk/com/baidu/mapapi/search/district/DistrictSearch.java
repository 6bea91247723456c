// Stand-in for Baidu's district search service (which can't be had here): answers with the named city's
// boundary from the place table (com.baidu.mapapi.search.core.Places), else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the local place table instead of querying Baidu's online service, and always returns
     * true here.
     */
    public boolean searchDistrict(DistrictSearchOption option) {
        List<LatLng> boundary = Places.table().get(option.cityName);
        DistrictResult result = new DistrictResult();
        if (boundary == null || boundary.size() < 2) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.polylines = Collections.singletonList(boundary);
        }
        Places.answerLater(() -> {
            if (listener != null) listener.onGetDistrictResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
