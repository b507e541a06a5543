/*
 * A bar-chart row for the chart list: it keeps the chart data held by ChartItem and, when drawn,
 * puts it into the chart view of list_item_barchart.
 */
package com.valrolix.platform.mpchartexample.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.valrolix.platform.R;

/**
 * 柱状图行（list_item_barchart）
 */
public class BarChartItem extends ChartItem {

    public BarChartItem(ChartData cd, Context c) {
        super(cd);
    }

    @Override
    public int getItemType() {
        return TYPE_BARCHART;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        // A recycled row is reused without inflating again; the data is set on every call because
        // the same view may have shown another bar row before, and mChartData must be a BarData
        // for the cast to succeed.
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_barchart, null);
        }
        ((BarChart) convertView.findViewById(R.id.chart)).setData((BarData) mChartData);
        return convertView;
    }
}
