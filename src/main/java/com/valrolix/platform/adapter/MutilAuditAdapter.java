/*
 * Shows a checkable list of JSON items with a title, a creation time and a title colour taken from
 * State, and records checked rows in the shared map UIUtils.state keyed by row position. Each
 * getView restores its checkbox from that map and writes back to it when toggled, so a selection
 * survives rows being rebuilt. MutilSupportOperatorSelectAdapter uses the same map. reloadAdapter
 * swaps the array without clearing the map.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutilAuditAdapter extends BaseAdapter {
	int flag;
	Context context;
	JSONArray listData;

	public MutilAuditAdapter(Context context, JSONArray listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {

		return listData.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = listData.getJSONObject(position);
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
	 * Replaces the array reference only; entries already in UIUtils.state are kept and now refer
	 * to positions in the new array.
	 */
	public void reloadAdapter(JSONArray jsonArray) {
		this.listData = jsonArray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.mutil_audit_select_adapter, null);

		JSONObject jsonObject = listData.optJSONObject(position);

		TextView username = (TextView) view.findViewById(R.id.Title);
		username.setText(jsonObject.optString("Title"));

		TextView BeginTime = (TextView) view.findViewById(R.id.LDate);
		
		String State = jsonObject.optString("State");
		// A State beginning with 已 makes the title gray; any other State, including a missing one,
		// makes it red.
		if (State.startsWith("已")) {
			username.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			username.setTextColor(context.getResources().getColor(R.color.red));

		}
		BeginTime.setText(jsonObject.optString("created_at"));

		CheckBox check = (CheckBox) view.findViewById(R.id.selected); 
		// The stored state is applied before the listener is attached, so restoring it does not
		// write to the map.
		check.setChecked(UIUtils.state.get(position) != null);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A checked row stores an entry and unchecking removes it, so presence in the map
				// alone marks a position as selected.
				if (isChecked) {
					UIUtils.state.put(position, isChecked);

				} else {
					UIUtils.state.remove(position);
				}

			}
		});

		return view;
	}
}
