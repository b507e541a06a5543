/*
 * Lists products from a JSON array with name, a shortened description, support and praise counts,
 * and an image loaded from UPDATE_URL plus ImageUrl. getView inflates with the context field,
 * while the image loader also receives the activity. A new ImageLoader is created for every row
 * drawn. initAdapterSource swaps the array used by later calls.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.content.Context;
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

public class ProductListAdapter extends BaseAdapter {
	private Activity myActivity;
	private Context context;
	private JSONArray productArray;
	
	public ProductListAdapter(Activity myActivity,Context context,JSONArray noticeJsonArray) {
		this.myActivity = myActivity;
		this.context = context;
		this.productArray = noticeJsonArray;
	}
	
	@Override
	public int getCount() {
		return productArray.length();
	}
	@Override
	public Object getItem(int position) {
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
	
	public void initAdapterSource(JSONArray jsonArray) {
		this.productArray = jsonArray;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row and discards convertView, so the image view is new and
		// the row does not reuse earlier content.
		convertView = LayoutInflater.from(context).inflate(R.layout.base_listview_product_more_items, null);
		numb_one_product = (TextView)convertView.findViewById(R.id.numb_one_product);
		BaseInfo = (TextView)convertView.findViewById(R.id.BaseInfo);
		numb_one_support_num = (TextView)convertView.findViewById(R.id.numb_one_support_num);
		numb_one_zan_num = (TextView)convertView.findViewById(R.id.numb_one_zan_num);
		the_one_image = (ImageView) convertView.findViewById(R.id.the_one_image);
		try {
			JSONObject the_one_object = productArray.getJSONObject(position);
			if (the_one_object!=null) {
				
				// A JSON null Name shows a placeholder saying basic product info is not yet
				// uploaded; a missing Name gives an empty string and is shown empty.
				numb_one_product.setText(!the_one_object.optString("Name").equals("null") ? the_one_object.optString("Name"):"尚未上传产品基本信息");
				// This local BaseInfo shadows the field of the same name, which is why the field
				// is reached as this.BaseInfo below.
				String BaseInfo = !the_one_object.optString("BaseInfo").equals("null") ? the_one_object.optString("BaseInfo"):"";
				// Over 30 characters keeps the first 29 plus four dots, e.g. 50 characters become
				// 33.
				if (BaseInfo.length() > 30) {
					BaseInfo = BaseInfo.substring(0, 29) + "....";
				} 
				this.BaseInfo.setText(BaseInfo);
				// A JSON null count shows 0; a missing key gives an empty string, so the line
				// shows only the suffix.
				numb_one_support_num.setText((!the_one_object.optString("supportCount").equals("null") ? the_one_object.optString("supportCount"):"0")+"人支撑");
				numb_one_zan_num.setText((!the_one_object.optString("PraiseTime").equals("null")?the_one_object.optString("PraiseTime"):"0")+"人点赞");
				// The full image URL is UPDATE_URL joined directly with ImageUrl, with no
				// separator added.
				ImageLoader imageLoader = new ImageLoader(context, 1);
				imageLoader.DisplayImage(UIUtils.UPDATE_URL + the_one_object.optString("ImageUrl").replace('\\', '\\'), myActivity, the_one_image);
			}
		} catch (Exception e) {

		}
		
		return convertView;
	}

	private TextView numb_one_product;
	private TextView BaseInfo;
	private TextView numb_one_support_num;
	private TextView numb_one_zan_num;
	private ImageView the_one_image;
	
}
