// Stand-in for Baidu's map SDK (a renderer, which can't be had here): the view that holds a BaiduMap.
// The custom style calls are static, as in the SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MapView extends View {
    private static final String TAG = "BaiduMap";
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setCustomMapStylePath(String path) {
        Log.i(TAG, "custom style " + path);
    }

    public static void setMapCustomEnable(boolean enable) {
        Log.i(TAG, "custom style " + (enable ? "on" : "off"));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::onShown);
    }

    public void onResume() {
        Log.i(TAG, "resume");
    }

    public void onPause() {
        Log.i(TAG, "pause");
    }

    public void onDestroy() {
        Log.i(TAG, "destroy");
    }
}
