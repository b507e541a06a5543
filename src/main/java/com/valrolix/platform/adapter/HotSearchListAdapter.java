/*
 * Lists hot search terms from a plain string array, one text row per entry. setListSource replaces
 * the array and notifies the list itself, so callers need no further refresh call.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;

/**
 * 热门搜索列表适配器
 */
public class HotSearchListAdapter extends BaseAdapter {

	private Activity myActivity;

	private String[] noticeJsonArray;

	private TextView my_question_title;

	public HotSearchListAdapter(Activity context, String[] noticeJsonArray) {
		myActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}

	public int getCount() {
		return noticeJsonArray.length;
	}

	public void setListSource(String[] jsonArray) {
		this.noticeJsonArray = jsonArray;
		notifyDataSetChanged();
	}

	public String[] getListSource() {
		return noticeJsonArray;
	}

	public Object getItem(int position) {
		// Returns the term string itself; a position outside the array throws
		// ArrayIndexOutOfBoundsException.
		return noticeJsonArray[position];

	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Inflates a new row for each position and sets its title to the term at that index.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_hot_search_items, null);
		my_question_title = (TextView) view.findViewById(R.id.search_title);
		String titleName = noticeJsonArray[position];
		my_question_title.setText(titleName);
		return view;

	}
}
