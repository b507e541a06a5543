/*
 * Shows a list of ProcuctBean items, one row each, with its ProductName and ProductStorage behind
 * fixed name and stock labels. The adapter keeps the caller's ArrayList itself, so remove and
 * setListSource change what getView reads. The list redraws only after notifyDataSetChanged.
 */
package com.valrolix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.bean.ProcuctBean;

import java.util.ArrayList;

public class ScrollSlideDeleteListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ProcuctBean> noticeJsonArray ;
	public ScrollSlideDeleteListAdapter(Context context,ArrayList<ProcuctBean> noticeJsonArray){
		this.context = context;
		this.noticeJsonArray = noticeJsonArray;
	}
	
	public ArrayList<ProcuctBean> getListSource(){
		return this.noticeJsonArray;
	}
	
	public void setListSource(ArrayList<ProcuctBean> noticeJsonArray){
		this.noticeJsonArray=noticeJsonArray;
	}
	@Override
	public int getCount() {
		return noticeJsonArray.size();
	}

	@Override
	public ProcuctBean getItem(int arg0) {
		// Unlike the JSON adapters, an index out of range throws instead of returning null.
		ProcuctBean jsonObject = noticeJsonArray.get(arg0);
		 
		 return jsonObject;
	}
	/**
	 * Removes the item from the list shared with the caller; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		noticeJsonArray.remove(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; the holder only groups this call's lookups.
		View view = LayoutInflater.from(context).inflate(R.layout.scroll_slide_delete_item, null);
		 ViewHolder holder = new ViewHolder();
		 holder.customer_name = (TextView) view.findViewById(R.id.customer_name);
		 holder.customer_adress = (TextView) view.findViewById(R.id.customer_address);
		 holder.coating = (TextView) view.findViewById(R.id.tv_coating);
		 holder.functions = (TextView) view.findViewById(R.id.tv_functions);
		 // On every row the coating view is forced visible and the functions view is made
		 // non-clickable.
		 holder.coating.setVisibility(View.VISIBLE);
		 holder.functions.setClickable(false);
		 ProcuctBean jsonObject = noticeJsonArray.get(position);
		holder.customer_name.setText("名称："+jsonObject.ProductName);
		holder.customer_adress.setText("库存："+jsonObject.ProductStorage);
         
		return view;
	}
	public final class ViewHolder{
		public TextView customer_name;
		public TextView customer_adress;
		public TextView coating;
		public TextView functions;
	}
}
