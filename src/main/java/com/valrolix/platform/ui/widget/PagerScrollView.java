/*
 * ScrollView that lets horizontal swipes through to its children: it adds up the absolute x and y
 * movement since the last down event and declines to intercept while x is ahead.
 */
package com.valrolix.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内含广告 ViewPager 的 ScrollView：横向滑动不拦截（交给 ViewPager），纵向滑动才滚动。
 */
public class PagerScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			// Example: moves of (8, 3) and then (5, 4) give 13 against 7, so the pager keeps the
			// gesture; the totals only reset on the next down.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
