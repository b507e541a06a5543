// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** 柱状图的数据 */
public class BarData extends ChartData {
    public BarData(ArrayList<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }

    @Override
    public BarDataSet getDataSet() {
        return (BarDataSet) super.getDataSet();
    }
}
