// Stand-in for the Baidu Map SDK (MyLocationOverlay), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * “我的位置”覆盖物：在 Android LocationManager 最近一次的 GPS（否则网络）位置上画一个蓝点，
 * 与 com.baidu.location.LocationClient 报告的是同一个位置。
 */
public class MyLocationOverlay extends Overlay {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLocationOverlay(MapView mapView) {
    }

    /** 替代品没有罗盘，无法开启，返回 false */
    public boolean enableCompass() {
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        LocationManager lm = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Each draw asks the platform location service for its last fix. The Baidu SDK overlay
        // instead draws only the LocationData last passed to setData.
        Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (l == null)
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (l == null)
            return;
        Point p = mapView.toPixels(new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6)));
        float r = 8 * mapView.getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(p.x, p.y, r + 2, mPaint);
        mPaint.setColor(0xFF1E6FE0);
        canvas.drawCircle(p.x, p.y, r, mPaint);
    }
}
