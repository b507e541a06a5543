// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** 柱状图的一组值 */
public class BarDataSet extends DataSet {
    private float mBarSpace = 15f;
    private int mHighLightAlpha = 120;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** 柱子之间的空隙占每个柱位宽度的百分比 */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent;
    }

    public float getBarSpacePercent() {
        return mBarSpace;
    }

    /** 选中柱子的高亮不透明度（0-255）；替代品的 BarChart 不做选中，只保存这个值 */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
