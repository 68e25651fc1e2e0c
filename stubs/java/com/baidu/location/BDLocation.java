// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), filled from an android.location.Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final float mDirection;
    private final String mAddrStr;

    BDLocation(Location location, String addrStr) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
        mDirection = location.getBearing();
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return mRadius;
    }

    /** Bearing in degrees. */
    public float getDirection() {
        return mDirection;
    }

    /** Street address (the coordinates as text when none was found), or null when none was asked for. */
    public String getAddrStr() {
        return mAddrStr;
    }
}
