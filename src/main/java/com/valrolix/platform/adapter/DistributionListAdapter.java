/*
 * Shows work-order records from a JSONArray as list rows with a name, a demand preview, the
 * creation time and the state. initAdapterSource replaces the array that getCount, getItem and
 * getView read, and it does not notify the list. getView maps the numeric state to a label. It
 * swallows any failure and returns whatever part of the row was filled before it.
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

public class DistributionListAdapter extends BaseAdapter {
	private Activity myActivity;
	private JSONArray productArray;
	private TextView  spname;//需求名称
	private TextView  demand;//需求内容
	private TextView created_at;//创建时间
	private TextView State;//工单状态
	
	public DistributionListAdapter(Activity myActivity,JSONArray noticeJsonArray)
	{
		this.myActivity = myActivity;
		this.productArray = noticeJsonArray;
	}

	@Override
	public int getCount() {
		return productArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = productArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callers need notifyDataSetChanged after this call to redraw the rows.
	 */
	public void initAdapterSource(JSONArray jsonArray)
	{
		this.productArray  = jsonArray;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_distribution_items, null);
		spname = (TextView)view.findViewById(R.id.spname);
		demand = (TextView)view.findViewById(R.id.demand);
		created_at = (TextView)view.findViewById(R.id.created_at);
		State = (TextView)view.findViewById(R.id.state);
		JSONObject the_one_object;
		
			try {
				// getJSONObject throws for a non-object element, which skips all filling and
				// returns the bare row.
				the_one_object = productArray.getJSONObject(position);
				
				if(the_one_object != null){
					// The literal text null is shown as empty, both here and for created_at.
					spname.setText(the_one_object.optString("spname").equals("null")?"":the_one_object.optString("spname"));
					String Description = the_one_object.optString("demand").equals("null")?"":the_one_object.optString("demand");
					// 限制内容的字符个数
					if (Description.length() > 30) {
						// A demand over 30 characters keeps its first 29 plus four dots, so a
						// 50-character demand shows as 33 characters.
						Description = Description.substring(0, 29) + "....";
					}
					if (Description.length() > 30) {
						Description = Description.substring(0, 29) + "....";
					}
					// A blank demand leaves the demand view with its layout default text.
					if (Description != null && Description.trim().length() > 0) {
						demand.setText("        "+Description);
					}
					created_at.setText(the_one_object.optString("created_at").equals("null")?"":the_one_object.optString("created_at"));
					String StateDesc = "";
					// optInt returns 0 for a missing or non-numeric state, so such orders show 未分配
					// (unassigned). 1 shows in progress and 2 shows completed. Any other number
					// leaves the label empty.
					switch (the_one_object.optInt("state")) {
						case 0 :
							StateDesc = "未分配";
							break;
						case 1:
							StateDesc = "进行中";
							break;
						case 2:
							StateDesc = "已完成";
							break;
						default :
							break;
					}
					State.setText(StateDesc);
				}
			} catch (Exception e1) {
			
			}
			
		return view;

	}
}
