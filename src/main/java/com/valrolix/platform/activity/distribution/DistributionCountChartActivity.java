/*
 * Shows counts from a JSON payload as a single chart inside a list view, either a bar chart or a
 * pie chart, switched by two tabs. onCreate parses the "JsonString" extra and passes it to
 * initData, which picks the dataset label from "Type" and keeps the "List" array. Every chart is
 * built from that array: each element gives a "num" value and a "name" label at the same index. A
 * tab click recolors the tabs, refills the one-item list and attaches a new adapter.
 */
package com.valrolix.platform.activity.distribution;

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

public class DistributionCountChartActivity extends CommonActivity implements View.OnClickListener {
	ListView lv;
	/**
	 * Parsed "JsonString" extra; it stays null when the extra is missing or cannot be parsed.
	 */
	private JSONObject baseInfoObject;
	/**
	 * Always holds at most one chart item; initChartView clears it before adding.
	 */
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();
	private ChartDataAdapter cda;
	private JSONArray jsonArray;
	/**
	 * Dataset label for the bar chart, set by initData from the payload's "Type".
	 */
	String charView = ""; 
	public static String[] LABLE_TEXT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_support_count_chart_layout);
		Source = 1;
		
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home,0,"");
		getActivityHelper().setActionBarTitle(getString(R.string.support_count_chart), 0,true);
		getActivityHelper().setActionNullBarIconButton(0, R.string.description_home,0,"");
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("JsonString") != null) {
			try {
				baseInfoObject = new JSONObject(bundle.getString("JsonString"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		((TextView)findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView)findViewById(R.id.tvTag2)).setOnClickListener(this);
		
		// Must run before any chart is generated, because generateDataBar reads jsonArray and
		// charView.
		initData(baseInfoObject);
		
		lv =(ListView)findViewById(R.id.listView1);
		// The bar chart is shown first, matching the first tab's highlighted state.
		list.add(new BarChartItem(generateDataBar(1),getApplicationContext()));
		cda = new ChartDataAdapter(getApplicationContext(),list);
		lv.setAdapter(cda);
	}
	private void initData(JSONObject baseInfoObject){
		// optInt gives 0 when "Type" is absent or not numeric, so such payloads get the default
		// label.
		switch (baseInfoObject.optInt("Type")) {
		case 1:
			charView = "按地区统计";
			break;
		case 2:
			charView = "按产品统计";
			break;
		case 3:
			charView = "按月份统计";
			break;

		default:
			charView = "统计图表";
			break;
		}
		// Shared source for every generate and label method; optJSONArray gives null when "List"
		// is missing or is not an array.
		jsonArray = baseInfoObject.optJSONArray("List");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTag1:
			((TextView)findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.support_title_color));
			((TextView)findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
			((TextView)findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
			// Flag 0 rebuilds the bar chart and flag 1 the pie chart; any other flag only
			// re-attaches the current list.
			initChartView(0);
			break;
		case R.id.tvTag2:
			((TextView)findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.support_title_color));
			((TextView)findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
			((TextView)findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
			initChartView(1);
		}
	}
	/**
	 * Replaces the single list item and then sets a fresh adapter, so the ListView redraws the new
	 * chart rather than recycling the old view.
	 */
	private void initChartView(int flag){
		switch (flag) {
		case 0:
			list.clear();
			list.add(new BarChartItem(generateDataBar(1),getApplicationContext()));
			break;
		case 1:
			list.clear();
			list.add(new PieChartItem(generateDataPie(1),getApplicationContext()));
			break;
		default:
			break;
		}
		
	    cda = new ChartDataAdapter(getApplicationContext(),list);
		lv.setAdapter(cda);
	}
	
	/**
	 * 生成 柱图
	 */
	private ChartData generateDataBar(int cnt) {
	    ArrayList<BarEntry> entries = new ArrayList<BarEntry> ();
	    // Element i becomes an entry with value "num" at x index i. For example,
	    // [{"name":"A","num":3},{"name":"B","num":5}] gives entries (3,0) and (5,1) with labels
	    // ["A","B"]; a missing "num" reads as 0.
	    for(int i = 0; i < jsonArray.length(); i++){
	    	JSONObject object = jsonArray.optJSONObject(i);
	    	entries.add(new BarEntry(object.optInt("num"), i));
	    }
	    BarDataSet d = new BarDataSet(entries, charView);
	    // Leaves 20 percent of each bar slot empty as the gap between bars.
	    d.setBarSpacePercent(20f);
	    d.setColors(ColorTemplate.VORDIPLOM_COLORS, getApplicationContext());
	    // Alpha 255 makes the highlight fully opaque.
	    d.setHighLightAlpha(255);
	    // Labels come from the same array in the same order, so label i names entry i.
	    BarData cd = new BarData(getMonths(), d);
	    return cd;
	}
	/**
	 * 生成 饼图
	 */
	private ChartData generateDataPie(int cnt) {
	    ArrayList<Entry> entries = new ArrayList<Entry> ();
	    for(int i = 0; i < jsonArray.length(); i++){
	    	JSONObject object = jsonArray.optJSONObject(i);
	    	entries.add(new BarEntry(object.optInt("num"), i));
	    }
	    // The pie dataset has an empty label; slices are named by getQuarters.
	    PieDataSet d = new PieDataSet(entries, "");
	    // space between slices
	    d.setSliceSpace(5f);
	    d.setColors(ColorTemplate.VORDIPLOM_COLORS, getApplicationContext());
	    PieData cd = new PieData(getQuarters(), d);
	    return cd;
	}
	
	/**
	 * Collects each element's "name" in array order as pie slice labels; a missing name becomes an
	 * empty string.
	 */
	private ArrayList<String> getQuarters() {
		ArrayList<String> q = new ArrayList<String>();
		for(int i = 0; i < jsonArray.length(); i++){
	    	JSONObject object = jsonArray.optJSONObject(i);
	    	q.add(object.optString("name"));
	    }
		return q;
	}
	/**
	 * Builds the same ordered "name" list as getQuarters, here used as bar x labels.
	 */
	private ArrayList<String> getMonths() {
		ArrayList<String> m = new ArrayList<String>();
		for(int i = 0; i < jsonArray.length(); i++){
	    	JSONObject object = jsonArray.optJSONObject(i);
	    	m.add( object.optString("name"));
	    }
		return m;
	}
	
	/**
	 * adapter that supports 3 different item types
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		/**
		 * Layout resource 0 is passed because getView is overridden and each ChartItem builds its
		 * own view.
		 */
		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Delegates to the item and passes convertView along so the item can reuse a recycled
			// view.
			return getItem(position).getView(position, convertView, getContext());
		}

		/**
		 * Lets the ListView hand back only a recycled view made by the same kind of chart item.
		 */
		@Override
		public int getItemViewType(int position) {
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 3; // we have 3 different item-types
		}
	}
}
