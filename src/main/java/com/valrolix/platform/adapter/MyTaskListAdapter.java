/*
 * Builds rows for a task list from a JSON array, with the same product, message, time, reported
 * and region lines as the support list but a status taken from flowType. Each getView inflates a
 * fresh row and fills it from the object at that position. initAdapterSource swaps the array that
 * later calls read.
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

public class MyTaskListAdapter extends BaseAdapter {
	private Activity myActivity;
	private JSONArray productArray;
	
	public MyTaskListAdapter(Activity myActivity,JSONArray noticeJsonArray) {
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
	
	public void initAdapterSource(JSONArray jsonArray) {
		this.productArray = jsonArray;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_task_items, null);
		ProdName = (TextView)convertView.findViewById(R.id.ProdName);
		Service = (TextView)convertView.findViewById(R.id.Service);
		created_at = (TextView)convertView.findViewById(R.id.created_at);
		State = (TextView)convertView.findViewById(R.id.State);
		sfsb = (TextView)convertView.findViewById(R.id.sfsb);
		ssqyTextView = (TextView)convertView.findViewById(R.id.ssqy);

		try {
			JSONObject the_one_object = productArray.getJSONObject(position);
			if (the_one_object!=null) {
				
				// A ProdName that is blank after trimming falls back to PTName.
				ProdName.setText((the_one_object.optString("ProdName").trim().length()>0)?the_one_object.optString("ProdName"):the_one_object.optString("PTName"));
				
				// An empty or missing SMSContent hides the Service view instead of leaving a blank
				// line.
				if (the_one_object.optString("SMSContent").length()>0) {
					Service.setText(the_one_object.optString("SMSContent"));
				} else {
					Service.setVisibility(View.GONE);
				}
				
			
				created_at.setText((!the_one_object.optString("created_at").equals("created_at"))?the_one_object.optString("created_at"):"");
				
				
				String StateDesc = "";
				// flowType 6 maps to returned, 2 to accepted and -1 to not accepted; any other
				// value, including 0 from a missing key, falls to the default supported label.
				int State = the_one_object.optInt("flowType");
				
				switch (State) {
				case 6:
					StateDesc = "已退回";
					break;

				case 2:
					StateDesc = "已接单";
					break;

				case -1:
					StateDesc = "未接单";
					break;

				default:
					StateDesc = "已支撑";
				}
				
				this.State.setText("支撑状态:" + StateDesc);
				
				
				
				
				// Any nonzero ReportId shows reported.
				if(the_one_object.optInt("ReportId")!=0){
					this.sfsb.setText("是否上报:已上报");
				}else{
					this.sfsb.setText("是否上报:未上报");
				}
				
				// Region text, e.g. Province "A", City "B" and a JSON null District, gives "A B".
				this.ssqyTextView.setText(the_one_object.optString("Province") + " "  + (!the_one_object.optString("City").equals("null") ? the_one_object.optString("City") :"") + (!the_one_object.optString("District").equals("null") ?the_one_object.optString("District") :""));
			}
		} catch (Exception e) {

		}
		
		return convertView;
	}

	/**
	 * Reassigned on each getView call, so these refer only to the most recent row.
	 */
	private TextView ProdName;
	private TextView Service;
	private TextView created_at;
	private TextView State;
	private TextView sfsb;
	private TextView ssqyTextView;
	
}
