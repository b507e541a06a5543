// Stand-in for the MPAndroidChart library, written for this project from its callers; not the vendor's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** 一张图的数据：x 标签和一组值 */
public abstract class ChartData {
    private final ArrayList<String> mXVals;
    private final DataSet mDataSet;

    protected ChartData(ArrayList<String> xVals, DataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public DataSet getDataSet() {
        return mDataSet;
    }
}
