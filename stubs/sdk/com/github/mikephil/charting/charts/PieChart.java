// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * 简单的饼图：从正上方起顺时针画扇区，扇区之间留出 sliceSpace 度；
 * 每个扇区中部写它的 x 标签和数值（占总数的百分比）。数据组名称非空时写在左上角。
 */
public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData mData;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this chart draws nothing, whereas MPAndroidChart's charts show a "no chart
        // data" message in that case.
        if (mData == null)
            return;
        PieDataSet set = mData.getDataSet();
        List<? extends Entry> entries = set.getEntries();
        List<String> xVals = mData.getXVals();
        float pad = 8 * getResources().getDisplayMetrics().density;
        float line = mPaint.getFontSpacing();

        mPaint.setColor(0xFF000000);
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (set.getLabel() != null && set.getLabel().length() > 0)
            canvas.drawText(set.getLabel(), pad, pad + line, mPaint);

        float total = 0;
        for (Entry e : entries)
            total += Math.max(e.getVal(), 0);
        if (total <= 0)
            return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f - pad - line;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float space = set.getSliceSpace();
        float angle = -90;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = 360 * Math.max(e.getVal(), 0) / total;
            mPaint.setColor(set.getColor(i));
            // Slices here are filled to the centre, whereas MPAndroidChart's PieChart draws a hole
            // in the middle by default.
            canvas.drawArc(oval, angle + space / 2, Math.max(sweep - space, 0), true, mPaint);
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float tx = cx + (float) Math.cos(mid) * r * 0.6f;
                float ty = cy + (float) Math.sin(mid) * r * 0.6f;
                float v = e.getVal();
                String label = e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : "";
                mPaint.setColor(0xFF000000);
                canvas.drawText(label, tx, ty, mPaint);
                canvas.drawText((v == (int) v ? String.valueOf((int) v) : String.valueOf(v))
                        + " (" + Math.round(100 * v / total) + "%)", tx, ty + line, mPaint);
            }
            angle += sweep;
        }
    }
}
