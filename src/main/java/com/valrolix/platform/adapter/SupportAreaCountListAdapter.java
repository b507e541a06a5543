/*
 * Shows per-area support statistics, one row per JSON object with its area name and count. Every
 * getView inflates a new row and fills both text views from that position's object. The data array
 * can be replaced through setListSource.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 支撑地区统计列表 ---adapter
 *
 */
public class SupportAreaCountListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray noticeJsonArray;
	/**
	 * Reassigned for each row built, so these hold only the last row's views.
	 */
	private TextView AreaName,SupportCount;

	 
	public SupportAreaCountListAdapter(Context context,JSONArray noticeJsonArray){
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}
	

	/**
	 * 对数据进行赋值
	 * 
	 * @param noticeJsonArray
	 */
	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	/**
	 * 获取数据源
	 */
	public JSONArray getListSource() {
		return noticeJsonArray;
	}
	
	@Override
	public int getCount() {
		return noticeJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			 jsonObject =  noticeJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		View view = LayoutInflater.from(context).inflate(R.layout.base_listview_support_area_items, null);
		AreaName = (TextView)view.findViewById(R.id.AreaName);
		SupportCount = (TextView)view.findViewById(R.id.SupportCount);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		AreaName.setText(jsonObject.optString("AreaName"));
		// Count is read with optString, so a numeric value is shown as its text form and a missing
		// key shows empty.
		SupportCount.setText(jsonObject.optString("Count"));
		return view;
	}

}
