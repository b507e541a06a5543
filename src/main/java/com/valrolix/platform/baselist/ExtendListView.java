/*
 * Pull-to-page ListView. Touch moves resize the header's height at the top or the footer's bottom
 * margin at the end, scaled down by OFFSET_RATIO. On release, that size is compared with
 * mReadyHeight (60 dp) to pick an action. mPullRefreshing and mPullLoading mark a request in
 * flight and block new gesture loads until onRefreshComplete clears them; mNoData only changes the
 * footer text.
 */
package com.valrolix.platform.baselist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrolix.platform.R;

/**
 * 分页列表：第 0 行是下拉表头，最后一行是加载表尾，数据行从位置 1 开始。
 * 下拉松开 → onRefresh（上一页）；下拉超过两倍高度松开 → onLoadFirstPage（首页）；
 * 上拉松开或点击表尾 → onLoadMore（下一页）。手势最终调用 performRefresh / performLoadFirstPage /
 * performLoadMore，也可直接调用。页面在应答后调用 onRefreshComplete 结束加载状态。
 */
public class ExtendListView extends ListView {

	/** 下拉/上拉的阻尼 */
	private static final float OFFSET_RATIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/** 表头内容高度：下拉超过它松开即翻页 */
	private int mReadyHeight;
	private int mHeaderHeight;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;

	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mNoData;

	public ExtendListView(Context context) {
		super(context);
		init(context);
	}

	public ExtendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, e.g. 120 px at density 2. It is also the height the header holds while
		// loading.
		mReadyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts at height 0, so it is in the list but invisible until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as non-selectable with no data, it occupies position 0, which is why list clicks
		// subtract 1.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 表尾只加一次，且在设置适配器时加入，保证它在最后一行
		if (!mFooterAdded) {
			mFooterAdded = true;
			// On older platform versions a footer cannot be added after setAdapter, so it is added
			// just before the first call.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 显示/隐藏加载表尾，并允许上拉和点击表尾加载下一页 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			updateFooter();
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap during any load is ignored so that requests do not pile up.
					if (!mPullLoading && !mPullRefreshing) {
						performLoadMore();
					}
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	/** 结束表头、表尾的加载状态 */
	public void onRefreshComplete() {
		// The flags are reset first so that setHeaderHeight can restore the idle hint text.
		mPullRefreshing = false;
		mPullLoading = false;
		setHeaderHeight(0);
		updateFooter();
	}

	/** 当前查询没有数据：表尾提示“暂无数据” */
	public void setNoData() {
		mNoData = true;
		updateFooter();
	}

	/** 第一页数据已到：清除“暂无数据”状态 */
	public void setFirstData() {
		mNoData = false;
		updateFooter();
	}

	/** 下拉松开：上一页 */
	public void performRefresh() {
		startHeaderLoading();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** 下拉超过两倍高度松开：首页 */
	public void performLoadFirstPage() {
		startHeaderLoading();
		if (mListViewListener != null) {
			mListViewListener.onLoadFirstPage();
		}
	}

	/** 上拉松开或点击表尾：下一页 */
	public void performLoadMore() {
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startHeaderLoading() {
		mPullRefreshing = true;
		// Holds the header open at mReadyHeight while loading. The hint is set afterwards because
		// setHeaderHeight skips hint updates once mPullRefreshing is true.
		setHeaderHeight(mReadyHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so pushing back up past the top cannot produce a negative height.
		mHeaderHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			mHeaderProgress.setVisibility(View.GONE);
			// Hint thresholds with mReadyHeight 120: above 240 shows the first-page hint, above
			// 120 the ready hint, and anything else the normal hint.
			mHeaderHint.setText(mHeaderHeight > 2 * mReadyHeight ? R.string.xlistview_header_hint_first
					: mHeaderHeight > mReadyHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
		updateFooter();
	}

	private void updateFooter() {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		// Loading takes priority over no-data, and no-data over the pull hint, so an empty list
		// keeps its no-data text while being pulled.
		mFooterHint.setText(mPullLoading ? R.string.xlistview_header_hint_loading
				: mNoData ? R.string.xlistview_footer_hint_nodata
				: getFooterMargin() > mReadyHeight ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives with no prior down (after mLastY was reset to -1) starts from its
		// own position, giving a first delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive for a downward move. After dividing by OFFSET_RATIO, a 90 px
			// finger move changes the header or footer by 50 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header drag applies at the top when pulling down, or while the header is already
			// open so that moving back up can shrink it.
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// 顶部下拉：拉高表头
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RATIO));
				// Keeps the header row in view while it grows.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 底部上拉：拉高表尾
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RATIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Computed once, so it reflects only loads that were already running before this
			// release.
			boolean busy = mPullRefreshing || mPullLoading;
			if (getFirstVisiblePosition() == 0 && mHeaderHeight > 0) {
				// With mReadyHeight 120: releasing at 250 loads the first page, at 150 the
				// previous page, and at 100 the header snaps shut.
				if (!busy && mHeaderHeight > 2 * mReadyHeight) {
					performLoadFirstPage();
				} else if (!busy && mHeaderHeight > mReadyHeight) {
					performRefresh();
				} else {
					// While a refresh is running, the header snaps back to the loading height
					// instead of closing.
					setHeaderHeight(mPullRefreshing ? mReadyHeight : 0);
				}
			}
			if (mEnablePullLoad && getFooterMargin() > 0) {
				// This is read before the margin is reset to 0, since the reset would otherwise
				// hide how far the footer was pulled.
				boolean ready = getFooterMargin() > mReadyHeight;
				setFooterMargin(0);
				if (!busy && ready) {
					performLoadMore();
				}
			}
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** 列表的翻页回调 */
	public interface IXListViewListener {
		/** 下拉：上一页 */
		public void onRefresh();

		/** 上拉或点击表尾：下一页 */
		public void onLoadMore();

		/** 下拉超过两倍高度：首页 */
		public void onLoadFirstPage();
	}
}
