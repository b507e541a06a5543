/*
 * Shows one park, identified by the maid extra, as two pull-to-refresh lists on a ViewPager:
 * buildings on page 0 and customers on page 1, filtered by a name, a city and a county and loaded
 * a page at a time through SyncTask requests. originalIndex holds the page being shown and decides
 * four things: which name key initListSource sends, which service code and flag pair it uses,
 * which adapter initTable fills, and which list the paging callbacks finish. Picking a city sends
 * a separate region request, and setXianSpinnerAdaper rebuilds the county spinner from a JSON list
 * of AreaName entries. Row taps read their row back from tabArrays and open a detail screen.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.BuildingManageListAdapter;
import com.valrolix.platform.adapter.CustomerManageListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBuildingsActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {

	/**
	 * Public result codes; nothing in this class reads them.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	private int maid;
	/**
	 * Page the pager shows: 0 for buildings, 1 for customers. It stays 0 until the first page
	 * change, which matches the initial service code and flag values.
	 */
	private int originalIndex;
	public ExtendListView customer_list,building_list;
	private CustomerManageListAdapter customerManageListAdapter;
	private BuildingManageListAdapter buildingManageListAdapter;
	public ExtendListView taskList;
	/**
	 * Latest List array given to initTable. A reply without a List key leaves the previous array
	 * in place.
	 */
	private JSONArray shareOnline_Array;
	/** Rows last given to each tab's adapter, indexed by tab. */
	private final JSONArray[] tabArrays = { new JSONArray(), new JSONArray() };

	private ViewPager vpViewPager = null; // TAG界面
	private List<View> views = null; // Tag页面列表
	private View view1, view2;// tag子页面1、2

	private Spinner CitySpinner;
	private Spinner XianSpinner;
	private ArrayAdapter<String> adapterCity;
	private ArrayAdapter<String> adapterXian;
	/**
	 * Static, so every instance of this activity shares it. Slot 0 holds a prompt and the region
	 * names start at slot 1.
	 */
	private static String[] dictionaryXianNameArray;
	/**
	 * serviceCode and serviceFlag are sent as a pair by initListSource. onPageSelected swaps them
	 * to 050/61 or 051/62.
	 */
	private String serviceCode = "050";
	private int serviceFlag = 61;
	private String maname = "";
	private String CityName = "";
	private String CountyName = "";
	private String mHtml = "";
	private String JsonString = "";
	private EditText search_param;
	private LinearLayout common_search_layout;
	private TextView search_param_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_yuanqu_layout);
		// getExtras is dereferenced directly, so the starting intent must carry a bundle.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey("maid")) {
			maid = bundle.getInt("maid");
		}
		if (bundle.containsKey("maname")) {
			maname = bundle.getString("maname");
		}
		if (bundle.containsKey("mHtml")) {
			mHtml = bundle.getString("mHtml");
		}
		if (bundle.containsKey("JsonString")) {
			JsonString = bundle.getString("JsonString");
		}
		getActivityHelper().setActionBarIconButton(
				R.drawable.ic_title_home, R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(maname, 0, true);
		getActivityHelper().addActionButtonCompat(
				R.drawable.ic_title_search, R.string.description_search,
				searchClickListener, true);
		initView();
	}

	private void initView() {
		// 绑定Tab按钮
		((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);
		
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.tools_tab_park_layout,null);
		view2 = mLi.inflate(R.layout.tools_tab_customer_list_layout, null);
		// 填充ViewPager的数据适配器
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		this.vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);

		// The pager shows the two inflated views in list order, so page index 0 is view1
		// (buildings) and page index 1 is view2 (customers).
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		MyPagerAdapter myPagerAdapter = (MyPagerAdapter) vpViewPager
				.getAdapter();
		myPagerAdapter.getItemAtPosition(0);
		myPagerAdapter.getItemAtPosition(1);

		// Each list passes a flag to noticeListItemClick. The flag picks the target screen; the
		// row data comes from tabArrays for the shown tab.
		building_list = (ExtendListView) view1.findViewById(R.id.park_list);
		building_list.setPullLoadEnable(true);
		building_list.setXListViewListener(this);
		building_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		building_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						noticeListItemClick(view, position,1);
					}
				});
		
		view1.findViewById(R.id.customer_ichnography).setVisibility(View.VISIBLE);
		view1.findViewById(R.id.customer_ichnography).setOnClickListener(this);
		view1.findViewById(R.id.view).setVisibility(View.VISIBLE);
		view1.findViewById(R.id.commen_info).setVisibility(View.VISIBLE);
		view1.findViewById(R.id.commen_info).setOnClickListener(this);
		customer_list = (ExtendListView) view2.findViewById(R.id.customer_list);
		customer_list.setPullLoadEnable(true);
		customer_list.setXListViewListener(this);
		customer_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		customer_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						noticeListItemClick(view, position,2);
					}
				});

		customerManageListAdapter = new CustomerManageListAdapter(this, new JSONArray());
		buildingManageListAdapter = new BuildingManageListAdapter(this, new JSONArray());
		customer_list.setAdapter(customerManageListAdapter);
		building_list.setAdapter(buildingManageListAdapter);

		common_search_layout = (LinearLayout) this
				.findViewById(R.id.common_search_layout);
		search_param_view = (TextView) this.findViewById(R.id.search_param_view);
		search_param_view.setText(R.string.louyu_name);
		search_param = (EditText) this.findViewById(R.id.CustomerName);
		/* 所属地区 */
		this.CitySpinner = (Spinner) this.findViewById(R.id.City);
		// The city array is fetched again inside the listener and indexed by spinner position, so
		// both calls must return the same order.
		this.adapterCity = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				UIUtils.getDocRegionArray("City"));
		this.adapterCity
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.CitySpinner.setAdapter(adapterCity);
		this.CitySpinner.setPrompt("请选择地市");
		this.CitySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the prompt entry and clears the city. For real entries
						// AreaName is sent zero-based: position 3 sends 2.
						if (position > 0) {
							CityName = UIUtils.getDocRegionArray("City")[position];
							HashMap<String, Object> hmParams = new HashMap<String, Object>();
							hmParams.put("AreaName", position - 1);
							new SyncTask(CustomerBuildingsActivity.this, hmParams,
									"000",
									64).execute();
						} else {
							CityName = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		this.XianSpinner = (Spinner) this.findViewById(R.id.Xian);
		this.adapterXian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] {});
		this.adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.XianSpinner.setAdapter(adapterXian);
		this.XianSpinner.setPrompt("请选择区县");
		this.XianSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Entries equal to "0" clear the county. Slot 0 holds "请选择", not "0", so
						// choosing it sets CountyName to "请选择", which initListSource then sends as
						// an empty District.
						if (!dictionaryXianNameArray[position].equals("0")) {
							CountyName = dictionaryXianNameArray[position];
						} else {
							CountyName = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		findViewById(R.id.select).setOnClickListener(this);
	}

	/**
	 * Builds a new adapter each time instead of updating the old one, because getXianArray
	 * replaces the static array object.
	 */
	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dictionaryXianNameArray);
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
	}

	/**
	 * Fills slot 0 with a prompt and shifts each AreaName up one place: a three-entry reply gives
	 * a four-slot array. A non-null reply always yields at least one slot, so the placeholder only
	 * appears when the reply is null and no earlier array exists.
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
		if (dictionaryXianNameArray == null || dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "暂无区县信息";
		}
	}

	private void noticeListItemClick(View view, int position, int flag) {
		try {
			// List click positions run one ahead of the array index, so position 1 reads element
			// 0 of the rows the shown tab's list holds; flag only picks which screen opens.
			JSONObject jsonObject = tabArrays[originalIndex].getJSONObject(position - 1);
			if(flag == 1){
				Intent noticeLook = new Intent(CustomerBuildingsActivity.this,
						CustomerManageListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("maid", maid);
				bundle.putInt("mbid", jsonObject.optInt("mbid"));
				bundle.putInt("Resource", 1);
				bundle.putString("mHtml", jsonObject.optString("mhtml"));
				bundle.putString("mbname", jsonObject.optString("mbname"));
				noticeLook.putExtras(bundle);
				startActivity(noticeLook);
			}else{
				Intent noticeLook = new Intent(CustomerBuildingsActivity.this,
						CustomerOperateTabActivity.class);
				noticeLook.putExtra("jsondata", jsonObject.toString());
				startActivity(noticeLook);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restarts from page 1 so a new filter never requests a page that lies beyond the new
		// result count, then hides the search panel.
		case R.id.select:
			currentPage = 1;
			initListSource();
			common_search_layout.setVisibility(View.GONE);
			break;
		case R.id.customer_ichnography:
			// The floor-plan screen opens only when mHtml has non-blank text; otherwise a toast is
			// shown.
			if(mHtml !=null && mHtml.trim().length()>0){
				Intent noticeLook = new Intent(CustomerBuildingsActivity.this,
						CustomerIchnographyActivity.class);
				noticeLook.putExtra("mHtml", mHtml);
				noticeLook.putExtra("maname", maname);
				noticeLook.putExtra("maid", maid);
				startActivity(noticeLook);
			}else{
				UIUtils.toast(this, R.string.park_ichnography_null);
			}
			
			break;
		case R.id.tvTag1:
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		case R.id.commen_info:
			Intent noticeLook = new Intent(CustomerBuildingsActivity.this,
					CustomerParkViewActivity.class);
			noticeLook.putExtra("JsonString",JsonString);
			startActivity(noticeLook);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the shown tab each time the activity returns to the foreground, so lists reflect
		// changes made on the screens opened from row taps.
		initListSource();
	}

	/**
	 * Stores the total and, only while on page 1, tells the shown tab's list to reset to its
	 * first-data state.
	 */
	public void setDataCount(int count) {
		this.dataCount = count;
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				this.building_list.setFirstData();
				break;
			case 1:
				this.customer_list.setFirstData();
				break;
			}
		}
	}

	public void nextPage() {
		// At or past the last page, nothing is requested; the list's loading state is ended here
		// because no reply will arrive to end it.
		if (currentPage >= totalPage) {
			switch (originalIndex) {
				case 0:
					this.building_list.onRefreshComplete();
					break;
				case 1:
					this.customer_list.onRefreshComplete();
					break;
			}
			UIUtils.toast(this, R.string.next_error);
		} else {
			currentPage++;
			initListSource();
		}
	}

	/**
	 * Pull-to-refresh handler. On page 1 it reloads the same page; otherwise it steps back one
	 * page and reloads.
	 */
	public void prePage() {
		if (currentPage == 1) {
			initListSource();
		} else {
			currentPage--;
			initListSource();
		}
	}

	/**
	 * Already on page 1: the refresh is ended and a toast is shown instead of repeating the
	 * request.
	 */
	public void firstPage() {
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				building_list.onRefreshComplete();
				break;
			case 1:
				customer_list.onRefreshComplete();
				break;
			}
			UIUtils.toast(this, R.string.current_error);
		} else {
			currentPage = 1;
			initListSource();
		}
	}

	@Override
	public void onRefresh() {
		this.prePage();
	}

	@Override
	public void onLoadMore() {
		this.nextPage();
	}

	@Override
	public void onLoadFirstPage() {
		this.firstPage();
	}

	public void initListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("maid", maid);
		// The name typed in the shared search box goes under mbname on the buildings tab and
		// mcname on the customers tab.
		if (originalIndex == 0) {
			formParams.put("mbname", search_param.getText().toString());
		}else {
			formParams.put("mcname", search_param.getText().toString());
		}
		formParams.put("Province", "山东省");
		// A null city, or the prompt text "请选择", is sent as an empty string so the filter is left
		// out. District follows the same rule.
		formParams
				.put("City", CityName != null ? (CityName.equals("请选择") ? "" : CityName) : "");
		formParams
				.put("District", CountyName != null ? (CountyName.equals("请选择") ? "" : CountyName) : "");
		// currentPage and pageSize together select the slice. totalPage, which bounds nextPage, is
		// recomputed in initTable.
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams, this.serviceCode, this.serviceFlag)
				.execute();
	}

	/**
	 * 初始化列表
	 * 
	 * @param jsonObject
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					this.dataCount = jsonObject.getInt("Count");
				}
			}
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}

			// Ceiling division: Count 25 with pageSize 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages.
			// Count 0 gives 0, which the next check raises to 1 so the toast and nextPage bounds
			// stay sensible.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize
					: dataCount / pageSize + 1;
			if (totalPage == 0) {
				totalPage = 1;
			}
			// Saved per tab so noticeListItemClick indexes the same rows the visible adapter
			// shows.
			tabArrays[originalIndex] = shareOnline_Array;
			switch (originalIndex) {
			case 0:
				this.buildingManageListAdapter.setListSource(shareOnline_Array);
				this.buildingManageListAdapter.notifyDataSetChanged();
				break;
			case 1:
				this.customerManageListAdapter.setListSource(shareOnline_Array);
				this.customerManageListAdapter.notifyDataSetChanged();
				break;
			}
			UIUtils.toast(this, "当前第" + currentPage + "页，共"
					+ totalPage + "页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 监听ViewPager页面改変回调函数
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {
			// Set before initListSource runs, because that method and initTable both read
			// originalIndex to pick the request key and target adapter.
			originalIndex = arg0;
			switch (arg0) {
			case 0:
				((TextView) findViewById(R.id.tvTag1))
						.setTextColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag2))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.one_view))
						.setBackgroundColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) findViewById(R.id.two_view))
						.setBackgroundColor(getResources().getColor(
								R.color.form_color));
				// Switching tabs resets to page 1 and the tab's own service pair, so the new tab
				// never continues the other tab's page count.
				serviceCode = "050";
				serviceFlag = 61;
				currentPage = 1;
				search_param_view.setText(R.string.louyu_name);
				initListSource();
				break;
			case 1:
				((TextView) findViewById(R.id.tvTag1))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2))
						.setTextColor(getResources().getColor(
								R.color.support_title_color));
				((TextView) findViewById(R.id.one_view))
						.setBackgroundColor(getResources().getColor(
								R.color.form_color));
				((TextView) findViewById(R.id.two_view))
						.setBackgroundColor(getResources().getColor(
								R.color.support_title_color));
				serviceCode = "051";
				serviceFlag = 62;
				currentPage = 1;
				search_param_view.setText(R.string.yuanqu_name);
				initListSource();
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	// ViewPager适配器
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * The same two view instances are added and removed as pages come and go, so each list
		 * keeps its adapter and state across swipes.
		 */
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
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
	 * Toggles the search panel between shown and gone. Running a search through the select button
	 * also hides it.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (common_search_layout.getVisibility() == View.GONE) {
				common_search_layout.setVisibility(View.VISIBLE);
			} else {
				common_search_layout.setVisibility(View.GONE);
			}
		}
	};

}
