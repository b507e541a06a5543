/*
 * Lists support records in three ViewPager tabs, each with its own ExtendListView and
 * SupportAuditListAdapter, filtered by code, product type, support state, report state, sign
 * state, city and county. The filter widgets write into fields (State, ReportState, SignState,
 * CTID, CityName1, CountyName1). initTaskInfoListSource packs those fields, with originalIndex,
 * currentPage and pageSize, into a SyncTask request tagged with serviceFlag. initTable takes a
 * reply object, stores its List rows in tabArrays for the shown tab, and refreshes that tab's
 * adapter, counter and page footer; item taps read rows back from tabArrays. The product type
 * picker is a popup tree built by showPopWindow and filled by initDatas and initDeptTree, and
 * picking a city requests its counties, which setXianSpinnerAdaper loads into the county spinner.
 */
package com.valrolix.platform.activity.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.SupportAuditListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.baselist.ExtendListView.IXListViewListener;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.tree.bean.FileBean;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter;
import com.valrolix.platform.ui.widget.tree.tree_view.SimpleTreeAdapter;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the filter buttons, tab titles and the popup search button, and
 * as the IXListViewListener for all three lists, so list callbacks are told apart only by
 * originalIndex.
 */
public class SupportAuditManageActivity extends BaseActivity implements OnClickListener,IXListViewListener {
	/** 支撑审核  **/

	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR   = 0;
	/**
	 * Filter panel: the title search icon toggles it, and the select button hides it again after
	 * sending the query.
	 */
	private LinearLayout notice_select_layout;// 顶端布局

	private EditText support_code;

	/** 产品行业类型 */
	private TextView select,search;
	/**
	 * chanpinhangyeType shows the chosen product type name; typeName is the keyword box inside the
	 * popup and is replaced by a new, empty EditText each time showPopWindow runs.
	 */
	private EditText chanpinhangyeType,typeName;

	/**
	 * Footer texts, written by initTable only when the reply reports at least one record.
	 */
	private TextView  TotalCount, CurrentPage, TotalPages;

	//未报审，已报审，已完结支撑
	private TextView UnAudit_support,Audited_support,finished_support;


	/** 查询条件 */
	private Spinner support_stateSpinner, report_stateSpinner, sign_stateSpinner, CitySpinner, XianSpinner;
	private LinearLayout search_layout;
	private View  search_line;
	public ExtendListView unAudit_task_list,unFinish_task_list,finished_task_list; // 支撑信息列表
	/**
	 * Rows from the latest reply; initTable copies the reference into tabArrays at the shown tab's
	 * index, so each tab keeps its own rows for item taps.
	 */
	private JSONArray shareOnline_Array = null ;//当前列表数据
	/** Rows last given to each tab's adapter, indexed by tab. */
	private final JSONArray[] tabArrays = { new JSONArray(), new JSONArray(), new JSONArray() };
	private ArrayAdapter<String> adapterCity,adapterXian;
	/**
	 * Index of the shown tab (0 to 2), set only by onPageSelected; it picks the list, adapter,
	 * counter and tabArrays slot that replies and paging act on, and is sent as the flag
	 * parameter.
	 */
	private int originalIndex;//0,1,2
	private ViewPager vpViewPager = null;
	private View view1, view2,view3;
	private List<View> views = null;
	/**
	 * serviceCode is sent with every list request, and serviceFlag is swapped by onPageSelected;
	 * the starting values match tab 0 because the first request comes from onResume, not from a
	 * page change.
	 */
	private String  serviceCode = "060";
	private int	serviceFlag = 85;

	/**
	 * Support state filter: reset to 0 on every tab switch, otherwise looked up from a value array
	 * by spinner position.
	 */
	private int State = 0 ;	//支撑状态
	/**
	 * Starts at -1, the same value the sign spinner listener stores for position 0, so the default
	 * and an untouched spinner agree.
	 */
	private int SignState = -1 ;	//签收状态
	/**
	 * Raw spinner position of the report state spinner, sent unchanged.
	 */
	private int ReportState;	//报审状态
	/**
	 * Product type id taken from the tree; 0 until a node is picked, and sent as a string under
	 * PTID.
	 */
	private int CTID; 	// 行业ID

	/**
	 * An empty city or county name means no region filter; initTaskInfoListSource also maps the
	 * placeholder entry to empty.
	 */
	private String CityName1 = "";	//城市名称
	private String CountyName1 = "";	//县名称

	/**
	 * 注册监听
	 */
	OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	/**
	 * Toggles the filter panel between VISIBLE and GONE on each tap of the title search icon.
	 */
	OnClickListener searchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (notice_select_layout.getVisibility()==View.GONE){
				notice_select_layout.setVisibility(View.VISIBLE);
			}else{
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * One adapter per tab, built with an empty array and the tab number 0, 1 or 2; initTable hands
	 * each new reply's rows to the shown tab's adapter.
	 */
	private SupportAuditListAdapter unAudit_taskListAdapter,unFinish_taskListAdapter,finished_taskListAdapter;//支撑信息适配器

	/**
	 * County names with the placeholder at index 0, so a spinner position indexes it directly;
	 * being static, it is shared by every instance of this activity and rebuilt by getXianArray.
	 */
	private static String[] dictionaryXianNameArray;//区县名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_audit_layout);
		// mContext must be set before initView, since listeners created there build spinner
		// adapters with it, where this would refer to the listener instead.
		mContext = this;
		initView();
	}

	private void initView() {
		((ImageView) findViewById(R.id.ivTitleBtnLeft)).setBackgroundResource(R.drawable.ic_title_home);
		findViewById(R.id.ivTitleBtnLeft).setOnClickListener(backClickListener);

		findViewById(R.id.ivTitleBtnRighLayout).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.ivTitleBtnRigh)).setBackgroundResource(R.drawable.ic_title_search);
		findViewById(R.id.ivTitleBtnRigh).setOnClickListener(searchClickListener);
		((TextView) findViewById(R.id.ivTitleName)).setText(R.string.support_approval);

		UnAudit_support = (TextView) findViewById(R.id.UnAudit_support);	//未报审支撑
		Audited_support = (TextView) findViewById(R.id.Audited_support);	//已报审支撑
		finished_support = (TextView) findViewById(R.id.finished_support);	//已完结支撑


		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);

		// 支撑信息列表
		TotalCount = (TextView) this.findViewById(R.id.TotalCount);	//总条数
		CurrentPage = (TextView) this.findViewById(R.id.CurrentPage);	//当前页
		TotalPages = (TextView) this.findViewById(R.id.TotalPages);	//总页数


		// The region row is shown only when the user type starts with ",1,", contains "18", or the
		// city name contains a fixed marker; when hidden, CityName1 and CountyName1 keep their
		// empty defaults, so no region filter is sent.
		if(!UIUtils.getPType().startsWith(",1,") && !UIUtils.getPType().contains("18") && !UIUtils.getCityName().contains("省公司")){
			findViewById(R.id.line_xzqh).setVisibility(View.GONE);
			findViewById(R.id.xzqy_layout).setVisibility(View.GONE);
		}else {
			findViewById(R.id.line_xzqh).setVisibility(View.VISIBLE);
			findViewById(R.id.xzqy_layout).setVisibility(View.VISIBLE);
		}
		//支撑状态
		findViewById(R.id.support_state_btn).setOnClickListener(this);
		support_stateSpinner = (Spinner) findViewById(R.id.support_state);
		ArrayAdapter<String> adapter_support_state = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.support_simple_state));
		adapter_support_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		support_stateSpinner.setAdapter(adapter_support_state);
		support_stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes a value array chosen by the tab: tab 1 reads
				// support_simple_state_value1, tabs 0 and 2 read support_finish_state_value;
				// onPageSelected swaps the spinner's label array on tabs 1 and 2.
				if (originalIndex==1){//未完结支撑订单
					State = getResources().getIntArray(R.array.support_simple_state_value1)[position] ;
				}else{//已完结支撑订单
					State = getResources().getIntArray(R.array.support_finish_state_value)[position] ;
				}
            }

			@Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
		});

		//支撑编号
		support_code = (EditText) findViewById(R.id.support_code);

		// 产品行业类型
		findViewById(R.id.chanpinhangyeType_btn).setOnClickListener(this);
		chanpinhangyeType = (EditText) findViewById(R.id.chanpinhangyeType);
		chanpinhangyeType.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// showPopWindow must run first because it creates the typeName box that
				// initProductSchemeTypeTree reads; returning false lets the EditText still handle
				// the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showPopWindow();
					initProductSchemeTypeTree();
				}
				return false;
			}
		});

		//支撑报告状态
		findViewById(R.id.report_state_btn).setOnClickListener(this);
		report_stateSpinner = (Spinner) findViewById(R.id.report_state);
		ArrayAdapter<String> adapter_report_state = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.report_state));
		adapter_report_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		report_stateSpinner.setAdapter(adapter_report_state);
		report_stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ReportState = position ;
	        }
			@Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
		});

		//支撑地市
		findViewById(R.id.City_btn).setOnClickListener(this);
		CitySpinner = (Spinner) findViewById(R.id.City);
		adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UIUtils.getDocRegionArray("City"));
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CitySpinner.setAdapter(adapterCity);
		CitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is the placeholder: it clears both region filters and resets the
				// county spinner to the placeholder alone. Any other position stores the city name
				// and requests its counties with AreaName set to position - 1, the index without
				// the placeholder; for example, position 3 sends 2.
				if (position>0){
					CityName1 = UIUtils.docRegionName.get("City")[position];
					HashMap<String, Object> hmParams = new HashMap<String, Object>();
					hmParams.put("AreaName", position - 1);
					new SyncTask(SupportAuditManageActivity.this, hmParams, "000", 47).execute();
				}else {
					CityName1 = "";
					CountyName1 = "";
					adapterXian = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,new String[]{"请选择"});
					adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					XianSpinner.setAdapter(adapterXian);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//支撑区县
		findViewById(R.id.Xian_btn).setOnClickListener(this);
		XianSpinner = (Spinner) findViewById(R.id.Xian);
		adapterXian = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"请选择"});
		adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With the initial one-item adapter only position 0 can be chosen, so the name
				// array is read only after setXianSpinnerAdaper has filled the spinner from it.
				if (position>0) {
					CountyName1 = dictionaryXianNameArray[position];
				}else{
					CountyName1 = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//签收状态
		findViewById(R.id.sign_state_btn).setOnClickListener(this);
		sign_stateSpinner = (Spinner) findViewById(R.id.sign_state);
		ArrayAdapter<String> adapter_sign_state = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sign_state));
		adapter_sign_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sign_stateSpinner.setAdapter(adapter_sign_state);
		sign_stateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Shifts by one so the first entry means -1; for example, position 0 sends -1 and
				// position 2 sends 1.
				SignState = position-1 ;
	        }
			@Override
	        public void onNothingSelected(AdapterView<?> parent) {

	        }
		});

		// 支撑类型
		((TextView) findViewById(R.id.tvTag1)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag2)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTag3)).setOnClickListener(this);
		this.vpViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// All three pages inflate the same layout, so each list is found inside its own page view
		// by the same id.
		view1 = layoutInflater.inflate(R.layout.activity_fragment_scheme_download,null);
		view2 = layoutInflater.inflate(R.layout.activity_fragment_scheme_download, null);
		view3 = layoutInflater.inflate(R.layout.activity_fragment_scheme_download, null);
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The pager adapter keeps the three views for the activity's whole life, so each list
		// keeps its rows and scroll state while its page is off screen.
		vpViewPager.setAdapter(new MyPagerAdapter(views));
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyPagerAdapter myPagerAdapter = ((MyPagerAdapter) vpViewPager.getAdapter());
		myPagerAdapter.getItemAtPosition(0);
		myPagerAdapter.getItemAtPosition(1);

		unAudit_task_list = (ExtendListView) view1.findViewById(R.id.scheme_online_mydownload_list);//在线获取数据列表
		unAudit_task_list.setPullLoadEnable(true);//开启上拉加载
		unAudit_task_list.setXListViewListener(this);
		unAudit_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		unAudit_task_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All three lists send the same source flag 2; the tab itself reaches the detail
				// screen through originalIndex.
				noticeListItemClick(view,position,2);	//点击公告
			}
		});

		unFinish_task_list = (ExtendListView)view2.findViewById(R.id.scheme_online_mydownload_list);//在线获取数据列表
		unFinish_task_list.setPullLoadEnable(true);//开启上拉加载
		unFinish_task_list.setXListViewListener(this);
		unFinish_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		unFinish_task_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				noticeListItemClick(view,position,2);	//点击公告
			}
		});

		finished_task_list = (ExtendListView)view3.findViewById(R.id.scheme_online_mydownload_list);//在线获取数据列表
		finished_task_list.setPullLoadEnable(true);//开启上拉加载
		finished_task_list.setXListViewListener(this);
		finished_task_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		finished_task_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				noticeListItemClick(view,position,2);	//点击公告
			}
		});

		// Adapters start with empty arrays, so the lists can render before the first reply
		// arrives.
		unAudit_taskListAdapter   = new SupportAuditListAdapter(this,new JSONArray(),0);
		unFinish_taskListAdapter   = new SupportAuditListAdapter(this,new JSONArray(),1);
		finished_taskListAdapter   = new SupportAuditListAdapter(this,new JSONArray(),2);
		unFinish_task_list.setAdapter(unFinish_taskListAdapter);//设置列表adapter
		unAudit_task_list.setAdapter(unAudit_taskListAdapter);//设置列表adapter
		finished_task_list.setAdapter(finished_taskListAdapter);//设置列表adapter
	}

	// 点击公告列表
	private void noticeListItemClick(View view, int position,int flag) {
		// Serializes the tapped row for SupportViewActivity along with the source flag, AuditState
		// as tab + 1 (1 to 3) and a fixed pType of 3. An index outside the array raises
		// JSONException, which is caught and printed, so no screen opens.
		try {
			// List positions are one ahead of array indices: the row at position 1 reads element
			// 0 of the rows the shown tab's list holds.
			JSONObject jsonObject = tabArrays[originalIndex].getJSONObject(position-1);
			Intent noticeLook = new Intent(this, SupportViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("JsonString", jsonObject.toString());
			bundle.putInt("Source", flag); //来源
			bundle.putInt("AuditState",originalIndex+1);	//报审还是审核
			bundle.putInt("pType",3);
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置查询区县适配器
	 *
	 * @param jsonArray
	 */
	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		// Rebuilds the name array first, because the new adapter and the listener both read
		// dictionaryXianNameArray by position.
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dictionaryXianNameArray);
		adapterXian.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position>0) {
					CountyName1 = dictionaryXianNameArray[position];
				}else{
					CountyName1 = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 获取区县数据
	 *
	 * @param jsonArray
	 */
	private void getXianArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			// One slot more than the reply: for example, 3 counties give an array of length 4,
			// with the placeholder at 0 and the names at 1 to 3 in reply order.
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

		// A null reply keeps whatever array an earlier call built, since the field is static; only
		// when none exists is the single message entry used. A non-null reply always leaves at
		// least the placeholder, so the length check alone never fires.
		if (dictionaryXianNameArray == null || dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "暂无区县信息";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// A new query restarts at page 1, so changing the filters never asks for a page past
			// the new total.
			currentPage = 1;
			initTaskInfoListSource();
			notice_select_layout.setVisibility(View.GONE);
			break;
		case R.id.tvTag1:	//未报审支撑订单
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		case R.id.tvTag3:
			vpViewPager.setCurrentItem(2);
			break;
		case R.id.chanpinhangyeType_btn:
			showPopWindow();
			// The popup is rebuilt on every press. A cached tree from an earlier reply is shown
			// without a request; a missing or empty cache sends a request with the popup's new,
			// empty keyword.
			if (null == deptJsonArray || deptJsonArray.length()==0) {
				initProductSchemeTypeTree();	//产品树形结构请求服务器数据
			}else{
				search_layout.setVisibility(View.VISIBLE);
				search_line.setVisibility(View.VISIBLE);
				initDeptTree(deptJsonArray);	//使用已有数据构建树
			}
			break;
		case R.id.City_btn:
			// Each small arrow button opens its spinner's drop-down through performClick.
			CitySpinner.performClick();
			break;
		case R.id.Xian_btn:
			XianSpinner.performClick();
			break;
		case R.id.support_state_btn:
			support_stateSpinner.performClick();
			break;
		case R.id.report_state_btn:
			report_stateSpinner.performClick();
			break;
		// Requests the tree again with the keyword typed into the popup; initDatas then replaces
		// the cache and rebuilds the tree.
		case R.id.search:
			initProductSchemeTypeTree();//产品树形结构请求服务器数据
			break;
		default:
			break;

		}
	}

	/**
	 * Runs on first start and whenever the screen returns to the foreground, reloading the shown
	 * tab with its current filters and page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.initTaskInfoListSource();
	}

	/** 设置数据条数 */
	public void setDataCount(int count) {
		dataCount = count;
		// Only a first-page result resets the shown tab's list this way, with setNoData added when
		// the count is zero.
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				unAudit_task_list.setFirstData();
				if (dataCount == 0) {
					unAudit_task_list.setNoData();
				}
				break;
			case 1:
				unFinish_task_list.setFirstData();
				if (dataCount == 0) {
					unFinish_task_list.setNoData();
				}
				break;
			case 2:
				finished_task_list.setFirstData();
				if (dataCount == 0) {
					finished_task_list.setNoData();
				}
				break;
			}
		}
	}

	/** 下一页 */
	public void nextPage() {
		// At the last page no request is sent; the list's refresh is ended and a toast tells
		// whether there is no data at all or no further page. For example, with totalPage 5 and
		// currentPage 5 nothing is loaded.
		if (currentPage >= totalPage) {
			switch (originalIndex) {
			case 0:
				unAudit_task_list.onRefreshComplete();
				unAudit_task_list.setFirstData();
				if (dataCount == 0) {
					unAudit_task_list.setNoData();
				}
				break;
			case 1:
				unFinish_task_list.onRefreshComplete();
				unFinish_task_list.setFirstData();
				if (dataCount == 0) {
					unFinish_task_list.setNoData();
				}
				break;
			case 2:
				finished_task_list.onRefreshComplete();
				finished_task_list.setFirstData();
				if (dataCount == 0) {
					finished_task_list.setNoData();
				}
				break;
			}
			if (dataCount == 0) {
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.next_error);
			}
		} else {
			currentPage++;
			initTaskInfoListSource();// 得到新数据，并刷新界面
		}
	}

	/** 上一页（下拉刷新） */
	public void prePage() {
		// Pulling down on page 1 reloads page 1 after ending the refresh; on a later page it steps
		// back one page and requests that.
		if (currentPage == 1) {
			switch (originalIndex) {
			case 0:
				unAudit_task_list.onRefreshComplete();
				break;
			case 1:
				unFinish_task_list.onRefreshComplete();
				break;
			case 2:
				finished_task_list.onRefreshComplete();
				break;
			}
			initTaskInfoListSource();
		} else {
			currentPage--;
			initTaskInfoListSource();// 得到新数据，并刷新界面
		}
	}
	/** 回到第一页 */
	public void firstPage() {
		// Already on page 1, nothing is requested and only a toast is shown; otherwise the page is
		// reset to 1 and reloaded.
		if (currentPage == 1) {
			switch (originalIndex) {
				case 0:
					unAudit_task_list.onRefreshComplete();
					break;
				case 1:
					unFinish_task_list.onRefreshComplete();
					break;
				case 2:
					finished_task_list.onRefreshComplete();
					break;
			}
			if (dataCount == 0) {
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				UIUtils.toast(this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initTaskInfoListSource();// 得到新数据，并刷新界面
		}
	}

	/** 以下为ExtendListView的接口事件 */
	@Override
	public void onRefresh() {
		// Pull-down maps to prePage, load-more to nextPage, and the first-page action to
		// firstPage; all three lists share these callbacks.
		prePage();
	}

	@Override
	public void onLoadMore() {
		nextPage();
	}

	/** 第一页  */
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}

	/**
	 * 初始化支撑信息列表
	 */
	public void initTaskInfoListSource() {
		// Each call sends the full filter set, so every filter field must hold a usable value at
		// any time; PTID goes as a string, while the states, flag and paging values go as
		// integers.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("supnum", support_code.getText().toString()) ; //支撑编号
		formParams.put("PTID", CTID+"");
		formParams.put("State", State); //支撑状态
		formParams.put("flag", originalIndex);	//页卡索引
		formParams.put("ReportState", ReportState); //支撑报告状态
		formParams.put("IsSign", SignState); //签收状态
		// A null name or the placeholder is sent as an empty string, meaning no region filter.
		formParams.put("City", CityName1 != null ? (CityName1.equals("请选择") ? "" : CityName1) : "");//地区
		formParams.put("District", CountyName1 != null ? (CountyName1.equals("请选择") ? "" : CountyName1) : ""); // 获取区县参数
		formParams.put("PageIndex", this.currentPage);
		formParams.put("PageSize", this.pageSize);
		// serviceFlag tags the request with the shown tab, and the reply is later passed to
		// initTable for the tab in originalIndex.
		new SyncTask(this, formParams, serviceCode, serviceFlag).execute();
	}

	/**
	 * 初始化支撑信息列表数据
	 *
	 * @param jsonObject
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			if (null != jsonObject) {
				// Both keys are optional: a missing List or Count leaves the values from the
				// previous reply in place.
				if (jsonObject.has("List")) {
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					dataCount = jsonObject.getInt("Count");
				}
			}

			if (null == shareOnline_Array) {
				shareOnline_Array = new JSONArray();
			}

			// Ceiling division by pageSize: for example, 45 records with a page size of 10 give 4
			// + 1 = 5 pages. Zero records are held at one page so paging has a valid bound.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
			if (totalPage == 0) {
				totalPage = 1;
			}
			// The footer is shown only when records exist, and it shows the total count, the
			// current page and the page count.
			if (dataCount>0){
				findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
				TotalCount.setText("共" + dataCount + "条");
				CurrentPage.setText("第" + currentPage + "页");
				TotalPages.setText("共" + totalPage + "页");
			}else{
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}

			// Stored before the adapter is updated, so item taps index the same rows the list
			// displays.
			tabArrays[originalIndex] = shareOnline_Array;
			switch (originalIndex){
				case 0:	//未报审支撑
					// The tab's counter shows the total record count in brackets and is hidden
					// when there are none; tabs 1 and 2 do the same with their own counters.
					if (dataCount>0){
						UnAudit_support.setVisibility(View.VISIBLE);
						UnAudit_support.setText("("+dataCount+")");
					}else{
						UnAudit_support.setVisibility(View.GONE);
					}
					unAudit_taskListAdapter.initAdapterSource(shareOnline_Array);
					unAudit_taskListAdapter.notifyDataSetChanged();
					break;
				case 1:
					if (dataCount>0){
						Audited_support.setVisibility(View.VISIBLE);
						Audited_support.setText("("+dataCount+")");
					}else{
						Audited_support.setVisibility(View.GONE);
					}
					unFinish_taskListAdapter.initAdapterSource(shareOnline_Array);
					unFinish_taskListAdapter.notifyDataSetChanged();
					break;
				case 2:
					if (dataCount>0){
						finished_support.setVisibility(View.VISIBLE);
						finished_support.setText("("+dataCount+")");
					}else{
						finished_support.setVisibility(View.GONE);
					}
					finished_taskListAdapter.initAdapterSource(shareOnline_Array);
					finished_taskListAdapter.notifyDataSetChanged();
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tree nodes rebuilt by initDeptTree on each call; mDatas and deptJsonArray are kept between
	 * popups, so the tree can be redrawn without a new request.
	 */
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	/**
	 * Null before any tree reply, and empty after a reply without TreeList; the product type
	 * button sends a new request in both cases.
	 */
	private JSONArray deptJsonArray;

	/**
	 * Passed to setSimpleTreeAdapter: 1 when no keyword is typed, 10 when a keyword search is
	 * shown.
	 */
	private int viewLevel = 1;

	/**
	 * 初始化树数据
	 *
	 * @param jsonObject
	 */
	public void initDatas(JSONObject jsonObject) {
		// search_layout and search_line are assigned only in showPopWindow, so a tree reply must
		// arrive after the popup has been built.
		mDatas.clear() ;
		is = false ;
		if (null != jsonObject) {
			try {
				if (jsonObject.has("TreeList")) {
					deptJsonArray = (JSONArray) jsonObject.get("TreeList");
					search_layout.setVisibility(View.VISIBLE);
					search_line.setVisibility(View.VISIBLE);
					initDeptTree(deptJsonArray);
				} else {
					deptJsonArray = new JSONArray();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initDeptTree(JSONArray deptJsonArray) {
		try {
			if (null != mDatas && mDatas.size() > 0) mDatas.clear();

			// Without a keyword, a root node with id 0 and parent -1 is added above the reply's
			// nodes; with a keyword, only the reply's nodes are listed.
			if (typeName.getText().toString().trim().length() == 0) {
				viewLevel = 1;
				mDatas.add(new FileBean(0, -1, "支撑分类"));
			} else {
				viewLevel = 10;
			}

			for (int i = 0; i < deptJsonArray.length(); i++) {
				JSONObject jsonObject2 = deptJsonArray.getJSONObject(i);
				// Each node takes PTID as id, PID as parent and the trimmed PTName; optInt gives 0
				// for a missing id, which would attach the node to the root.
				mDatas.add(
					new FileBean(jsonObject2.optInt("PTID"), jsonObject2.optInt("PID"), jsonObject2.optString("PTName").trim()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Draws into the mTree and mAdapter of the latest popup, so it must follow
			// showPopWindow.
			mAdapter.setSimpleTreeAdapter(mTree, mContext, mDatas, viewLevel);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All four are replaced on each showPopWindow call, so the node listeners and tree redraws
	 * always act on the newest popup.
	 */
	View contentView;
	SupportPopupWindow popupWindow;
	SimpleTreeAdapter<FileBean> mAdapter;
	private ListView mTree;
	private boolean is = true;

	/**
	 * Inflates a fresh popup layout on each call and reassigns the shared fields that the tree,
	 * search and reply methods use.
	 */
	private void showPopWindow() {

		try {
			// 产品行业弹出树
			contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_orgdept_layout, null);
			search_layout = (LinearLayout) contentView.findViewById(R.id.search_layout);	//搜索布局
			typeName = (EditText) contentView.findViewById(R.id.typeName);
			search = (TextView) contentView.findViewById(R.id.search);
			search.setOnClickListener(this);
			search_line = contentView.findViewById(R.id.search_line);
			mTree = (ListView) contentView.findViewById(R.id.orgdept_listview);
			// The adapter starts empty; initDeptTree later fills it through setSimpleTreeAdapter
			// with the nodes in mDatas.
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, mContext, new ArrayList<FileBean>(), 1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A tap picks only a leaf node, setting the product type filter and closing
					// the popup; a tap on any other node is left to the adapter.
					if (node.isLeaf()) {
						CTID = node.getId();
						chanpinhangyeType.setText(node.getName());
						popupWindow.dismiss();
					}
				}
			});
			mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
				@Override
				public boolean onLongClick(Node node, int position) {

					// A long press picks any node, leaf or not, and returns true to consume the
					// event.
					CTID = node.getId();
					chanpinhangyeType.setText(node.getName());
					popupWindow.dismiss();

					return true;
				}
			});

			mTree.setAdapter(mAdapter);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The popup is two thirds of the screen width; for example, a 1080-pixel width gives 1080
		// - 360 = 720. The height wraps its content.
		popupWindow = new SupportPopupWindow(contentView, UIUtils.SCREEN_WIDTH - UIUtils.SCREEN_WIDTH / 3,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获取焦点
		popupWindow.setTouchable(true); // 设置popupwindow可点击
		popupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
		// A background drawable, even an empty one, is needed on older Android versions for
		// PopupWindow to close on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popupWindow.showAsDropDown(this.findViewById(R.id.chanpinhangyeType_layout));

	}

	/**
	 * 产品方案分类树状请求内容
	 */
	private void initProductSchemeTypeTree() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("keyword", typeName.getText().toString());
		// Sends the popup's keyword, and an empty keyword when nothing is typed; typeName is null
		// until showPopWindow has run, which is why callers build the popup first.
		new SyncTask(this, formParams, "114", 117).execute();
	}


	/**
	 * 页卡改变事件*
	 */
	class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Only onPageSelected acts, since filters and requests follow the settled tab, not the
		 * scroll motion.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Set first because initTaskInfoListSource sends it and initTable routes the reply by
			// it. Tab 0 hides the support state and sign state rows, tab 1 shows only the support
			// state row, and tab 2 shows both.
			originalIndex = position ;
			switch (position) {
			case 0:	//未报审
				findViewById(R.id.support_state_layout).setVisibility(View.GONE);
				findViewById(R.id.support_state_line).setVisibility(View.GONE);
				findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
				findViewById(R.id.sign_state_line).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.black));

				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.form_color));

				// Each tab has its own reply flag (85, 86, 90). Only the page and State are reset
				// here; the city, county, report, sign, code and type filters carry over between
				// tabs.
				serviceFlag = 85;
				currentPage = 1;	//页码初始化
				State = 0;	//支撑状态
				initTaskInfoListSource();	//支撑信息列表
				break;
			case 1:	//未完结订单
				findViewById(R.id.support_state_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.support_state_line).setVisibility(View.VISIBLE);
				findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
				findViewById(R.id.sign_state_line).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.black));

				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.form_color));

				serviceFlag = 86;
				currentPage = 1;	//页码初始化
				State = 0;	//支撑状态

				// Tab 1 gets the simple state labels back; the listener then maps positions
				// through support_simple_state_value1.
				ArrayAdapter<String> adapter_support_state = new ArrayAdapter<String>(mContext,
				        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.support_simple_state));
				adapter_support_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				support_stateSpinner.setAdapter(adapter_support_state);

				initTaskInfoListSource();	//支撑信息列表
				break;
			case 2:	//已完结订单
				// The finished tab is the only one showing the sign state row.
				findViewById(R.id.support_state_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.support_state_line).setVisibility(View.VISIBLE);
				findViewById(R.id.sign_state_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.sign_state_line).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvTag1)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag2)).setTextColor(getResources().getColor(R.color.black));
				((TextView) findViewById(R.id.tvTag3)).setTextColor(getResources().getColor(R.color.support_title_color));

				((TextView) findViewById(R.id.one_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.two_view)).setBackgroundColor(getResources().getColor(R.color.form_color));
				((TextView) findViewById(R.id.three_view)).setBackgroundColor(getResources().getColor(R.color.support_title_color));

				serviceFlag = 90;
				currentPage = 1;	//页码初始化
				State = 0;	//支撑状态
				// Tab 2 swaps in the finished state labels, which the listener maps through
				// support_finish_state_value.
				ArrayAdapter<String> adapter_support_finish__state = new ArrayAdapter<String>(mContext,
						android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.support_finish_state));
				adapter_support_finish__state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				support_stateSpinner.setAdapter(adapter_support_finish__state);

				initTaskInfoListSource();	//支撑信息列表
				break;
			default:
				break;
			}
		}
	}


	// 填充各个卡片的数据
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same three views passed in from initView, never recreated, so destroying a page only
		 * detaches its view.
		 */
		private List<View> views;

		public MyPagerAdapter(List<View> pListViews) {
			super();
			views = pListViews;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * instantiateItem returns the page view itself as its key, so identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the view from the pager but keeps it in the list, so instantiateItem can add it
		 * back later with its state intact.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		/**
		 * Returns the stored view without adding it to the pager; an index outside 0 to 2 throws
		 * from List.get.
		 */
		public View getItemAtPosition(int position) {
			return views.get(position);
		}
	}


}
