/*
 * Lists SupportCount entries, one row per support person, showing the person, an editable allotted
 * count, the finish time and the finish content. The plus and minus images in every row share the
 * two click listeners given to setOnAddNum and setOnSubNum. Each image is tagged with its row
 * position, so a shared listener can tell which entry to change. Those setters need to run before
 * rows are built, because getView attaches whatever listener the field holds when the row is
 * created.
 */
package com.valrolix.platform.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.bean.SupportCount;

import java.util.ArrayList;

public class SupportCountListAdapter extends BaseAdapter {
	private Activity context;
	
	ArrayList<SupportCount> jsonArray;
	
	private static class ViewHolder {
		private TextView support_person;
		private EditText WorkCount;
		private TextView finish_date;// 完成时间 描述
		private TextView finish_desc;// 支持的内容

		private ImageView minus;// 减少分配数量
		private ImageView add;// 增加分配数量
	}

	public SupportCountListAdapter(Activity context, ArrayList<SupportCount> result) {
		this.context = context;
		this.jsonArray = result;
	}

	@Override
	public int getCount() {
		return jsonArray.size();
	}
	@Override
	public SupportCount getItem(int position) {
		SupportCount jsonObject = jsonArray.get(position);
		return jsonObject;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the backing list without notifying the list view, so callers refresh it afterwards.
	 */
	public void initAdapterSource(ArrayList<SupportCount> jsonArray){
		this.jsonArray = jsonArray;
	}
	private View.OnClickListener onAddNum;

	public void setOnAddNum(View.OnClickListener onAddNum) {
		this.onAddNum = onAddNum;
	}
	private View.OnClickListener onSubNum;

	public void setOnSubNum(View.OnClickListener onSubNum) {
		this.onSubNum = onSubNum;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewLayout = LayoutInflater.from(context).inflate(R.layout.base_listview_workcount_items, null);
		ViewHolder holder = (ViewHolder) viewLayout.getTag();
		SupportCount jsonObject = jsonArray.get(position);
		if (holder == null) {
			holder = new ViewHolder();
			holder.support_person =  (TextView) viewLayout.findViewById(R.id.support_person);
			holder.finish_date =  (TextView) viewLayout.findViewById(R.id.finish_date);
			holder.finish_desc =  (TextView) viewLayout.findViewById(R.id.finish_desc);
			holder.support_person.setText(jsonObject.getSPName());
			
			holder.WorkCount =  (EditText) viewLayout.findViewById(R.id.WorkCount);
			holder.minus = (ImageView) viewLayout.findViewById(R.id.minus);
			holder.minus.setOnClickListener(onSubNum);
			holder.add = (ImageView) viewLayout.findViewById(R.id.add);
			holder.add.setOnClickListener(onAddNum);
			
		}
		holder.WorkCount.setText(jsonObject.getSCount()+"");
		holder.finish_date.setText(jsonObject.getSFTime()+"提交支撑结果");
		holder.support_person.setText(jsonObject.getSPName());
		holder.finish_desc.setText(jsonObject.getSFContent());
		// The positions are boxed as Integer tags so the shared onAddNum/onSubNum listeners can
		// read them back with getTag(). For example, the third row's images carry 2, which indexes
		// the same jsonArray.
		holder.minus.setTag(Integer.valueOf(position));
		holder.add.setTag(Integer.valueOf(position));
		viewLayout.setTag(holder);
		return viewLayout;
	}

}
