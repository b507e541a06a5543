/*
 * Shows a JSONArray of question objects in the interaction row layout. Each row gets a title,
 * content, an answer-count label, the Wealth value, the creation time and a new-item icon. On
 * every getView call, values flow straight from the element at that position into freshly inflated
 * views. setListSource swaps the array without notifying the list.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllQuestionListAdapter  extends BaseAdapter{
 
	private Activity myActivity;
	
	private JSONArray noticeJsonArray;
	
	private TextView question_solvedLayout;
	
	private TextView my_question_title;
	
	private TextView my_question;
	
	private TextView answer_count;
	
	private TextView create_date;
	
	private ImageView new_file_icon;
	
	public AllQuestionListAdapter(Activity myActivity,JSONArray noticeJsonArray) {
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
	 * Uses the throwing getJSONObject, so a bad element is logged and null is returned rather than
	 * propagating the exception.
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
	 * Each element must be a JSON object; optJSONObject yields null otherwise and the opt calls
	 * below would throw.
	 */
	public View getView(final int position,View convertView,ViewGroup parent){
		View view = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_interaction_items, null);
		
		question_solvedLayout = (TextView) view.findViewById(R.id.question_solvedLayout);
		my_question_title = (TextView) view.findViewById(R.id.my_question_title);
		my_question = (TextView) view.findViewById(R.id.my_question);
		answer_count = (TextView) view.findViewById(R.id.answer_count);
		create_date = (TextView) view.findViewById(R.id.create_date);
		new_file_icon = (ImageView) view.findViewById(R.id.new_file_icon);
		
		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		my_question_title.setText(jsonObject.optString("PTitle"));
		my_question.setText(jsonObject.optString("PContent"));
		// An AnswerCount of 0 or a missing key shows a fixed no-answers label; 3 shows "3条回答".
		if(jsonObject.optInt("AnswerCount") > 0){
			answer_count.setText(""+jsonObject.optInt("AnswerCount")+"条回答");
		}else {
			answer_count.setText("暂无回答");
		}
		// Wealth goes through optInt and string concatenation, so a missing or non-numeric value
		// shows 0.
		question_solvedLayout.setText(""+jsonObject.optInt("Wealth"));
		create_date.setText(jsonObject.optString("created_at"));
		// Only an NFlag of exactly 1 shows the icon; any other value, including a missing key,
		// hides it.
		if (jsonObject.optInt("NFlag") == 1) {
			new_file_icon.setVisibility(View.VISIBLE);
		}else {
			new_file_icon.setVisibility(View.GONE);
		}
		
		return view;
	}
}
