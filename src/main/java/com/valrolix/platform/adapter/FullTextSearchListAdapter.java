/*
 * Renders mixed search results from a JSONArray, choosing the title field, the source label and
 * whether a description shows from each element's Type. setListSource replaces the array read by
 * getCount, getItem and getView without notifying. Type 1 results are products with a shortened
 * description. Types 2 and 3 are scheme-library and shared-library entries shown without one.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTextSearchListAdapter extends BaseAdapter {

	private Activity myActivity;

	private JSONArray noticeJsonArray;

	private TextView result_title;//结果标题
	
	private TextView result_source;//结果的来源
	
	private TextView result_desc;//结果的描述
	
	private TextView add_date;//添加时间
	
	public FullTextSearchListAdapter(Activity context, JSONArray noticeJsonArray)
	{
		myActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}


	public int getCount() {
		return noticeJsonArray.length();
	}

	
	public void setListSource(JSONArray jsonArray)
	{
		this.noticeJsonArray = jsonArray;
	}
	
	public JSONArray getListSource()
	{
		return noticeJsonArray;
	}
	
	
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = noticeJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	public long getItemId(int position) {

		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_fulltextsearch_items, null);
		add_date = (TextView)view.findViewById(R.id.add_date);
		result_title = (TextView)view.findViewById(R.id.result_title);
		result_source =  (TextView)view.findViewById(R.id.result_source);
		result_desc = (TextView)view.findViewById(R.id.result_desc);
		
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		
		// Type defaults to 0 when missing. For 0, or any value other than 1 to 3, no case runs, so
		// the title, source and description visibility stay as the layout sets them and only the
		// date is filled.
		switch (jsonObject.optInt("Type")) {
		case 1:
			result_title.setText(jsonObject.optString("Name"));
			// A value that reads as the literal text null becomes empty before it is shortened.
			String baseInfo = jsonObject.optString("BaseInfo").equals("null")?"":jsonObject.optString("BaseInfo");
			// 限制描述的字符个数
			if (baseInfo.length() > 30) {
				// Over 30 characters keeps the first 29 plus four dots, so a 45-character BaseInfo
				// shows as 33 characters.
				baseInfo = baseInfo.substring(0, 29) + "....";
			}
			view.findViewById(R.id.result_desc).setVisibility(View.VISIBLE);
			result_desc.setText("       "+baseInfo);
			result_source.setText("来源:产品");
			break;
		case 2:
			result_title.setText(jsonObject.optString("Title"));
			result_source.setText("来源:方案库");
			// GONE hides the description and also removes the space it takes in the row.
			view.findViewById(R.id.result_desc).setVisibility(View.GONE);
			break;
		case 3:
			result_title.setText(jsonObject.optString("FTitle"));
			result_source.setText("来源:共享库");
			view.findViewById(R.id.result_desc).setVisibility(View.GONE);
			break;
		}
		add_date.setText(jsonObject.optString("created_at"));
		return view;

	}
}
