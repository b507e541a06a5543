/*
 * Runs a two-tab screen: parks on page 0 and customers on page 1 of a ViewPager, each a
 * pull-to-refresh ExtendListView filled page by page from a server query. initListSource builds
 * the query from the search box, the city and county spinners and the paging counters, then hands
 * it to a SyncTask using serviceCode and serviceFlag, which the page-change listener switches per
 * tab. initTable, setDataCount, setXianSpinnerAdaper and operateView are public, so results and
 * error states can be fed back in. initTable stores rows into the array of whichever tab
 * originalIndex names. originalIndex, the paging counters and the filter names are shared by every
 * callback, so a tab switch resets the page to 1 before reloading.
 */
package com.valrolix.platform.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerManageListAdapter;
import com.valrolix.platform.adapter.ParkManageListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the tab labels, select and reload buttons, and as the pull
 * listener for both lists, so one set of paging methods serves whichever tab is current.
 */
public class MyCustomerManageActivity extends FragmentActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {

	private Activity mContext;
	
	private View mBaseView;
	public ExtendListView customer_list; // 客户列表
	
	public ExtendListView taskList;
	public ExtendListView park_list;
	private CustomerManageListAdapter customerManageListAdapter;
	private ParkManageListAdapter parkManageListAdapter;
	public final static int HTTP_REQUEST_SUCCESS = -1;
	public final static int HTTP_REQUEST_ERROR = 0;
	private ViewPager vpViewPager = null;
	
	private List<View> views = null;
	/**
	 * Service code and flag for the current tab's query: 049/59 on the park tab and 051/60 on the
	 * customer tab, swapped in onPageSelected.
	 */
	private String serviceCode = "049"; 
	private int serviceFlag = 59;

	/**
	 * Index of the visible tab, 0 for parks and 1 for customers. It picks the search key in
	 * initListSource, the target list in initTable and which list is finished in the paging
	 * methods. It stays 0 until a page change is reported.
	 */
	private int originalIndex;

	private EditText search_param;
	private LinearLayout common_search_layout;
	private LinearLayout error_info_layout;
	private TextView error_info;
	private ImageView error_info_img;
	/**
	 * Last List array parsed by initTable. It is kept across calls, so a response without a List
	 * key reuses the previous rows.
	 */
	private JSONArray shareOnline_Array;
	/**
	 * Rows last shown in each tab, read by noticeListItemClick so a click opens data from its own
	 * list. Both start empty, so a click before any load does not hit null.
	 */
	private JSONArray parkList_Array = new JSONArray();
	private JSONArray customerList_Array = new JSONArray();
	/**
	 * Static, so the county names outlive this fragment and are shared by every instance.
	 */
	private static String[] dictionaryXianNameArray = null;
	private Spinner CitySpinner; // 地市筛选
	private Spinner XianSpinner; // 区县筛选
	/**
	 * Empty means no city filter; initListSource also maps the placeholder 请选择 to empty.
	 */
	private String CityName = ""; // 选择地市
	private String CountyName = ""; // 选择区县
	private ArrayAdapter<String> adapterCity; // 地市下拉适配器
	private ArrayAdapter<String> adapterXian; // 区县下拉适配器
	private View view1, view2;
	private TextView search_param_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initListSource, because the query reads search_param and the
		// selected city and county names.
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_mycustomer_layout, null);
		initView();
		// The first load is only requested when UIUtils.getId() is non-zero. Otherwise the lists
		// stay empty until the user searches or pulls.
		if(UIUtils.getId()!=0){
			initListSource();
		}
		return mBaseView;
	}

	private void initView() {
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setVisibility(View.INVISIBLE);
		((ImageButton) mBaseView.findViewById(R.id.ivTitleBtnRigh))
				.setBackgroundResource(R.drawable.ic_title_search_btn);
		mBaseView.findViewById(R.id.ivTitleBtnRigh).setOnClickListener(
				searchClickListener);
		((TextView) mBaseView.findViewById(R.id.ivTitleName))
				.setText(R.string.tools);
		error_info_layout = (LinearLayout) mBaseView
				.findViewById(R.id.error_info_layout);
		mBaseView.findViewById(R.id.reload).setOnClickListener(this);
		error_info_img = ((ImageView) mBaseView
				.findViewById(R.id.error_info_img));
		error_info = ((TextView) mBaseView.findViewById(R.id.error_info));
		((TextView) mBaseView.findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView) mBaseView.findViewById(R.id.tvTag2)).setOnClickListener(this);

		// The two pages are inflated once and kept in views, so the adapter adds and removes the
		// same instances and list state survives page swaps.
		LayoutInflater mLi = LayoutInflater.from(mContext);
		view1 = mLi.inflate(R.layout.tools_tab_park_layout, null);
		view2 = mLi.inflate(R.layout.tools_tab_customer_list_layout, null);

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		vpViewPager = (ViewPager) mBaseView.findViewById(R.id.vpViewPager1);
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyPagerAdapter myPagerAdapter = (MyPagerAdapter) vpViewPager
				.getAdapter();
		myPagerAdapter.getItemAtPosition(0);
		myPagerAdapter.getItemAtPosition(1);

		// 园区列表
		park_list = (ExtendListView) view1
				.findViewById(R.id.park_list);
		// Both lists report pull and load-more gestures back to this class, which pages through
		// whichever tab originalIndex marks.
		park_list.setPullLoadEnable(true);
		park_list.setXListViewListener(this);
		park_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		park_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				noticeListItemClick(view, position, 1);
			}
		});

		// 客户列表
		customer_list = (ExtendListView) view2
				.findViewById(R.id.customer_list);
		customer_list.setPullLoadEnable(true);
		customer_list.setXListViewListener(this);
		customer_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				noticeListItemClick(view, position, 2);
			}
		});
		// Adapters start with empty arrays; initTable later swaps in the server rows via
		// setListSource.
		customerManageListAdapter = new CustomerManageListAdapter(
				mContext, new JSONArray());
		parkManageListAdapter = new ParkManageListAdapter(mContext,
				new JSONArray());
		customer_list.setAdapter(customerManageListAdapter);
		park_list.setAdapter(parkManageListAdapter);
		
		common_search_layout = (LinearLayout) mBaseView
				.findViewById(R.id.common_search_layout);
		
		search_param_view = (TextView) mBaseView.findViewById(R.id.search_param_view);
		search_param_view.setText(R.string.yuanqu_name);
		
		search_param = (EditText) mBaseView.findViewById(R.id.CustomerName);
		/* 地市 区县筛选框 */
		// 地市
		CitySpinner = (Spinner) mBaseView.findViewById(R.id.City);
		// Cities come from UIUtils.docRegionName. When no City entry exists, the spinner gets an
		// empty array instead of null.
		adapterCity = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, UIUtils.docRegionName.get("City") != null ? UIUtils.docRegionName
						.get("City") : new String[] {   });
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CitySpinner.setAdapter(adapterCity);
		CitySpinner.setPrompt("请选择地市");

		CitySpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 counts as no city chosen and clears the filter. Any other
						// position also asks the server for that city's counties.
						if (position > 0) {
							/* 获取地市名称 */
							CityName = UIUtils.docRegionName.get("City")[position];
							/* 获取县级区域 */
							HashMap<String, Object> hmParams = new HashMap<String, Object>();
							// AreaName carries position - 1, so the third entry (position 2) sends
							// 1.
							hmParams.put("AreaName", position - 1);
							new SyncTask(MyCustomerManageActivity.this,
									hmParams, "000", 63).execute();
						} else {
							CityName = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 区县
		XianSpinner = (Spinner) mBaseView.findViewById(R.id.Xian);
		// Counties start empty and are replaced by setXianSpinnerAdaper with the fetched names.
		adapterXian = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, new String[] {});
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setPrompt("请选择区县");
		XianSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A picked name other than "0" becomes the county filter. The 请选择 entry at
						// index 0 is turned back into an empty filter by initListSource.
						if (!dictionaryXianNameArray[position].equals("0"))
							CountyName = dictionaryXianNameArray[position];
						else
							CountyName = "";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		mBaseView.findViewById(R.id.select).setOnClickListener(this);
	}

	/**
	 * Switches between the pager and the error panel. An error equal to R.string.net_error shows
	 * the network message; any other value shows the server message.
	 */
	public void operateView(boolean isView, int error) {
		if (isView) {
			error_info_layout.setVisibility(View.GONE);
			vpViewPager.setVisibility(View.VISIBLE);
		} else {
			error_info_layout.setVisibility(View.VISIBLE);
			if (error == R.string.net_error) {
				error_info_img.setImageResource(R.drawable.error);
				error_info.setText("网络出错了。请点击按钮重新加载");
			} else {
				error_info_img.setImageResource(R.drawable.error_server);
				error_info.setText("服务出错了。请点击按钮重新加载");
			}
			vpViewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置区县 服务器返回格式是业务需要的json格式
	 * 
	 * @param jsonArray
	 */
	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		// getXianArray must run first, since the new adapter is built from the static array it
		// fills.
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, dictionaryXianNameArray);
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
	}

	/**
	 * Builds the county names with a placeholder at index 0, followed by each AreaName in order;
	 * two areas give a length-3 array. A JSON error keeps the entries filled so far and leaves the
	 * rest null.
	 */
	private void getXianArray(JSONArray jsonArray) {

		if (jsonArray != null) {
			dictionaryXianNameArray = new String[jsonArray.length() + 1];
			dictionaryXianNameArray[0] = "请选择";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryXianNameArray[i + 1] = jobj.getString("AreaName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Falls back to a single informational entry when no array has ever been built.
		if (dictionaryXianNameArray == null || dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "暂无区县信息";
		}

	}

	/**
	 * The title search button toggles the filter panel; the select button hides it again after
	 * searching.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (common_search_layout.getVisibility() == View.GONE)
				common_search_layout.setVisibility(View.VISIBLE);
			else
				common_search_layout.setVisibility(View.GONE);

		}
	};

	/**
	 * flag 1 opens the park detail screen with its maid, maname, mhtml and the whole row as JSON.
	 * flag 2 opens the customer tabs with the row as JSON. A position with no matching row raises
	 * JSONException, which is only printed.
	 */
	private void noticeListItemClick(View view, int position, int flag) {
		try {

			// List positions are one ahead of array indexes, so position 1 opens element 0. Each
			// list reads the array last given to its own adapter.
			JSONArray source = flag == 1 ? parkList_Array : customerList_Array;
			JSONObject jsonObject = source.getJSONObject(position-1);
			Intent noticeLook = null;
			
			if (flag==1){
				noticeLook = new Intent(mContext,
						CustomerBuildingsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("maid", jsonObject.optInt("maid"));
				bundle.putString("maname", jsonObject.optString("maname"));
				bundle.putString("mHtml", jsonObject.optString("mhtml"));
				bundle.putString("JsonString", jsonObject.toString());
				noticeLook.putExtras(bundle);
				startActivity(noticeLook);
			}else{
				noticeLook = new Intent(mContext, CustomerOperateTabActivity.class);
				noticeLook.putExtra("jsondata", jsonObject.toString());
				startActivity(noticeLook);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// A new search restarts at page 1 with the current filters.
			currentPage = 1;
			initListSource();
			common_search_layout.setVisibility(View.GONE);
			break;
		case R.id.tvTag1:
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		case R.id.reload:
			// Shows the pager again before reloading, so the reloaded rows are visible instead of
			// the error panel.
			operateView(true, 0);
			initListSource();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores the total count. On page 1 it also resets the current tab's list via setFirstData.
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
		// 初始化指定页
		if (currentPage == 1) {

			switch (originalIndex) {
			case 0:
				park_list.setFirstData();
				break;
			case 1:
				customer_list.setFirstData();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * On the last page it only ends the list's loading state and toasts. Otherwise it advances and
	 * reloads: with totalPage 5 and currentPage 4, the next request asks for page 5.
	 */
	@Override
	public void nextPage() {
		if (currentPage == totalPage) {
			switch (originalIndex) {
			case 0:
				park_list.onRefreshComplete();
				break;
			case 1:
				customer_list.onRefreshComplete();
				break;
			default:
				break;
			}
			UIUtils.toast(mContext, R.string.next_error);
		} else {
			currentPage++;
			UIUtils.toast(getActivity(), "当前第" + currentPage + "页，共"
					+ totalPage + "页");
			initListSource();
		}
	}

	@Override
	public void prePage() {
		// Pulling down on page 1 reloads page 1. On later pages it steps back one page, so
		// pull-to-refresh acts as "previous page".
		if (currentPage == 1) {
			initListSource();
		} else {
			currentPage--;
			initListSource();
		}
	}

	/**
	 * Already on page 1, it ends the loading state and warns instead of reloading.
	 */
	@Override
	public void firstPage() {
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				park_list.onRefreshComplete();
				break;
			case 1:
				customer_list.onRefreshComplete();
				break;
			default:
				break;
			}
			UIUtils.toast(mContext, R.string.current_error);
		} else {
			currentPage = 1;
			initListSource();
		}
	}

	
	/**
	 * The list gestures map as pull down to prePage, load more to nextPage and load first to
	 * firstPage.
	 */
	@Override
	public void onRefresh() {
		prePage();
	}

	@Override
	public void onLoadMore() {
		nextPage();
	}

	@Override
	public void onLoadFirstPage() {
		firstPage();
	}

	/**
	 * 加载当前列表数据源
	 */
	public void initListSource() {
		// The search text is sent as maname on the park tab and as mcname on the customer tab.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		if (originalIndex==0){
			formParams.put("maname", search_param.getText().toString());
		}else{
			formParams.put("mcname", search_param.getText().toString());
		}

		// 设置参数
		formParams.put("Province", "山东省");
		// A null name and the 请选择 placeholder both send an empty city; the county is handled the
		// same way.
		formParams.put("City", CityName != null ? (CityName.equals("请选择") ? ""
				: CityName) : "");
		formParams.put("District", CountyName != null ? (CountyName
				.equals("请选择") ? "" : CountyName) : "");
		// currentPage is 1-based; pageSize and the page counters come from the paging fields this
		// class does not declare.
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);

		// The service code and flag decide which list the server answers for. onPageSelected keeps
		// them in step with originalIndex.
		new SyncTask(this, formParams, serviceCode, serviceFlag).execute();
	}

	/**
	 * A null argument or missing keys keep the previous rows and count, so the page count is then
	 * recomputed from old data.
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("List"))
					shareOnline_Array = jsonObject.optJSONArray("List");
				if (jsonObject.has("Count"))
					dataCount = jsonObject.getInt("Count");
			}

			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}

			// Rounds up: dataCount 45 with pageSize 10 gives 4 full pages plus a partial one, so
			// totalPage is 5, while dataCount 40 gives 4.
			totalPage = (dataCount % pageSize) == 0 ? (dataCount / pageSize)
					: dataCount / pageSize + 1;
			// An empty result (dataCount 0) still counts as one page, so nextPage's equality check
			// stops at page 1.
			if (totalPage == 0)
				totalPage = 1;
			
			// The rows go to whichever tab is current when the response arrives. The same array is
			// kept for item clicks.
			switch (originalIndex) {
			case 0:
				parkList_Array = shareOnline_Array;
				parkManageListAdapter.setListSource(shareOnline_Array);
				parkManageListAdapter.notifyDataSetChanged();
				break;
			case 1:
				customerList_Array = shareOnline_Array;
				customerManageListAdapter.setListSource(shareOnline_Array);
				customerManageListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves the two prebuilt pages, adding a view on instantiate and removing it on destroy.
	 * isViewFromObject works because instantiateItem returns the view itself.
	 */
	class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		private List<View> views;

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		public View getItemAtPosition(int position) {
			return views.get(position);
		}
	}

	/**
	 * Selecting a tab recolours the labels and underline, swaps the service code and flag, resets
	 * to page 1 and reloads, so each tab switch issues a fresh query.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// originalIndex is set before initListSource, so the query uses the new tab's search
			// key.
			originalIndex = position;
			switch (position) {
			case 0:
				((TextView) mBaseView.findViewById(R.id.tvTag1))
						.setTextColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) mBaseView.findViewById(R.id.tvTag2))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) mBaseView.findViewById(R.id.one_view))
						.setBackgroundColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) mBaseView.findViewById(R.id.two_view))
						.setBackgroundColor(getResources().getColor(
								R.color.form_color));
				serviceCode = "049"; 
				serviceFlag = 59;
				currentPage=1;
				search_param_view.setText(R.string.yuanqu_name);
				initListSource();
				break;
			case 1:
				((TextView) mBaseView.findViewById(R.id.tvTag1))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) mBaseView.findViewById(R.id.tvTag2))
						.setTextColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) mBaseView.findViewById(R.id.one_view))
						.setBackgroundColor(getResources().getColor(
								R.color.form_color));
				((TextView) mBaseView.findViewById(R.id.two_view))
						.setBackgroundColor(getResources().getColor(
								R.color.support_title_color));
				serviceCode = "051"; 
				serviceFlag = 60;
				currentPage=1;
				search_param_view.setText(R.string.CustomerName);
				initListSource();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};
}
