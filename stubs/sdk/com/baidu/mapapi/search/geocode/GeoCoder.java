// Stand-in for Baidu's geocoding service (which can't be had here): answers with the location (the centre of
// its points) of the most specific name in the place table (com.baidu.mapapi.search.core.Places) that the
// address holds: the one that ends last in it, the longest on a tie; else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String found = "";
        int end = 0;
        for (String name : Places.table().keySet()) {
            int at = option.address.lastIndexOf(name);
            if (at >= 0 && (at + name.length() > end || at + name.length() == end && name.length() > found.length())) {
                found = name;
                end = at + name.length();
            }
        }
        GeoCodeResult result = new GeoCodeResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double lat = 0, lng = 0;
            List<LatLng> points = Places.table().get(found);
            for (LatLng p : points) {
                lat += p.latitude;
                lng += p.longitude;
            }
            result.location = new LatLng(lat / points.size(), lng / points.size());
        }
        Places.answerLater(() -> listener.onGetGeoCodeResult(result));
        return true;
    }
}
