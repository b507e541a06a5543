/*
 * Renders MenuItem names as TextViews for the columns of CascadingMenuView. selectedPosition is
 * the only state the rows read, and it is changed both by row taps and by
 * setSelectedPositionNoNotify.
 */
package com.valrolix.platform.menu.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.menu.entity.MenuItem;

import java.util.List;

/**
 * 级联菜单的单选列表：选中行用 selectedBackgroundResource，其余行用 normalBackgroundResource。
 * 点击一行先改选中项，再通知本适配器自己的 OnItemClickListener。
 */
public class MenuItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuItem> mListData;
	private int selectedBackgroundResource;
	private int normalBackgroundResource;
	/**
	 * -1 means no row is highlighted; any value outside the list also highlights none.
	 */
	private int selectedPosition = -1;
	/**
	 * In sp, and applied to every row on each getView.
	 */
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public MenuItemAdapter(Context context, List<MenuItem> listData, int selectedBackgroundResource,
			int normalBackgroundResource) {
		mContext = context;
		mListData = listData;
		this.selectedBackgroundResource = selectedBackgroundResource;
		this.normalBackgroundResource = normalBackgroundResource;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false));
		view.setText(mListData.get(position).getName());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setBackgroundResource(position == selectedPosition ? selectedBackgroundResource
				: normalBackgroundResource);
		// A fresh listener is attached on every bind, so a recycled view always reports the
		// position it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	/** 改选中项，不刷新（在设置给列表之前用） */
	public void setSelectedPositionNoNotify(int position) {
		selectedPosition = position;
	}

	/**
	 * Causes no redraw; the new size shows once rows are bound again.
	 */
	public void setTextSize(int tSize) {
		textSize = tSize;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
