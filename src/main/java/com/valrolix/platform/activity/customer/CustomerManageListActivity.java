/*
 * Shows a paged customer list, filtered by name, city and county and optionally by the maid and
 * mbid passed in the intent extras. Picking a city sends a request for its counties, and
 * setXianSpinnerAdaper fills the county spinner from the returned array. requestCustomerSource
 * builds the request from the search fields, ids, PType and page; initCustomerListSource keeps the
 * rows, works out the page count and updates the footer counters. Tapping a row opens
 * CustomerOperateTabActivity with that row's JSON. The add button opens CustomerOperateActivity
 * with maid and mbid, and the floor-plan button opens CustomerIchnographyActivity.
 */
package com.valrolix.platform.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerManageListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerManageListActivity extends  BaseActivity implements View.OnClickListener,ExtendListView.IXListViewListener{
	
	private CustomerManageListAdapter customerManageListAdapter ;
	public ExtendListView list;
	private JSONArray jsonArray = null;
	private EditText search_param;
	
	private LinearLayout common_search_layout;
	
	private ArrayAdapter<String> adapterCity;
	private ArrayAdapter<String> adapterXian;
	/**
	 * County names for the county spinner, with a placeholder at index 0 so array indexes match
	 * spinner positions; static, so it is shared by every instance of this activity.
	 */
	private static String[] dictionaryXianNameArray;
	private Spinner CitySpinner;
	private Spinner XianSpinner;
	
	/** 市区 */
	private String CityName = "";
	/** 县城 */
	private String CountyName = "";
	
	private String mbname = "";
	/**
	 * Null unless passed in; the floor-plan button opens its screen only when this is non-blank.
	 */
	private String mHtml;
	
	private int maid;
	private int mbid;
	/**
	 * A value of 1 shows the floor-plan button in initView.
	 */
	private int Resource = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_list_layout);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// Each extra is optional; a missing key leaves maid and mbid at 0, mbname empty and mHtml
		// null.
		if (bundle != null) {
			if (bundle.containsKey("maid")) {
				maid = bundle.getInt("maid");
			}
			if (bundle.containsKey("mbid")) {
				mbid = bundle.getInt("mbid");
			}
			if (bundle.containsKey("mbname")) {
				mbname = bundle.getString("mbname");
			}
			if (bundle.containsKey("Resource")) {
				Resource = bundle.getInt("Resource");
			}
			if (bundle.containsKey("mHtml")) {
				mHtml = bundle.getString("mHtml");
			}
		}
		
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		
		// The passed building name is used as the title when it is non-blank; otherwise the
		// generic customer-manage title is used.
		if (mbname.trim().length() > 0) {
			getActivityHelper().setActionBarTitle(mbname, 0, true);
		} else {
			getActivityHelper().setActionBarTitle(
					getString(R.string.CustomerManage), 0, true);
		}
		
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		
		// Each check is a substring test on the PType string, so a PType of "18" also passes the
		// "8" check; super users always get the add button.
		if (UIUtils.getPType().contains("8")
				|| UIUtils.getPType().contains("9")
				|| UIUtils.getPType().contains("10")
				|| UIUtils.getPType().contains("11")
				|| UIUtils.getIsSuper() == 1) {
			getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add, R.string.description_search, addClickListener, true);
		}
		initView();
	}

	private void initView() {
		// The footer counters are filled in by initCustomerListSource.
		TotalCount = (TextView)findViewById(R.id.TotalCount);
		CurrentPage = (TextView)findViewById(R.id.CurrentPage);
		TotalPages = (TextView)findViewById(R.id.TotalPages);
		// 显示列表
		list = (ExtendListView) findViewById(R.id.weibolist_weiboList);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		// 设置成可选形式
		list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		// 设置点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
				listItemClick(view, position);
			}
		});
		
		customerManageListAdapter = new CustomerManageListAdapter(this, new JSONArray());
		list.setAdapter(customerManageListAdapter);
		// ---------------------------搜索LinearLayout---------------------------
		common_search_layout = (LinearLayout)findViewById(R.id.common_search_layout);
		search_param = (EditText)findViewById(R.id.CustomerName);
		// 城市
		CitySpinner = (Spinner) findViewById(R.id.City);
		adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item ,UIUtils.getDocRegionArray("City"));
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CitySpinner.setAdapter(adapterCity);
		
		CitySpinner.setPrompt("请选择地市");
		CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Position 0 is treated as no city. Any other position takes its name from the
				// same position of the City region array and asks for its counties with AreaName =
				// position - 1, so position 3 sends 2.
				if (position > 0) {
					CityName = UIUtils.docRegionName.get("City")[position];
					HashMap<String, Object> hmParams = new HashMap<String, Object>();
					hmParams.put("AreaName", position-1);
					new SyncTask(CustomerManageListActivity.this, hmParams,
							"000", 17).execute();
				} else {
					// Clearing the city also clears the county and resets the county spinner to
					// just the placeholder.
					CityName = "";
					CountyName = "";
					
					// 区县
					adapterXian = new ArrayAdapter<String>(mContext,
							android.R.layout.simple_spinner_item,new String[]{"请选择"});
					XianSpinner.setAdapter(adapterXian);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// 区县
		XianSpinner = (Spinner) findViewById(R.id.Xian);
		adapterXian = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item ,new String[]{"请选择"});
		adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setPrompt("请选择区县");
		XianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				if (position > 0) {
					// The county name is read from the static array, whose indexes match the
					// spinner positions.
					CountyName = dictionaryXianNameArray[position];
				} else {
					CountyName = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		findViewById(R.id.select).setOnClickListener(this);
		if (Resource == 1) {
			findViewById(R.id.customer_ichnography).setVisibility(View.VISIBLE);
			// The floor-plan button is made visible and wired up only when Resource is 1.
			findViewById(R.id.customer_ichnography).setOnClickListener(this);
		}
	}
	
	
	/**
	 * 设置区县 Spinner 选项
	 */
	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		// Rebuilds dictionaryXianNameArray first, because the new adapter is built from it.
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item ,dictionaryXianNameArray);
		adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
	}
	/**
	 * 得到区县名称数组
	 * @param jsonArray
	 */
	private void getXianArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			// One slot more than the rows, for the placeholder: 3 counties give a length of 4. If
			// a row fails to parse, the slots after it stay null.
			dictionaryXianNameArray = new String[jsonArray.length()+1];
			dictionaryXianNameArray[0] = "请选择";
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					dictionaryXianNameArray[i+1] = jobj.getString("AreaName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A null input keeps the previous array; this fallback is reached only when no array has
		// ever been built, since a built array has length at least 1.
		if (dictionaryXianNameArray == null || dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "暂无区县信息";
		}
	}
	
	private void listItemClick(View view, int position) {
		try {
			// getJSONObject throws for an index outside the array; the exception is logged, so
			// nothing opens.
			JSONObject jsonObject = jsonArray.getJSONObject(position-1);
			Intent noticeLook = new Intent(this, CustomerOperateTabActivity.class);
			noticeLook.putExtra("jsondata", jsonObject.toString());
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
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
	
	View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent noticeLook = new Intent(CustomerManageListActivity.this, CustomerOperateActivity.class);
			noticeLook.putExtra("maid", maid);
			noticeLook.putExtra("mbid", mbid);
			startActivity(noticeLook);
		}
	};


	public void requestCustomerSource() {
		// 根据页数和每页条数；
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("mcname", search_param.getText().toString());
		// 暂时不做根据省的选择
		formParams.put("Province", "山东省");
		// A null name or the "请选择" placeholder is sent as an empty string, which leaves that
		// filter out. The name text is sent untrimmed.
		formParams.put("City",CityName != null ? CityName.equals("请选择") ? "" : CityName :"");
		formParams.put("District",CountyName != null ? CountyName.equals("请选择") ? "" : CountyName :"");
		// The ids are added only when they are positive, so the default 0 sends no id filter.
		if (mbid > 0) {
			formParams.put("mbid", mbid);
		}
		if (maid > 0) {
			formParams.put("maid", maid);
		}
		formParams.put("PType", UIUtils.getPType());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams,
				"051", 16)
				.execute();
	}

	public void initCustomerListSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				int totalNum = jsonObject.optInt("Count");
				if (jsonObject.has("List") && totalNum > 0) {
					jsonArray = (JSONArray) jsonObject.get("List");
					// dataCount is taken from Count only when rows are present; otherwise it is
					// reset to 0, which hides the footer below.
					if (jsonObject.has("Count")) {
						dataCount = jsonObject.getInt("Count");
					}
				} else {
					jsonArray = new JSONArray();
					dataCount = 0;
				}
				// totalPage is the ceiling of Count / pageSize: if pageSize were 20, a Count of 45
				// would give 2 + 1 = 3 pages. A Count of 0 is raised to 1 page.
				totalPage = totalNum % pageSize == 0 ? totalNum / pageSize : totalNum / pageSize + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}
				if (dataCount > 0) {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					TotalCount.setText("共"+dataCount+"条");
					CurrentPage.setText("第"+currentPage+"页");
					TotalPages.setText("共"+totalPage+"页");
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				customerManageListAdapter.setListSource(jsonArray);
				customerManageListAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// A new search starts at page 1 and folds the search panel away before reloading.
			currentPage = 1;
			common_search_layout.setVisibility(View.GONE);
			this.refreshListView();
			break;
		case R.id.customer_ichnography:
			// Without non-blank floor-plan HTML, only a toast is shown.
			if (mHtml != null && mHtml.trim().length() > 0) {
				Intent noticeLook = new Intent(this, CustomerIchnographyActivity.class);
				noticeLook.putExtra("mHtml", mHtml);
				noticeLook.putExtra("maname", mbname);
				noticeLook.putExtra("maid", maid);
				noticeLook.putExtra("mbid", mbid);
				startActivity(noticeLook);
			} else {
				UIUtils.toast(this, R.string.bulidings_ichnography_null);
			}
			break;
		}
	}
	
	/**
	 * Stores the count used by nextPage and firstPage; on page 1 the list is also reset to its
	 * first-data state.
	 */
	public void setDataCount(int dataCounts) {
		dataCount = dataCounts;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}
	

	public void nextPage() {
		// Moves forward while pages remain; on the last page it ends the refresh and reports
		// either no data or that there is no next page.
		if (currentPage < totalPage) {
			currentPage++;
			this.refreshListView();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}
	public void prePage() {
		// Never goes below page 1; on page 1 it simply reloads that page.
		if (currentPage > 1) {
			currentPage--;
			this.refreshListView();
		} else {
			this.refreshListView();
		}
	}

	public void firstPage() {
		// On page 1 there is nothing earlier to load, so the refresh is ended with a message;
		// otherwise it resets to page 1 and reloads.
		if (currentPage == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			this.refreshListView();
		}
	}

	private void refreshListView() {
		requestCustomerSource();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the current page with the current filters.
		requestCustomerSource();
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh on the list means going to the previous page.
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

}
