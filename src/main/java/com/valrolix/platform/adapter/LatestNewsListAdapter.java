/*
 * Feeds a list of news rows from a JSONArray: each row is inflated new, filled with an item's
 * title and creation time, and given an image loaded from UIUtils.UPDATE_URL plus the item's
 * ImageUrl. The array is held by reference and can be swapped through initAdapterSource, and
 * getCount, getItem and getView all read whichever array is current at the time of the call.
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
import com.valrolix.platform.lazyload.ImageLoader;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新资讯的数据适配器
 *
 */
public class LatestNewsListAdapter extends BaseAdapter {

	private Activity myActivity;
	private JSONArray productArray;
	/**
	 * These three views belong only to the most recently built row, since each getView call
	 * overwrites them.
	 */
	private TextView Title;
	private TextView AddDate;
	private ImageView the_one_image;

	public LatestNewsListAdapter(Activity context, JSONArray noticeJsonArray) {
		super();
		myActivity = context;
		productArray = noticeJsonArray;
	}

	@Override
	public int getCount() {
		return productArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object, after printing the JSONException.
		JSONObject jsonObject = null;
		try {
			jsonObject = productArray.getJSONObject(position);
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
	 * 
	 * @param jsonArray
	 *            传数据过来
	 */
	public void initAdapterSource(JSONArray jsonArray) {
		// Only replaces the reference; the list shows the new rows once notifyDataSetChanged is
		// called on this adapter.
		productArray = jsonArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_zxzx_items, null);
		Title = (TextView) view.findViewById(R.id.numb_one_product);
		AddDate = (TextView) view.findViewById(R.id.numb_one_support_num);

		the_one_image = (ImageView) view.findViewById(R.id.upload_file_icon);

		try {
			JSONObject the_one_object = productArray.getJSONObject(position);
			if (the_one_object != null) {
				String title = the_one_object.optString("Title");
				// A value equal to the key name itself is shown as empty, e.g. a Title of "Title"
				// gives "".
				Title.setText(title.equals("Title") ? "" : title);
				String AddDateString = the_one_object.optString("created_at");
				AddDate.setText(AddDateString.equals("created_at") ? ""
						: AddDateString);
				// A new ImageLoader is created for every row that is bound.
				ImageLoader imageLoader = new ImageLoader(myActivity);
				imageLoader.DisplayImage(
						UIUtils.UPDATE_URL
								+ the_one_object.optString("ImageUrl").replace(
										'\\', '\\'), myActivity, the_one_image);
			}
		} catch (Exception e) {

		}

		return view;
	}

}
