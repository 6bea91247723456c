// Stand-in for Baidu's reverse geocoding, which the app listens for but never asks.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    String cityCode;

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
