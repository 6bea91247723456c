// Stand-in for Baidu's map SDK (a renderer, which can't be had here): it keeps what it is asked to show and
// logs each change under the tag "BaiduMap"; it calls OnMapLoadedCallback once its MapView is shown.
package com.baidu.mapapi.map;

import android.util.Log;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final String TAG = "BaiduMap";
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatusUpdate status;
    private LatLngBounds limits;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private boolean loaded;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update;
        Log.i(TAG, "status " + update);
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        limits = bounds;
        Log.i(TAG, "limits " + bounds);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        Log.i(TAG, "add " + options);
    }

    public void clear() {
        overlays.clear();
        Log.i(TAG, "clear");
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        Log.i(TAG, "my location layer " + (enabled ? "on" : "off"));
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        Log.i(TAG, "my location " + data + (myLocationEnabled ? "" : " (layer off)"));
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    void onShown() {
        if (!loaded && onMapLoadedCallback != null) {
            loaded = true;
            Log.i(TAG, "loaded");
            onMapLoadedCallback.onMapLoaded();
        }
    }
}
