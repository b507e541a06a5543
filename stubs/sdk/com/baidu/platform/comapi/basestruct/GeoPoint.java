// Stand-in for the Baidu Map SDK (GeoPoint), written for this project from its callers; not the vendor's code.
package com.baidu.platform.comapi.basestruct;

/** 地图上的一点，经纬度以微度（度 × 1E6）的整数保存 */
public class GeoPoint {
    private final int mLatitudeE6;
    private final int mLongitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }
}
