// Stand-in for the Baidu Map SDK (OverlayItem), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** ItemizedOverlay 中的一个标注：位置、标题、说明和（可选的）自己的图标 */
public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    /** 设置本标注的图标；不设置时用 ItemizedOverlay 的默认图标 */
    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
