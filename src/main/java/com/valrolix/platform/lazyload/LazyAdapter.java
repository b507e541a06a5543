/*
 * Backs a list with one ImageView per URL in data, each filled asynchronously by a medium-size
 * loader.
 */
package com.valrolix.platform.lazyload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 图片列表：每个地址一行，由 imageLoader 加载显示。
 */
public class LazyAdapter extends BaseAdapter {
	private Activity activity;
	private String[] data;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity activity, String[] data) {
		this.activity = activity;
		this.data = data;
		// Public, so outside code can reach this loader, for example to call stopThread.
		imageLoader = new ImageMiddleLoader(activity, 1);
	}

	/**
	 * Does not notify, so the list shows the new array only after notifyDataSetChanged is called.
	 */
	public void setArray(String[] data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setAdjustViewBounds(true);
			image.setPadding(0, 5, 0, 5);
		}
		// Cleared first so a recycled view does not show its previous image while the new one
		// loads.
		image.setImageDrawable(null);
		imageLoader.DisplayImage(data[position], activity, image);
		return image;
	}
}
