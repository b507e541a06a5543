/*
 * Builds rows from a list of maps, each carrying an optional list_time string and a list_titles
 * string array. Every non-empty title becomes a horizontal icon-plus-text line appended to the
 * row's list_title_ll container. The tag given at construction picks the icons beside the first
 * three titles. The row's position within getCount picks a rounded, top, bottom or middle
 * background, so the rows read as one grouped block.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Starts empty, so getCount is 0 until setmData runs. setmData keeps the caller's list itself,
	 * not a copy.
	 */
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private LinearLayout list_title_ll;
	private TextView TimeTextViews;
	private String tag = "";

	public BaseListAdapter(Context context, String tag) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.tag = tag;
	}

	public void setmData(ArrayList<HashMap<String, Object>> Data) {
		this.mData = Data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each map must hold list_titles as a String[]: a missing key makes titles.length throw, and
	 * other types fail the cast.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.base_listview_items, null);
		list_title_ll = (LinearLayout) view.findViewById(R.id.list_title_ll);
		TimeTextViews = (TextView) view.findViewById(R.id.time_tv);
		String sTime = (String) mData.get(position).get("list_time");
		// A missing or empty list_time hides the time view instead of leaving a blank line.
		if (sTime == null || sTime.equals("")) {
			TimeTextViews.setVisibility(View.GONE);
		} else {
			TimeTextViews.setText(sTime);
		}
		String[] titles = (String[]) mData.get(position).get("list_titles");
		for (int i = 0; i < titles.length; i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rl_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(context);
			// Title 0 gets tzgg when tag is tzgg or jsxx, and item_head otherwise. Titles 1 and 2
			// get item_bottom unless tag is jsxx or null, which gives touming. Titles from index 3
			// on get an ImageView with no image.
			switch (i) {
			case 0:
				if (tag != null && (tag.equals("tzgg") || tag.equals("jsxx"))) {
					imageView.setImageResource(R.drawable.tzgg);
				} else {
					imageView.setImageResource(R.drawable.item_head);
				}
				break;
			case 1:
				if (tag != null && !tag.equals("jsxx")) {
					imageView.setImageResource(R.drawable.item_bottom);
				} else {
					imageView.setImageResource(R.drawable.touming);
				}
				break;
			case 2:
				if (tag != null && !tag.equals("jsxx")) {
					imageView.setImageResource(R.drawable.item_bottom);
				} else {
					imageView.setImageResource(R.drawable.touming);
				}
				break;
			default:
				break;
			}

			imageView.setLayoutParams(rl_lp);
			layout.addView(imageView, rl_lp);

			TextView textV = new TextView(context);
			// Null entries are replaced inside the caller's own array, so the map's data is
			// modified.
			if (titles[i] == null) {
				titles[i] = "";
			}
			// An empty title adds nothing, not even its icon, so blank titles leave no line in the
			// row.
			if (!titles[i].equals("")) {
				textV.setText(titles[i]);
				textV.setTextSize(16);
				textV.setLayoutParams(rl_lp);
				textV.setSingleLine(true);
				textV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				layout.addView(textV, rl_lp);
				list_title_ll.addView(layout);
			}
		}
		// One row is rounded. Otherwise the first row is top, the last is bottom and rows in
		// between are rect. With 4 rows: 0 top, 1 and 2 rect, 3 bottom. The two-row branch gives
		// the same top/bottom result.
		if (getCount() == 1) {
			setBackgroundDrawable(view, R.drawable.list_round_selector);// 圆形背景
		} else if (getCount() == 2) {
			if (position == 0) {
				setBackgroundDrawable(view, R.drawable.list_top_selector);
			} else if (position == (getCount() - 1)) {
				setBackgroundDrawable(view, R.drawable.list_bottom_selector);
			}
		} else {
			if (position == 0) {
				setBackgroundDrawable(view, R.drawable.list_top_selector);
			} else if (position == getCount() - 1) {
				setBackgroundDrawable(view, R.drawable.list_bottom_selector);
			} else {
				setBackgroundDrawable(view, R.drawable.list_rect_selector);
			}
		}
		return view;
	}

	/**
	 * Keeps the deprecated setBackgroundDrawable and Resources.getDrawable calls, and their
	 * warning suppression, in this one helper.
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(context.getResources().getDrawable(resID));
	}
}
