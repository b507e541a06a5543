/*
 * Builds rows for a list of support requests from a JSON array, showing product name, message
 * text, creation time, a status line, a reported flag and the region. getView reads one object per
 * position and turns numeric codes into Chinese labels. State gives the support status, a positive
 * IsSign replaces it with a signing status, and ReportId decides the reported text.
 * initAdapterSource replaces the array, and later getView calls read the new one.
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

public class MySupportListAdapter extends BaseAdapter {
	private Activity myActivity;
	private JSONArray productArray;
	
	public MySupportListAdapter(Activity myActivity,JSONArray noticeJsonArray) {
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
		
		// Because a fresh row is inflated each time, hiding Service for one row never affects
		// another row.
		convertView = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_support_items, null);
		ProdName = (TextView)convertView.findViewById(R.id.ProdName);
		Service = (TextView)convertView.findViewById(R.id.Service);
		State = (TextView)convertView.findViewById(R.id.State);
		created_at = (TextView)convertView.findViewById(R.id.created_at);
		sfsb = (TextView)convertView.findViewById(R.id.sfsb);
		ssqyTextView = (TextView)convertView.findViewById(R.id.ssqy);

		try {
			JSONObject the_one_object = productArray.getJSONObject(position);
			if (the_one_object!=null) {
				
				// ProdName is shown unless it is blank after trimming; a value of "  " falls back
				// to PTName.
				ProdName.setText((the_one_object.optString("ProdName").trim().length()>0)?the_one_object.optString("ProdName"):the_one_object.optString("PTName"));
				
				if (the_one_object.optString("SMSContent").length()>0) {
					Service.setText(the_one_object.optString("SMSContent"));
				} else {
					Service.setVisibility(View.GONE);
				}
				
			
				// A created_at value equal to the literal text "created_at" is shown as empty.
				created_at.setText((!the_one_object.optString("created_at").equals("created_at"))?the_one_object.optString("created_at"):"");
				
				String StateDesc = "";
				// A missing State reads as 0, and code 7 is folded into 0 before the switch, so
				// both show the unassigned label.
				int State= the_one_object.optInt("State");
				if(State == 7){
					State = 0;
				}
				switch (State) {
				case 0:
					StateDesc = "未分配";
					break;

				case 1:
					StateDesc = "已分配";
					break;

				case 2:
					StateDesc = "已接单";
					break;

				case 3:
					StateDesc = "已支撑";
					break;
					
				case 4:
					StateDesc = "已完成";
					break;
					
				case 5:
					StateDesc = "已分配部门";
					break;
				case 6:
					StateDesc = "已关闭";
					break;
					
				case 7:
					StateDesc = "已上报";
					break;
				// Code 8 shows the commented label unless IsSign is 1, in which case it shows the
				// signed label.
				case 8:
					StateDesc = "已评论";
					
					if(the_one_object.optInt("IsSign")==1){
						StateDesc = "已签约";
					}
					
					break;
				case 9:
					StateDesc = "已签约";
					break;
				}
				
				// Any positive IsSign replaces the support status line: 1 shows signed, and any
				// other positive value, such as 2, shows not signing.
				if(the_one_object.optInt("IsSign")>0){
					this.State.setText("签约状态:" + (the_one_object.optInt("IsSign")==1 ? "已签约":"不签约"));
				}else{
					this.State.setText("支撑状态:" + StateDesc);
				}
				 
				
				
				// Any nonzero ReportId, including a negative one, counts as reported; a missing
				// key reads as 0 and shows not reported.
				if(the_one_object.optInt("ReportId")!=0){
					this.sfsb.setText("是否上报:已上报");
				}else{
					this.sfsb.setText("是否上报:未上报");
				}
				
				// The region is Province, one space, then City and District with nothing between
				// them; a JSON null City or District comes back from optString as the text "null"
				// and is dropped.
				this.ssqyTextView.setText(the_one_object.optString("Province") + " "  + (!the_one_object.optString("City").equals("null") ? the_one_object.optString("City") :"") + (!the_one_object.optString("District").equals("null") ?the_one_object.optString("District") :""));
			}
		} catch (Exception e) {

		}
		
		return convertView;
	}
	

	/**
	 * Row view fields are reassigned on every getView call and hold only the last row built.
	 */
	private TextView ProdName;
	private TextView Service;
	private TextView State;
	private TextView created_at;
	private TextView sfsb;
	private TextView ssqyTextView;
	
}
