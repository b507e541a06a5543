/*
 * Search screen that keeps past search terms in the inherited preferences under "HotText" as one
 * ';'-separated string. It lists those terms through HotSearchListAdapter. Tapping a row, or
 * submitting typed text, starts FullTextSearchActivity with the term in the "search_value" extra.
 * Typed terms are added to the history before that launch, and onResume reloads the list, so new
 * terms show up on return.
 */
package com.valrolix.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.HotSearchListAdapter;
import com.valrolix.platform.util.BaseActivity;

/**
 * 全文搜索活动
 * 
 */
public class AllTextSearchActiviy extends BaseActivity {
	/**
	 * Same object as this; the anonymous listeners use it where they need the activity as a
	 * Context.
	 */
	private BaseActivity mContext;
	private HotSearchListAdapter hotSearchListAdapter;
	private ListView search_list = null;
	private EditText hotText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hot_search_pop);
		mContext = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				search();
			}
		});
		hotText = (EditText) findViewById(R.id.hotText);
		// split drops trailing empty strings, so "a;b;" becomes {"a","b"}; an empty history
		// becomes {""}, which shows as one blank row.
		final String[] setArray = preferences.getString("HotText", "").split(";");// 历史记录

		search_list = (ListView) findViewById(R.id.search_list);
		hotSearchListAdapter = new HotSearchListAdapter(mContext, setArray);

		// 点击项
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, FullTextSearchActivity.class);
				Bundle bundle = new Bundle();
				// The adapter's current list: onResume replaces it with the history saved since.
				bundle.putString("search_value", hotSearchListAdapter.getListSource()[arg2]);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		search_list.setAdapter(hotSearchListAdapter);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Does nothing when the box is empty. Repeated terms are stored again, and a term containing
	 * ';' later comes back as several history rows.
	 */
	private void search() {

		if (hotText.getText().toString().length() > 0) {
			String set = preferences.getString("HotText", "");
			// Each term is stored with a trailing ';', e.g. "a;" plus "b" gives "a;b;".
			set = set + hotText.getText().toString() + ";";

			share.putString("HotText", set);
			// The history is written before the next screen starts, so the onResume that runs on
			// return reads the new term.
			share.commit();
			Intent intent = new Intent();
			intent.setClass(this, FullTextSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_value", hotText.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate builds the adapter before the first onResume; the check only skips the refresh
		// if no adapter exists.
		if (hotSearchListAdapter != null) {
			final String[] setArray = preferences.getString("HotText", "")
					.split(";");// 历史记录
			hotSearchListAdapter.setListSource(setArray);
		}
	}
}
