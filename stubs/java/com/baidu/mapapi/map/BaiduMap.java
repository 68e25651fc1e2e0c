// Stand-in for the Baidu map controller (com.baidu.mapapi.map.BaiduMap): keeps the status and overlays.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private MapStatus mStatus = new MapStatus(null, 12f);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.apply(mStatus);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /** The overlays added so far, in order (read-only). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
