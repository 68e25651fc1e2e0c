// Stand-in for the Baidu location SDK's request settings (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;        // below 1000 ms: a single fix per start()
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Fixes are passed on in the device's own (WGS84) coordinates. */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
