// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** 饼图的一组值 */
public class PieDataSet extends DataSet {
    private float mSliceSpace = 0f;

    public PieDataSet(ArrayList<Entry> entries, String label) {
        super(entries, label);
    }

    /** 扇区之间留出的角度（度） */
    public void setSliceSpace(float degrees) {
        // Unlike MPAndroidChart, not clamped to 0–45 degrees.
        mSliceSpace = degrees;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
