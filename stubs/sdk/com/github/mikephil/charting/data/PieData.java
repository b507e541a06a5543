// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** 饼图的数据 */
public class PieData extends ChartData {
    public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }

    @Override
    public PieDataSet getDataSet() {
        return (PieDataSet) super.getDataSet();
    }
}
