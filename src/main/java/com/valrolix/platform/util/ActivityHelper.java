/*
 * Finds or builds the title bar of one activity and fills its left button, title and right slots.
 * getTitleBar runs lazily on first use and caches the bar, so every setter needs the content view
 * to be set already. TitleButton paints its content description over its image.
 */
package com.valrolix.platform.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;

/**
 * 标题栏：用界面内容里已有的标题栏（含 ivTitleName 的那一层），没有时把 title_bar 放在内容上方。
 * 左按钮关闭界面，右侧可加若干按钮。
 */
public class ActivityHelper {
	private final Activity mActivity;
	/**
	 * Cached after the first lookup or wrap and never reset, so the wrap happens at most once per
	 * helper.
	 */
	private View mTitleBar;

	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	private View getTitleBar() {
		if (mTitleBar == null) {
			// The title text view's direct parent is taken as the bar, so ivTitleName must sit
			// directly inside the bar layout.
			View titleName = mActivity.findViewById(R.id.ivTitleName);
			if (titleName != null) {
				mTitleBar = (View) titleName.getParent();
			} else {
				ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
				// The single content child is moved into a new vertical frame; setContentView must
				// come first, or page is null here.
				View page = content.getChildAt(0);
				content.removeView(page);
				LinearLayout frame = new LinearLayout(mActivity);
				frame.setOrientation(LinearLayout.VERTICAL);
				mTitleBar = LayoutInflater.from(mActivity).inflate(R.layout.title_bar, frame, false);
				frame.addView(mTitleBar);
				// Height 0 with weight 1 lets the page take all the space below the bar.
				frame.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				content.addView(frame);
			}
		}
		return mTitleBar;
	}

	/** 左按钮：图标 iconId，点击关闭界面 */
	public void setActionBarIconButton(int iconId, int descriptionId, int itemId, String text) {
		// The button always finishes the activity.
		View left = getTitleBar().findViewById(R.id.ivTitleBtnLeft);
		left.setBackgroundResource(iconId);
		left.setContentDescription(mActivity.getString(descriptionId));
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Sets the title text only, building the bar first if none was found yet.
	 */
	public void setActionBarTitle(CharSequence title, int itemId, boolean show) {
		((TextView) getTitleBar().findViewById(R.id.ivTitleName)).setText(title);
	}

	/** 右侧不放按钮 */
	public void setActionNullBarIconButton(int iconId, int descriptionId, int itemId, String text) {
		// INVISIBLE keeps the slot's space in the layout.
		getTitleBar().findViewById(R.id.ivTitleBtnRigh).setVisibility(View.INVISIBLE);
	}

	/** 右侧加一个按钮（占位图标上显示图标所指的操作） */
	public View addActionButtonCompat(int iconId, int textId, View.OnClickListener listener, boolean separatorAfter) {
		View bar = getTitleBar();
		// The placeholder right button leaves the layout as soon as a real button is added.
		bar.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		TextView button = new TextView(mActivity);
		// The label follows the icon: ic_title_add gives title_add, iconfont_delete gives
		// title_delete, and any other icon gives description_search.
		button.setText(iconId == R.drawable.ic_title_add ? R.string.title_add
				: iconId == R.drawable.iconfont_delete ? R.string.title_delete : R.string.description_search);
		button.setContentDescription(button.getText());
		button.setBackgroundResource(iconId);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// 6 dp in pixels, used both as padding and as the gap after the button; at density 3.0 it
		// is 18.
		int padding = (int) (6 * mActivity.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = separatorAfter ? padding : 0;
		((ViewGroup) bar.findViewById(R.id.ivTitleBtnRighLayout)).addView(button, params);
		return button;
	}

	/** 标题栏的图标按钮（title_bar 的左右按钮）：占位图标上写出其说明文字，即按钮所做的事 */
	public static class TitleButton extends ImageButton {
		/**
		 * White text paint, centred on x and sized at 14 sp, so it follows the user's font scale.
		 */
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public TitleButton(Context context, AttributeSet attrs) {
			super(context, attrs);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (getContentDescription() != null) {
				// Baseline y = (height - ascent - descent) / 2 centres the glyphs because ascent
				// is negative: height 96, ascent -26 and descent 7 give 57.5.
				canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
						(getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
			}
		}
	}
}
