/*
 * Renders project rows for the support audit list: the product name, a message line, the creation
 * date, a status label, a reported flag, the region, and a returned-item marker. The constructor's
 * Flag changes how rows are shown. With 0 every row shows the unassigned status, and with 2 the
 * returned marker is always hidden. getView builds a fresh row per position. Any exception while
 * filling it leaves the row as filled up to that point.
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

/**
 * 
 * 支撑申请-项目审核-项目列表 ---adapter
 *
 */
public class SupportAuditListAdapter extends BaseAdapter {
	private Activity myActivity;
	private JSONArray productArray;
	private TextView ProdName,Service,created_at,State,ssqyTextView,sfsb;
	/**
	 * View mode passed by the owner. Only the values 0 and 2 are tested in getView.
	 */
	int Flag = 0;
	
	public SupportAuditListAdapter(Activity myActivity,JSONArray noticeJsonArray,int Flag) {
		this.myActivity = myActivity;
		this.productArray = noticeJsonArray;
		this.Flag = Flag;
	}
	@Override
	public int getCount() {
		return productArray.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			 jsonObject =  productArray.getJSONObject(position);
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
	 * Replaces the data array. The list redraws only when the adapter is notified.
	 */
	public void initAdapterSource(JSONArray productArray){
		this.productArray = productArray;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myActivity).inflate(R.layout.base_listview_task_items, null);
		ProdName = (TextView)view.findViewById(R.id.ProdName);
		Service = (TextView)view.findViewById(R.id.Service);
		created_at = (TextView)view.findViewById(R.id.created_at);
		State = (TextView)view.findViewById(R.id.State);
		sfsb = (TextView)view.findViewById(R.id.sfsb);
		ssqyTextView = (TextView)view.findViewById(R.id.ssqy);
		try {
			JSONObject the_one_object = productArray.getJSONObject(position);
			if (the_one_object!=null) {
				// Falls back to PTName when ProdName is empty after trimming, including when the
				// key is absent.
				ProdName.setText(the_one_object.optString("ProdName").trim().length()>0?the_one_object.optString("ProdName"):the_one_object.optString("PTName"));
				if (the_one_object.optString("SMSContent").length()>0) {
					Service.setText(the_one_object.optString("SMSContent"));
				}else{
					// An empty SMSContent hides the message line entirely instead of showing blank
					// text.
					Service.setVisibility(View.GONE);
				}
				created_at.setText(!the_one_object.optString("created_at").equals("null")?the_one_object.optString("created_at"):"");
				String StateDesc = "";
				int StateInt = 0;
				// With Flag 0 the stored State is ignored, so every row reads as unassigned.
				if (Flag==0) {
					StateInt = 0;
				}else {
					StateInt = the_one_object.optInt("State");
				}
				switch (StateInt) {
				case 0:
					StateDesc = "未分配";
					break;
				case 1:
					StateDesc = "已分配";
					break;
				case 2:
					StateDesc = "已接单";
					break;
				case 3:
					StateDesc = "已支撑";
					break;
				case 4:
					StateDesc = "已完成";
					break;
				case 5:
					StateDesc = "已分配部门";
					break;
				case 6:
					StateDesc = "已关闭";
					break;	
				case 7:
					StateDesc = "已上报";
					break;	
				// State 8 means commented, but shows signed when IsSign is 1, the same label as
				// state 9.
				case 8:
					StateDesc = "已评论";
					if (the_one_object.optInt("IsSign")==1) {
						StateDesc = "已签约";
					}
					break;	
				case 9:
					StateDesc = "已签约";
					break;	
				// Unknown states leave the description empty, so the label ends after its prefix.
				default:
					break;
				}
				State.setText("支撑状态:"+StateDesc);
				// Any non-zero ReportId, including a negative one, counts as reported. A missing
				// key reads as 0.
				if (the_one_object.optInt("ReportId")!=0) {
					sfsb.setText("是否上报:已上报");
				}else{
					sfsb.setText("是否上报:未上报");
				}
				// The literal "null" is dropped for City and District. City and District are
				// joined with no separator, for example "P C" plus "D" gives "P CD".
				ssqyTextView.setText(the_one_object.optString("Province")+" "+(!the_one_object.optString("City").equals("null")?the_one_object.optString("City"):"")+(!the_one_object.optString("District").equals("null")?the_one_object.optString("District"):""));
				// The returned marker shows only for a positive IsBack, and never in Flag 2 mode.
				if (the_one_object.optInt("IsBack")>0&&Flag!=2) {
					view.findViewById(R.id.HasBack).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.HasBack).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			
		}
		return view;
	}

}
