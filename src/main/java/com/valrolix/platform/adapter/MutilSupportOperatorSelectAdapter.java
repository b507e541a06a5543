/*
 * Lists MenuItem names as a checkable list, keeping selected positions in the shared UIUtils.state
 * map keyed by row position, the same map MutilAuditAdapter uses. getView restores each checkbox
 * from that map before attaching a listener that adds or removes the position as the box changes.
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
import com.valrolix.platform.menu.entity.MenuItem;
import com.valrolix.platform.util.UIUtils;

import java.util.List;

public class MutilSupportOperatorSelectAdapter extends BaseAdapter {
	int flag;
    Context context;
    private List<MenuItem> mListData;

	public MutilSupportOperatorSelectAdapter(Context context, List<MenuItem> listData) {
		super();
		this.context = context;
		this.mListData = listData;
	}

	@Override
	public int getCount() {

		return mListData.size();
	}

	@Override
	public MenuItem getItem(int position) {
        MenuItem menuItem = mListData.get(position);
		return menuItem;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Swaps the list reference only; positions already in UIUtils.state are kept and apply to the
	 * new list's rows.
	 */
	public void reloadAdapter(List<MenuItem> jsonArray) {
		this.mListData = jsonArray;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.mutil_support_operator_select_adapter, null);
        final MenuItem jsonObject = mListData.get(position);
		TextView username = (TextView) view.findViewById(R.id.Title);
		username.setText(jsonObject.getName());

		CheckBox check = (CheckBox) view.findViewById(R.id.selected); 
		// A non-null entry means this position was checked earlier, even in a row that has since
		// been rebuilt.
		check.setChecked(UIUtils.state.get(position) != null);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
