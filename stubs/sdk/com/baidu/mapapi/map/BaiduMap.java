// Stand-in for Baidu's map SDK (a renderer, which can't be had here): it logs what it is asked to show, each
// change under the tag "BaiduMap"; it calls OnMapLoadedCallback once its MapView is shown.
package com.baidu.mapapi.map;

import android.util.Log;

import com.baidu.mapapi.model.LatLngBounds;

public class BaiduMap {
    private static final String TAG = "BaiduMap";
    private boolean myLocationEnabled;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapStatus(MapStatusUpdate update) {
        Log.i(TAG, "status " + update);
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        Log.i(TAG, "limits " + bounds);
    }

    public void addOverlay(OverlayOptions options) {
        Log.i(TAG, "add " + options);
    }

    public void clear() {
        Log.i(TAG, "clear");
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        Log.i(TAG, "my location layer " + (enabled ? "on" : "off"));
    }

    public void setMyLocationData(MyLocationData data) {
        Log.i(TAG, "my location " + data + (myLocationEnabled ? "" : " (layer off)"));
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    void onShown() {
        if (!loaded && onMapLoadedCallback != null) {
            loaded = true;
            Log.i(TAG, "loaded");
            onMapLoadedCallback.onMapLoaded();
        }
    }
}
