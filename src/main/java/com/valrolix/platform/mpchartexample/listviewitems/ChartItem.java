/*
 * Base of the chart-list rows: each subclass pairs the stored chart data with one row layout. The
 * adapter asks getItemType so that recycled views of one layout are kept apart from the other; the
 * codes start at 0 and run on without gaps.
 */
package com.valrolix.platform.mpchartexample.listviewitems;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * 统计图列表的一行：保存一张图的数据，按自己的类型生成（或复用）行视图。
 */
public abstract class ChartItem {

    protected static final int TYPE_BARCHART = 0;
    protected static final int TYPE_PIECHART = 1;

    protected ChartData mChartData;

    public ChartItem(ChartData cd) {
        this.mChartData = cd;
    }

    /** 行类型，供 ListView 只把同类型的 convertView 交回来 */
    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context c);
}
