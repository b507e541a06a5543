/*
 * Binds a JSONArray of message entries to a checkbox list. Each row shows an entry's SMSContent,
 * and its box reflects whether the entry's SMSID is a key in the host activity's isCheckHashMap.
 * Toggling a box writes straight into that shared map: it adds SMSID mapped to SMSContent on check
 * and removes the key on uncheck, so the activity reads the selection from the map. Rows are built
 * fresh on every getView call, and setSource swaps the array without telling the list to redraw.
 */
package com.valrolix.platform.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.support.PresaleSupportSubmitActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportContentCheckboxAdapter extends BaseAdapter {
	PresaleSupportSubmitActivity context;
	JSONArray listData = null;
	/**
	 * Holds the row last bound by getView, and later rows overwrite it, so the listener below
	 * re-reads listData by position instead of using this field.
	 */
	JSONObject jsonObject = null;
	public SupportContentCheckboxAdapter(PresaleSupportSubmitActivity context,JSONArray listData){
		this.context = context;
		this.listData = listData;
	}
	@Override
	public int getCount() {
		return this.listData.length();
	}
	public void setSource(JSONArray listData){
		this.listData = listData;
	}
	@Override
	public JSONObject getItem(int position) {
		return this.listData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.mutil_supportcontent_select_adapter, null);
		jsonObject = listData.optJSONObject(position);
		TextView username =  (TextView) convertView.findViewById(R.id.title);
		username.setText(jsonObject.optString("SMSContent"));
		CheckBox check =  (CheckBox) convertView.findViewById(R.id.selected);
		// The box's state is restored before the listener is attached, so restoring it never
		// writes into the map.
		check.setChecked(context.isCheckHashMap.containsKey(jsonObject.optString("SMSID")));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked ==true){
					// This guard keeps the first content stored for an SMSID. Rows sharing one
					// SMSID share one map entry, so unchecking either row clears it for both.
					if(!context.isCheckHashMap.containsKey(listData.optJSONObject(position).optString("SMSID"))){
						context.isCheckHashMap.put(listData.optJSONObject(position).optString("SMSID"), listData.optJSONObject(position).optString("SMSContent"));
					}
					Log.e(listData.optJSONObject(position).optString("SMSID"),listData.optJSONObject(position).optString("SMSContent"));
				}
				else{
					context.isCheckHashMap.remove(listData.optJSONObject(position).optString("SMSID"));
				}
			}
		});
		return convertView;
	}

}
