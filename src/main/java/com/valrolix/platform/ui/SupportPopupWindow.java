/*
 * A popup whose height is set again just before each dropdown show.
 */
package com.valrolix.platform.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 锚点下方的下拉弹窗（类型树）。弹窗先空着显示、树数据随后才到；Android 7.0 起 showAsDropDown
 * 对放不下的弹窗会改放到锚点上方或盖住锚点。所以显示前把高度定为锚点下沿到屏幕底部的距离，
 * 弹窗总在锚点下方，树在其中滚动。
 */
public class SupportPopupWindow extends PopupWindow {

	public SupportPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor) {
		Rect rect = new Rect();
		anchor.getGlobalVisibleRect(rect);
		// Example: with heightPixels 1920 and an anchor whose visible bottom is at 400, the popup
		// gets 1520 pixels.
		setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
		super.showAsDropDown(anchor);
	}
}
