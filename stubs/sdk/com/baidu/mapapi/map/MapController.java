// Stand-in for the Baidu Map SDK (MapController), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** 操作 MapView 的中心和缩放级别；由 MapView.getController() 取得 */
public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    /** 把地图中心移到 pt */
    public void animateTo(GeoPoint pt) {
        // The centre jumps at once, unlike the SDK's animateTo, which pans the map smoothly.
        mMapView.mCenter = pt;
        mMapView.refresh();
    }

    /** 放大一级；已是最大级别时返回 false */
    public boolean zoomIn() {
        return zoomTo(mMapView.mZoom + 1);
    }

    /** 缩小一级；已是最小级别时返回 false */
    public boolean zoomOut() {
        return zoomTo(mMapView.mZoom - 1);
    }

    private boolean zoomTo(int level) {
        if (level < MapView.MIN_ZOOM || level > MapView.MAX_ZOOM)
            return false;
        mMapView.mZoom = level;
        mMapView.refresh();
        return true;
    }
}
