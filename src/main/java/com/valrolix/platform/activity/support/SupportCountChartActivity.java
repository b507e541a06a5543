/*
 * Shows one statistics chart built from a JSON string passed in the intent extra JsonString, with
 * two tabs that switch between a bar chart and a pie chart of the same data. onCreate parses the
 * string, initData picks the data set label from its Type and keeps its List array, and a bar
 * chart is shown first. Each List element gives a Name label and a Count value, read by index, so
 * label i matches entry i. Switching tabs recolours the tab texts and indicators and replaces the
 * ListView's single chart item through a new ChartDataAdapter.
 */
package com.valrolix.platform.activity.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.mpchartexample.listviewitems.BarChartItem;
import com.valrolix.platform.mpchartexample.listviewitems.ChartItem;
import com.valrolix.platform.mpchartexample.listviewitems.PieChartItem;
import com.valrolix.platform.util.CommonActivity;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计图显示页面。
 */
public class SupportCountChartActivity extends CommonActivity implements
        View.OnClickListener {

    public static String[] LABLE_TEXT;

    /**
     * The parsed JsonString extra; it stays null if the extra is missing or fails to parse.
     */
    private JSONObject baseInfoObject;

    private ChartDataAdapter cda;
    /**
     * The List array from the passed JSON; the generators and the label builders all read it by
     * the same index.
     */
    private JSONArray jsonArray;

    ListView lv;
    /**
     * The data set label picked from Type in initData and passed to the bar data set.
     */
    String charView = "";
    /**
     * Holds the single chart item shown; initChartView clears and refills it.
     */
    ArrayList<ChartItem> list = new ArrayList<ChartItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_count_chart_layout);
        Source = 1;
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.support_count_chart), 0, true);
        getActivityHelper().setActionNullBarIconButton(0,
                R.string.description_home, 0, "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("JsonString") != null) {
            try {
                baseInfoObject = new JSONObject(bundle.getString("JsonString"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);
        // Must run before any chart is generated, since the generators read the jsonArray and
        // charView set here.
        initData(baseInfoObject);

        lv = (ListView) findViewById(R.id.listView1);

        // The bar tab is the default view.
        list.add(new BarChartItem(generateDataBar(1), getApplicationContext()));
        cda = new ChartDataAdapter(getApplicationContext(), list);
        lv.setAdapter(cda);
    }

    private void initData(JSONObject baseInfoObject) {
        // Types 1 to 6 map to fixed labels (city, product, year-month, status, workload and
        // support category statistics); any other value, including a missing Type read as 0, gets
        // the generic chart label.
        switch (baseInfoObject.optInt("Type")) {
            case 1:
                charView = "地市统计";
                break;
            case 2:
                charView = "产品统计";
                break;
            case 3:
                charView = "年月统计";
                break;
            case 4:
                charView = "状态统计";
                break;

            case 5:
                charView = "工作量统计";
                break;
            case 6:
                charView = "支撑分类统计";
                break;
            default:
                charView = "统计图表";
                break;
        }
        // optJSONArray gives null when List is absent or not an array.
        jsonArray = baseInfoObject.optJSONArray("List");
    }

    @Override
    public void onClick(View v) {
        // Each tab colours its own text and indicator with support_title_color, resets the other
        // tab, then rebuilds the chart: 0 for bar, 1 for pie.
        switch (v.getId()) {
            case R.id.tvTag1:
                ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources()
                        .getColor(R.color.support_title_color));
                ((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources()
                        .getColor(R.color.black));
                ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources()
                        .getColor(R.color.support_title_color));
                ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources()
                        .getColor(R.color.form_color));
                initChartView(0);
                break;
            case R.id.tvTag2:
                ((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources()
                        .getColor(R.color.black));
                ((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources()
                        .getColor(R.color.support_title_color));
                ((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources()
                        .getColor(R.color.form_color));
                ((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources()
                        .getColor(R.color.support_title_color));
                initChartView(1);
                break;
        }
    }

    /**
     * Replaces the list's only item with a fresh chart for the chosen flag and sets a new adapter,
     * so the ListView redraws from scratch; a flag other than 0 or 1 leaves the current item in
     * place.
     */
    private void initChartView(int flag) {
        //初始化图
        switch (flag) {
            case 0:
                list.clear();
                list.add(new BarChartItem(generateDataBar(1), getApplicationContext()));
                break;
            case 1:
                list.clear();
                list.add(new PieChartItem(generateDataPie(1), getApplicationContext()));
                break;
        }
        cda = new ChartDataAdapter(getApplicationContext(), list);
        lv.setAdapter(cda);
    }

    /**
     * This class is the data adapter for the ListView, it holds both the bar-chart
     * and pie-chart data.
     */
    private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

        public ChartDataAdapter(Context context, List<ChartItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each ChartItem builds or reuses its own row view, so the adapter needs no layout
            // resource, hence the 0 passed to super.
            return getItem(position).getView(position, convertView,
                    getContext()); // This will return the styled
            // views.
        }

        @Override
        public int getItemViewType(int position) {
            // return the views type
            return getItem(position).getItemType();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every getItemType value to fall between 0 and this count minus
            // one, since it keeps one recycle pool per type.
            return 3; // we have 3 different item-types
        }
    }


    /**
     * generates a Bar Data object from the "Count" and "Name" values of the list
     */
    private ChartData generateDataBar(int cnt) {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            entries.add(new BarEntry(object.optInt("Count"), i));
        }
        BarDataSet d = new BarDataSet(entries, charView);
        d.setBarSpacePercent(20f);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS, getApplicationContext());
        d.setHighLightAlpha(255);

        // Labels come from getMonths in the same order, so x index i matches Name i.
        BarData cd = new BarData(getMonths(), d);
        return cd;
    }

    /**
     * generates a Pie Data object from the "Count" and "Name" values of the list
     */
    private ChartData generateDataPie(int cnt) {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            entries.add(new BarEntry(object.optInt("Count"), i));
        }

        PieDataSet d = new PieDataSet(entries, "");
        // space between slices
        d.setSliceSpace(5f);
        d.setColors(ColorTemplate.VORDIPLOM_COLORS, getApplicationContext());

        PieData cd = new PieData(getQuarters(), d);
        return cd;
    }

    /**
     * getQuarters and getMonths both return each List element's Name in order; a missing Name
     * gives an empty string.
     */
    private ArrayList<String> getQuarters() {
        ArrayList<String> q = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            q.add(object.optString("Name"));
        }
        return q;
    }

    private ArrayList<String> getMonths() {
        ArrayList<String> m = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            m.add(object.optString("Name"));
        }
        return m;
    }
}
