// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * 简单的柱状图：顶部是图例（颜色块 + 数据组名称），每个 x 标签一个柱位，
 * 柱高与最大值成比例，柱顶写数值，柱下写 x 标签（超宽时截断）。
 */
public class BarChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this chart draws nothing, whereas MPAndroidChart's charts show a "no chart
        // data" message in that case.
        if (mData == null)
            return;
        BarDataSet set = mData.getDataSet();
        List<? extends Entry> entries = set.getEntries();
        List<String> xVals = mData.getXVals();
        float pad = 8 * getResources().getDisplayMetrics().density;
        float line = mPaint.getFontSpacing();
        float top = pad + line * 2, bottom = getHeight() - pad - line;
        float left = pad, right = getWidth() - pad;

        mPaint.setTextAlign(Paint.Align.LEFT);
        // The legend is drawn at the top here, whereas MPAndroidChart places it below the chart,
        // at the left, by default.
        if (set.getLabel() != null && set.getLabel().length() > 0) {
            mPaint.setColor(set.getColor(0));
            canvas.drawRect(left, pad, left + line * 0.8f, pad + line * 0.8f, mPaint);
            mPaint.setColor(0xFF000000);
            canvas.drawText(set.getLabel(), left + line, pad + line * 0.8f, mPaint);
        }
        mPaint.setColor(0xFF888888);
        canvas.drawLine(left, bottom, right, bottom, mPaint);

        int slots = xVals.size();
        float max = 0;
        for (Entry e : entries) {
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
        }
        if (slots == 0)
            return;
        float slot = (right - left) / slots;
        float space = slot * set.getBarSpacePercent() / 100f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = left + slot * e.getXIndex();
            float h = max > 0 ? (bottom - top) * Math.max(e.getVal(), 0) / max : 0;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x + space / 2, bottom - h, x + slot - space / 2, bottom, mPaint);
            mPaint.setColor(0xFF000000);
            float v = e.getVal();
            canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.valueOf(v), x + slot / 2, bottom - h - pad / 2, mPaint);
        }
        mPaint.setColor(0xFF000000);
        for (int i = 0; i < xVals.size(); i++) {
            String label = xVals.get(i);
            int n = mPaint.breakText(label, true, slot, null);
            canvas.drawText(label, 0, n, left + slot * i + slot / 2, bottom + line, mPaint);
        }
    }
}
