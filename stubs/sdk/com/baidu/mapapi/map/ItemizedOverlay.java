// Stand-in for the Baidu Map SDK (ItemizedOverlay), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组标注的覆盖物：每个标注的图标以其底边中点画在标注位置上；
 * 点中某个图标时调用 onTap(序号)。
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        mDefaultMarker = defaultMarker;
    }

    public void addItem(List<Item> items) {
        mItems.addAll(items);
    }

    public boolean removeAll() {
        mItems.clear();
        return true;
    }

    public Item getItem(int index) {
        return mItems.get(index);
    }

    /** 第 index 个标注被点中；子类覆盖它来显示弹出框 */
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mapView) {
        Point p = mapView.toPixels(pt);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Rect r = bounds(mItems.get(i), mapView);
            if (r != null && r.contains(p.x, p.y))
                return onTap(i);
        }
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        for (Item item : mItems) {
            Rect r = bounds(item, mapView);
            if (r != null) {
                Drawable d = marker(item);
                d.setBounds(r);
                d.draw(canvas);
            }
        }
    }

    private Drawable marker(Item item) {
        return item.mMarker != null ? item.mMarker : mDefaultMarker;
    }

    /** 图标在视图中的位置；没有图标时为 null。没有固有尺寸的图标按 32dp 见方画 */
    private Rect bounds(Item item, MapView mapView) {
        Drawable d = marker(item);
        if (d == null)
            return null;
        int size = (int) (32 * mapView.getResources().getDisplayMetrics().density);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        Point p = mapView.toPixels(item.getPoint());
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }
}
