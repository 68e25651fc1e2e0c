// Stand-in for the Baidu marker image (com.baidu.mapapi.map.BitmapDescriptor): names a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
