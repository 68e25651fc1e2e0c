// Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView). No tiles are rendered: the view
// shows a plain background and its BaiduMap keeps the map status and overlays set on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAE6DF);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // Without a renderer there is nothing to pause, resume or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
