// Stand-in for the Baidu Map SDK (Overlay), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** 地图覆盖物：MapView.getOverlays() 里的每一项在地图上绘制，并收到地图上的点击 */
public abstract class Overlay {

    /** 在地图上绘制自己；默认什么也不画 */
    protected void draw(Canvas canvas, MapView mapView) {
    }

    /** 地图上 pt 处被点击；返回 true 表示已处理，后面的覆盖物不再收到 */
    public boolean onTap(GeoPoint pt, MapView mapView) {
        return false;
    }
}
