// Stand-in for the Baidu marker description (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // A marker cannot be placed without a position or an icon.
        if (mPosition == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        return new Marker(mPosition, mIcon);
    }
}
