/*
 * Builds a two-column picker: the left list holds menuItems, and the right list shows the children
 * of the tapped item through the shared childrenItem list. Both columns use MenuItemAdapter, and
 * its click callbacks drive showChildren and the listener set by
 * setCascadingMenuViewOnSelectListener.
 */
package com.valrolix.platform.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.menu.adpater.MenuItemAdapter;
import com.valrolix.platform.menu.entity.MenuItem;
import com.valrolix.platform.menu.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 二级级联菜单：左列是一级菜单，右列是所选一级项的子项；选中子项（或无子项的一级项）时通知监听。
 */
public class CascadingMenuView extends LinearLayout {
	private MenuItemAdapter secondMenuListViewAdapter;
	/**
	 * One list instance lasts for the life of the view; showChildren refills it in place, so the
	 * right adapter, which holds this same list, sees each change.
	 */
	private ArrayList<MenuItem> childrenItem = new ArrayList<MenuItem>();
	private CascadingMenuViewOnSelectListener mOnSelectListener;

	public CascadingMenuView(Context context, final ArrayList<MenuItem> menuItems) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		ListView firstMenuListView = new ListView(context);
		ListView secondMenuListView = new ListView(context);
		addView(firstMenuListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(secondMenuListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		MenuItemAdapter firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems,
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		// Item 0 starts highlighted to match the children shown for it below.
		firstMenuListViewAdapter.setSelectedPositionNoNotify(0);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MenuItem group = menuItems.get(position);
				showChildren(group);
				// Clears the right column's highlight because its rows now belong to another
				// group; the notify redraws the column with the new children.
				secondMenuListViewAdapter.setSelectedPositionNoNotify(-1);
				secondMenuListViewAdapter.notifyDataSetChanged();
				// 没有子项的一级项本身就是选择结果
				if (childrenItem.isEmpty() && mOnSelectListener != null) {
					mOnSelectListener.getValue(group);
				}
			}
		});

		// With an empty menu the right column stays empty. This runs before the right adapter
		// exists, which works because only the shared list is touched.
		if (!menuItems.isEmpty()) {
			showChildren(menuItems.get(0));
		}
		secondMenuListViewAdapter = new MenuItemAdapter(context, childrenItem,
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(childrenItem.get(position));
				}
			}
		});
	}

	private void showChildren(MenuItem group) {
		childrenItem.clear();
		// Null children count as none, which makes the group a final choice when it is tapped.
		if (group.getChildMenuItems() != null) {
			childrenItem.addAll(group.getChildMenuItems());
		}
	}

	public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
