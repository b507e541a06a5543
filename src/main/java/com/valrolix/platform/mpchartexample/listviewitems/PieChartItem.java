/*
 * A pie-chart row for the chart list: it keeps the chart data held by ChartItem and, when drawn,
 * puts it into the chart view of list_item_piechart.
 */
package com.valrolix.platform.mpchartexample.listviewitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.valrolix.platform.R;

/**
 * 饼图行（list_item_piechart）
 */
public class PieChartItem extends ChartItem {

    public PieChartItem(ChartData cd, Context c) {
        super(cd);
    }

    @Override
    public int getItemType() {
        return TYPE_PIECHART;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        // A recycled row is reused without inflating again; the data is set on every call because
        // the same view may have shown another pie row before, and mChartData must be a PieData
        // for the cast to succeed.
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_piechart, null);
        }
        ((PieChart) convertView.findViewById(R.id.chart)).setData((PieData) mChartData);
        return convertView;
    }
}
