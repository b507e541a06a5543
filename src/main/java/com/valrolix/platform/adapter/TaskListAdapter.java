/*
 * Shows a JSONArray of question entries, filling each freshly inflated row with the entry's
 * PTitle, its PContent indented by leading spaces, and an answer-count label. The array can be
 * swapped or read back through setListSource and getListSource. A swap does not make the list
 * redraw.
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

public class TaskListAdapter extends BaseAdapter {

	private JSONArray noticeJsonArray;

	private TextView question_solvedLayout;
	private TextView my_question_title;
	private TextView my_question;
	private TextView answer_count;

	private Activity myActivity;

	public TaskListAdapter(Activity context, JSONArray noticeJsonArray) {
		this.myActivity = context;
		this.noticeJsonArray = noticeJsonArray;
	}

	@Override
	public int getCount() {
		return noticeJsonArray.length();
	}

	public void setListSource(JSONArray listSource) {
		this.noticeJsonArray = listSource;
	}

	public JSONArray getListSource() {
		return this.noticeJsonArray;
	}

	@Override
	public Object getItem(int arg0) {
		// When the position holds no JSON object or is out of range, the stack trace is printed
		// and null is returned.
		JSONObject jsonObject = null;
		try {
			jsonObject = noticeJsonArray.getJSONObject(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(this.myActivity).inflate(R.layout.base_listview_interaction_items, null);

		question_solvedLayout = (TextView) convertView.findViewById(R.id.question_solvedLayout);

		my_question_title = (TextView) convertView.findViewById(R.id.my_question_title);
		my_question = (TextView) convertView.findViewById(R.id.my_question);
		answer_count = (TextView) convertView.findViewById(R.id.answer_count);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);

		my_question_title.setText(jsonObject.optString("PTitle"));

		my_question.setText("       " + jsonObject.optString("PContent"));

		// The label is written only when AnswerCount exceeds zero. A missing or zero count leaves
		// the layout's own text in the new row.
		if (jsonObject.optInt("AnswerCount") > 0) {

			answer_count.setText(jsonObject.optInt("AnswerCount") + "条回答信息");
		}

		return convertView;
	}
}
