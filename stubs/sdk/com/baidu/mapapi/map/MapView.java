// Stand-in for the Baidu Map SDK (MapView), written for this project from its callers; not the vendor's code.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图的替代品：不画地图（只铺一层底色，卫星模式颜色更深），
 * 保存覆盖物、中心、缩放级别和卫星开关；按一个简单的等距投影画覆盖物、
 * 摆放以 LayoutParams 指定位置的子视图（弹出框），并把点击交给覆盖物的 onTap。
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    GeoPoint mCenter = new GeoPoint(39915000, 116404000); // 未定位前的中心：北京
    int mZoom = 12;
    private boolean mSatellite;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    /** 覆盖物或中心变化后重画，并重新摆放弹出框 */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    public boolean isSatellite() {
        return mSatellite;
    }

    public void setSatellite(boolean satellite) {
        mSatellite = satellite;
        invalidate();
    }

    /** 没有地图数据要加载或暂停，onResume/onPause 什么也不做 */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This only drops overlays and child views. The real destroy also releases the map engine's
     * resources.
     */
    public void destroy() {
        mOverlays.clear();
        removeAllViews();
    }

    /** 每微度的像素数：整圈经度在 zoom 级宽 256·2^zoom 像素 */
    private double scale() {
        return 256 * Math.pow(2, mZoom) / 360e6;
    }

    /**
     * Latitude is scaled the same as longitude. So away from the centre, points land elsewhere
     * than under the Mercator projection the real Baidu map uses.
     */
    Point toPixels(GeoPoint p) {
        double s = scale();
        return new Point((int) Math.round(getWidth() / 2 + (p.getLongitudeE6() - mCenter.getLongitudeE6()) * s),
                (int) Math.round(getHeight() / 2 - (p.getLatitudeE6() - mCenter.getLatitudeE6()) * s));
    }

    GeoPoint fromPixels(int x, int y) {
        double s = scale();
        return new GeoPoint((int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2) / s),
                (int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2) / s));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mSatellite ? 0xFF3E5C4A : 0xFFE8E4D8);
        for (Overlay o : mOverlays)
            o.draw(canvas, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release is handled as a tap. Unlike the SDK's MapView, dragging and pinching
        // neither pan nor zoom here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint pt = fromPixels((int) event.getX(), (int) event.getY());
            List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(pt, this))
                    break;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /** 子视图按其 LayoutParams 的位置和对齐方式摆放；没有位置的放在中心 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams g = child.getLayoutParams();
            LayoutParams lp = g instanceof LayoutParams ? (LayoutParams) g : null;
            Point p = lp != null && lp.point != null ? toPixels(lp.point) : new Point(getWidth() / 2, getHeight() / 2);
            int align = lp != null ? lp.align : LayoutParams.BOTTOM_CENTER;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = (align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : p.x;
            int y = (align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? p.y - h : p.y;
            child.layout(x, y, x + w, y + h);
        }
    }

    /** 把子视图钉在地图上的某一点 */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        GeoPoint point;
        int align;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.align = alignment;
        }
    }
}
