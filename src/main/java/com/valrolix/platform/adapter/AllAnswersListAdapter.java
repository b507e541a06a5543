/*
 * Binds a JSONArray of answer objects to list rows, showing HTML-rendered content, the answerer's
 * name, the creation time and a floor number for each answer. Rows whose Adopt flag is 1 show an
 * adopted marker in place of the floor label. If the adapter was built with the
 * GetAllAnswersActivity constructor, a row's delete button passes that answer's PAID to the
 * activity's deleteSelectAnswer. The button is shown only when the answer's UID equals
 * UIUtils.getId(). setListSource replaces the array reference and does not notify the list.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.interaction.GetAllAnswersActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAnswersListAdapter extends BaseAdapter {

	private Activity myActivity;

	private JSONArray noticeJsonArray;

	private TextView my_question;

	private TextView answer_person;

	private TextView answer_time;

	private TextView answer_adopt;

	/**
	 * Set only by the second constructor. When the adapter is built from a plain Activity this
	 * stays null, and delete clicks do nothing.
	 */
	private GetAllAnswersActivity getAllAnswersActivity;

	public AllAnswersListAdapter(Activity myActivity,
			JSONArray noticeJsonArray) {
		this.myActivity = myActivity;
		this.noticeJsonArray = noticeJsonArray;
	}

	public AllAnswersListAdapter(GetAllAnswersActivity getAllAnswersActivity,
			JSONArray noticeJsonArray) {
		this.myActivity = getAllAnswersActivity;
		this.getAllAnswersActivity = getAllAnswersActivity;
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
	 * Uses the throwing getJSONObject, so a missing or non-object element is logged and null is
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
	 * Each call inflates a new row and ignores convertView, so the widget fields always refer to
	 * the last row built. Every element must be a JSON object: optJSONObject returns null
	 * otherwise, and the opt calls below would then throw.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_all_answers_items, null);

		my_question = (TextView) view.findViewById(R.id.answer);
		answer_person = (TextView) view.findViewById(R.id.answer_person);
		answer_time = (TextView) view.findViewById(R.id.answer_time);
		answer_adopt = (TextView) view.findViewById(R.id.answer_floor);

		JSONObject jsonObject = noticeJsonArray.optJSONObject(position);
		my_question.setText(Html.fromHtml(jsonObject.optString("PAContent")));
		// An empty or missing Name falls back to a fixed anonymous label. For example, Name "abc"
		// gives "abc 回答:".
		answer_person.setText((jsonObject.optString("Name").length() > 0 ? jsonObject.optString("Name")
				: "匿名")
				+ " 回答:");
		answer_time.setText(jsonObject.optString("created_at"));
		// Floor numbers are 1-based: position 0 shows "1楼" and position 4 shows "5楼".
		answer_adopt.setText((position + 1) + "楼");
		// answer_adopt holds the floor label (R.id.answer_floor), while R.id.answer_adopt is a
		// separate marker view. Exactly one of the two stays visible.
		if(jsonObject.optInt("Adopt") == 1){
			view.findViewById(R.id.answer_adopt).setVisibility(View.VISIBLE);
			answer_adopt.setVisibility(View.GONE);
		}else {
			answer_adopt.setVisibility(View.VISIBLE);
			view.findViewById(R.id.answer_adopt).setVisibility(View.GONE);
		}
		view.findViewById(R.id.answer_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getAllAnswersActivity != null)
				{
					// PAID is read from the array at click time, so it comes from whatever array
					// the adapter holds then.
					getAllAnswersActivity.deleteSelectAnswer( noticeJsonArray.optJSONObject(position).optInt("PAID"));
				} 
			}
		});
		
		// A missing UID reads as 0 through optInt, so such rows show the button only if
		// UIUtils.getId() is also 0.
		if(jsonObject.optInt("UID")==UIUtils.getId()){
			view.findViewById(R.id.answer_delete).setVisibility(View.VISIBLE);
		}else {
			view.findViewById(R.id.answer_delete).setVisibility(View.GONE);
		}
		
		return view;
	}

}
