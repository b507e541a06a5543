// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.List;

/** 一组值、它的图例文字和颜色（BarDataSet、PieDataSet 的共同部分） */
public abstract class DataSet {
    private final List<? extends Entry> mEntries;
    private final String mLabel;
    private int[] mColors = { 0xFF8CEAFF };

    protected DataSet(List<? extends Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    /** colors 是颜色资源 id（如 ColorTemplate.VORDIPLOM_COLORS），经 context 取成颜色值 */
    public void setColors(int[] colors, Context context) {
        int[] argb = new int[colors.length];
        for (int i = 0; i < colors.length; i++)
            argb[i] = context.getResources().getColor(colors[i]);
        mColors = argb;
    }

    public List<? extends Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    /** 第 index 个值的颜色；值比颜色多时从头循环 */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
