/*
 * Two-view text switcher: the constructor registers itself as the view factory, so TextSwitcher
 * gets single-line text views that end with an ellipsis. next installs the slide animations that
 * the following setText plays.
 */
package com.valrolix.platform.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 首页公告的滚动标题：调用 next() 后再 setText，新标题自下而上滚入，旧标题向上滚出。
 * 两个文字视图由自身生成，布局里不要放子视图。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run in the constructor; TextSwitcher calls makeView at this point to create both of
		// its children.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setGravity(Gravity.CENTER_VERTICAL);
		return t;
	}

	/** 设置下一条的滚动动画 */
	public void next() {
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height: slide(1f, 0f) starts one full height
		// below and ends in place, and slide(0f, -1f) moves up out of sight, each over 500 ms.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}
}
