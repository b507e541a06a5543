/*
 * Lists draft entries from a list of maps, showing form_type and form_time with a checkbox on each
 * row. Checkbox state lives in the shared UIUtils.state map, keyed by position rather than by
 * item. The listener clears every entry before recording a newly checked position, and unchecking
 * removes that position's entry.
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

import java.util.ArrayList;
import java.util.HashMap;

public class CheckboxDraftAdapter extends BaseAdapter {

	ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	Context context;

	public CheckboxDraftAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Keeps the caller's list itself, so clearAdapter later empties that same list.
	 */
	public void setAdapter(ArrayList<HashMap<String, Object>> list) {
		this.listData = list;
	}

	public void clearAdapter() {
		this.listData.clear();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.mutil_select_question_adapter, null);
		TextView bjmc = (TextView) view.findViewById(R.id.bjmc);
		// Both values are cast to String; any other type stored under these keys throws.
		bjmc.setText((String) listData.get(position).get("form_type"));
		TextView zcsj = (TextView) view.findViewById(R.id.zcsj);
		zcsj.setText((String) listData.get(position).get("form_time"));
		CheckBox check = (CheckBox) view.findViewById(R.id.selected);
		// A box counts as checked when UIUtils.state has any entry for this position; the stored
		// value is not read. setChecked runs before the listener is attached, so restoring state
		// does not trigger it.
		check.setChecked(UIUtils.state.get(position) != null);				
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The order is clear, then refresh, then record this position. Other rows are
				// redrawn unchecked and only this position is put back.
				if (isChecked) {
						UIUtils.state.clear();
						notifyDataSetChanged();
						UIUtils.state.put(position, isChecked);
				} else {
					UIUtils.state.remove(Integer.valueOf(position));
				}
			}
		});

		return view;
	}

}
