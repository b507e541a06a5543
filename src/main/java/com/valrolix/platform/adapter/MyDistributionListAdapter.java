/*
 * Lists processing results from a JSONArray, each row showing who submitted a result and when,
 * whether isopport is set, the project stage, and three free-text follow-up fields. Building the
 * adapter sets the static UIUtils.IsDistribution to true. Binding any row whose isopport is 0 sets
 * it back to false and calls initAddButton(false) on MyDistributionOperateActivity. The flag's
 * value therefore depends on which rows have been bound so far.
 */
package com.valrolix.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.distribution.MyDistributionOperateActivity;
import com.valrolix.platform.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MyDistributionListAdapter extends BaseAdapter {

	private MyDistributionOperateActivity myActivity;
	private JSONArray jsonArray;

	/**
	 * These hold the views of the last row built, since each getView call overwrites them.
	 */
	private TextView fxjg_content;
	private TextView fxjg_sfsj;
	private TextView fxjg_xmjd;
	private TextView fxjg_swgj;
	private TextView fxjg_jsgj;
	private TextView fxjg_czwt;

	public MyDistributionListAdapter(MyDistributionOperateActivity context,
			JSONArray jsonArray) {
		super();
		// Set before any row is bound; getView may clear it again.
		UIUtils.IsDistribution = true;
		myActivity = context;
		this.jsonArray = jsonArray;

	}

	@Override
	public int getCount() {

		return jsonArray.length();
	}

	public void setListSource(JSONArray noticeJsonArray) {
		this.jsonArray = noticeJsonArray;
	}

	public JSONArray getListSource() {
		return this.jsonArray;
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(position);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(
				R.layout.base_listview_my_distribution_items, null);

		fxjg_content = (TextView) view.findViewById(R.id.fxjg_content);
		fxjg_sfsj = (TextView) view.findViewById(R.id.fxjg_sfsj);
		fxjg_xmjd = (TextView) view.findViewById(R.id.fxjg_xmjd);
		fxjg_swgj = (TextView) view.findViewById(R.id.fxjg_swgj);
		fxjg_jsgj = (TextView) view.findViewById(R.id.fxjg_jsgj);
		fxjg_czwt = (TextView) view.findViewById(R.id.fxjg_czwt);

		try {
			JSONObject the_one_object = jsonArray.getJSONObject(position);
			if (the_one_object != null) {
				String pername = the_one_object.optString("Name");
				String updatetime = the_one_object.optString("updated_at");
				// The text is Name, then 于, then updated_at, then a fixed suffix.
				fxjg_content.setText(pername + "于" + updatetime+"提交处理结果");
				// An isopport of 0, or a missing one since optInt gives 0, shows 否; any other
				// value shows 是.
				fxjg_sfsj.setText(the_one_object.optInt("isopport") == 0 ? "否"
						: "是");
				// A 0 row also hides its result_layout, while any other row shows it.
				if (the_one_object.optInt("isopport") == 0) {
					view.findViewById(R.id.result_layout).setVisibility(View.GONE);
					UIUtils.IsDistribution = false;
					myActivity.initAddButton(false);
				}else {
					view.findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
				}
						
				String xmjdStr = "";
				// spstage values 1 to 5 map to stage labels; any other value leaves the field
				// empty.
				switch (the_one_object.optInt("spstage")) {
				case 1:
					xmjdStr = "客户拜访";
					break;
				case 2:
					xmjdStr = "需求调研";
					break;
				case 3:
					xmjdStr = "方案设计";
					break;
				case 4:
					xmjdStr = "方案交流";
					break;
				case 5:
					xmjdStr = "签约";
					break;

				default:
					break;
				}
				fxjg_xmjd.setText(xmjdStr);
				String busfollowStr=the_one_object.optString("busfollow");
				// optString turns a JSON null into the text "null", which is shown as empty; a
				// missing key already gives "".
				fxjg_swgj.setText(busfollowStr.equals("null")?"":busfollowStr);
				String tecfollowStr=the_one_object.optString("tecfollow");
				fxjg_jsgj.setText(tecfollowStr.equals("null")?"":tecfollowStr);
				String problemStr=the_one_object.optString("problem");
				fxjg_czwt.setText(problemStr.equals("null")?"":problemStr);
			}
		} catch (Exception e) {

		}

		return view;
	}
}
