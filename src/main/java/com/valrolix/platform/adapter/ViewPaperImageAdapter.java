/*
 * Home-banner pager adapter. Its pages are prebuilt views supplied by FragmentHomeActivity, each
 * filled with its image when instantiated and wired so a tap reports the page index back to that
 * fragment. After setSource and notifyDataSetChanged, every page is rebuilt.
 */
package com.valrolix.platform.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrolix.platform.R;
import com.valrolix.platform.fragment.FragmentHomeActivity;
import com.valrolix.platform.lazyload.ImageFullLoader;

import java.util.List;

/**
 * 首页广告轮播：第 i 页是首页预先生成的 views.get(i)，其中的图片加载 urls[i]；
 * 点击一页由首页打开对应广告（goToADWebView）。
 */
public class ViewPaperImageAdapter extends PagerAdapter {
	private FragmentHomeActivity fragment;
	private List<View> views;
	private String[] urls;

	public ViewPaperImageAdapter(FragmentHomeActivity fragment, List<View> views, String[] urls) {
		this.fragment = fragment;
		this.views = views;
		this.urls = urls;
	}

	/** 换一组广告（之后调用 notifyDataSetChanged） */
	public void setSource(String[] urls, List<View> views) {
		this.urls = urls;
		this.views = views;
	}

	@Override
	public int getCount() {
		// The count follows views, while instantiateItem also reads urls[position], so urls needs
		// at least as many entries as views.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 换数据后旧页全部重建
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		// A new loader is created on every page visit, so the same view loads its image again
		// whenever the pager recreates that page.
		new ImageFullLoader(fragment.getActivity()).DisplayImage(urls[position], fragment.getActivity(),
				(ImageView) view.findViewById(R.id.image));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.goToADWebView(position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
