// Stand-in for the Baidu Location SDK (BDLocation), written for this project from its callers; not the vendor's code.
package com.baidu.location;

/** LocationClient 报告的一次定位结果（度） */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
