/*
 * Shows a JSONArray of comment objects in the shared interaction row layout. Each row gets a
 * source label derived from the numeric CType, the indented Content text, and either a praise
 * count or the creation time. getType turns CType into a fixed label, and getView is its only
 * caller. setListSource replaces the array reference without notifying the list.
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

public class AllCommentListAdapter extends BaseAdapter {

	private Activity myActivity;

	private JSONArray noticeJsonArray;

	private TextView question_solvedLayout;

	private TextView my_question_title;

	private TextView my_question;

	private TextView answer_count;

	private TextView create_date;

	public AllCommentListAdapter(Activity myActivity,
			JSONArray noticeJsonArray) {
		this.myActivity = myActivity;
		this.noticeJsonArray = noticeJsonArray;
	}

	public int getCount() {
		return noticeJsonArray.length();
	}

	public void setListSource(JSONArray noticeJsonArray) {
		this.noticeJsonArray = noticeJsonArray;
	}

	public JSONArray getListSource() {
		return noticeJsonArray;
	}

	/**
	 * Uses the throwing getJSONObject; a missing or non-object element is logged and null is
	 * returned.
	 */
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = noticeJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView. Each element must be a JSON
	 * object, since optJSONObject returns null otherwise and the calls below would throw.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_interaction_items, null);

		question_solvedLayout = (TextView) view
				.findViewById(R.id.question_solvedLayout);
		my_question_title = (TextView) view
				.findViewById(R.id.my_question_title);
		my_question = (TextView) view.findViewById(R.id.my_question);
		answer_count = (TextView) view.findViewById(R.id.answer_count);
		create_date = (TextView) view.findViewById(R.id.create_date);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);

		// With CType 3 the label after the prefix is the case-3 name. Values outside 1–5 leave
		// only the prefix.
		my_question_title.setText("来自于："
						+ getType(jsonObject.optInt("CType")));
		my_question.setText("       " + jsonObject.optString("Content"));
		// When Praise is above 0, only answer_count is filled (Praise 5 gives "5人点赞") and
		// create_date keeps the layout's own text. Otherwise only create_date receives created_at.
		if (jsonObject.optInt("Praise") > 0) {
			answer_count.setText(""
					+ jsonObject.optInt("Praise") + "人点赞");
		} else {
			create_date.setText(jsonObject.optString("created_at"));
		}

		return view;
	}

	/**
	 * Maps codes 1 to 5 to fixed category labels. Any other code, including the 0 that optInt
	 * returns for a missing CType, yields an empty string.
	 */
	private String getType(int type) {
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "产品专区";
			break;
		case 2:
			typeName = "产品PPT";
			break;
		case 3:
			typeName = "方案库";
			break;
		case 4:
			typeName = "共享库";
			break;
		case 5:
			typeName = "支撑单";
			break;
		default:
			break;
		}
		return typeName;
	}
}
