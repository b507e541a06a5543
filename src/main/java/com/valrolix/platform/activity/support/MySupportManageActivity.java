/*
 * Shows a paged, filterable list of the user's support requests and opens one in a detail screen
 * when a row is tapped. Filter values come from spinners, an edit text and a category tree shown
 * in a popup, and are kept in fields until refreshListView turns them into form parameters for a
 * SyncTask. The public methods initTable, setDataCount, setXianSpinnerAdaper and initDatas apply
 * response data to the list, the county spinner and the tree. Paging works through the inherited
 * fields currentPage, totalPage, dataCount and pageSize, which the list's pull and load callbacks
 * change before each reload. The tree code needs showPopWindow to run first, because it creates
 * typeName, mTree, mAdapter and search_layout.
 */
package com.valrolix.platform.activity.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.MySupportListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.baselist.ExtendListView.IXListViewListener;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.tree.bean.FileBean;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter.OnTreeNodeClickListener;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter.OnTreeNodeLongClickListener;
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
 * 我的支撑管理
 */
public class MySupportManageActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	/**
	 * Adapter created empty in initView and refilled by initTable with each page of rows.
	 */
	private MySupportListAdapter support_ListAdapter;
	public ExtendListView support_list;
	private ListView mTree;

	private TextView select;

	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	private TextView search;
	private Spinner support_stateSpinner, CitySpinner, XianSpinner,
			support_myd, sign_stateSpinner;
	private EditText support_code, support_typeSpinner, typeName;
	/**
	 * Rows of the current page; noticeListItemClick reads the tapped row from here, and it keeps
	 * the previous page when a response has no "List".
	 */
	private JSONArray shareOnline_Array;

	/**
	 * CTID is the id of the tree node picked in the popup, sent as PTID, and stays 0 until a node
	 * is picked; SupportMYD is the rating filter sent as "stars".
	 */
	private int CTID, SupportMYD;
	/**
	 * -1 means no state filter; spinner position n above 0 gives n - 1.
	 */
	private int State = -1;
	// 签到状态
	private int SignState = -1;
	private ArrayAdapter<String> adapterXian, adapterCity;
	/**
	 * Static, so a county list built by one instance stays in place for the next and is reused
	 * when getXianArray gets a null array.
	 */
	private static String[] dictionaryXianNameArray;
	/**
	 * Service code and flag that refreshListView passes to SyncTask for the list request.
	 */
	private String serviceCode = "019";
	private int serviceFlag = 87;

	private LinearLayout notice_select_layout, search_layout;

	/**
	 * Chosen city and county names, sent as City and District; an empty string means no region
	 * filter.
	 */
	private String CityName1 = "", CountyName1 = "";
	private View search_line;
	/**
	 * Shows or hides the filter panel each time the search action button is pressed.
	 */
	OnClickListener searchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (notice_select_layout.getVisibility() == View.GONE) {
				notice_select_layout.setVisibility(View.VISIBLE);
			} else {
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Opens the screen for submitting a new support request.
	 */
	OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 申请支援
			Intent noticeLook = new Intent(MySupportManageActivity.this,
					PresaleSupportSubmitActivity.class);
			startActivity(noticeLook);
		}
	};

	/**
	 * Builds the action bar with home, search and add buttons, then wires every filter control
	 * through initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_my_layout);
		mContext = this;

		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.wdzc), 0, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_add,
				R.string.description_search, addClickListener, true);
		initView();
	}

	/**
	 * Binds the filter controls and the list, giving each spinner a listener that copies its
	 * choice into the field refreshListView reads.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);

		support_code = (EditText) findViewById(R.id.support_code);
		findViewById(R.id.support_type_btn).setOnClickListener(this);
		support_typeSpinner = (EditText) findViewById(R.id.support_type);
		// Touching the category field opens the popup and asks for the tree straight away.
		support_typeSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showPopWindow();
					initProductSchemeTypeTree();
				}
				// Returning false lets the edit text go on handling the touch as usual.
				return false;
			}
		});
		findViewById(R.id.support_state_btn).setOnClickListener(this);
		support_stateSpinner = (Spinner) findViewById(R.id.support_state);
		ArrayAdapter<String> supportStateSpinner = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.support_state_search));
		supportStateSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		support_stateSpinner.setAdapter(supportStateSpinner);
		support_stateSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the "all" entry, so position 3 gives State 2 and position
						// 0 gives -1.
						if (position > 0) {
							State = position - 1;
						} else {
							State = -1;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		findViewById(R.id.support_myd_btn).setOnClickListener(this);
		support_myd = (Spinner) findViewById(R.id.support_myd);
		ArrayAdapter<String> SupportMyd = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.support_count_myd));
		SupportMyd
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		support_myd.setAdapter(SupportMyd);
		support_myd.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 5 give the same rating value; any higher position leaves the
				// previous value unchanged.
				switch (position) {
				case 0:
					SupportMYD = 0;
					break;
				case 1:
					SupportMYD = 1;
					break;
				case 2:
					SupportMYD = 2;
					break;
				case 3:
					SupportMYD = 3;
					break;
				case 4:
					SupportMYD = 4;
					break;
				case 5:
					SupportMYD = 5;
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 地市、区县
		CitySpinner = (Spinner) findViewById(R.id.City);
		ArrayAdapter<String> supportStateSpinner1 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				UIUtils.getDocRegionArray("City"));
		supportStateSpinner1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CitySpinner.setAdapter(supportStateSpinner1);
		CitySpinner.setPrompt("请选择地市");
		CitySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A real city loads its counties: the name is stored, and the city's index
						// (position - 1) is sent as AreaName with code "000" and flag 46.
						if (position > 0) {
							CityName1 = UIUtils.docRegionName.get("City")[position];
							HashMap<String, Object> hmParams = new HashMap<String, Object>();
							hmParams.put("AreaName", position - 1);
							new SyncTask(MySupportManageActivity.this,
									hmParams, "000", 46)
									.execute();
						} else {
							// Choosing the placeholder clears both region names and resets the
							// county spinner to its single placeholder entry.
							CityName1 = "";
							CountyName1 = "";
							MySupportManageActivity.this.adapterXian = new ArrayAdapter<String>(
									mContext, android.R.layout.simple_spinner_item,
									new String[] { "请选择" });
							XianSpinner.setAdapter(adapterXian);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		XianSpinner = (Spinner) findViewById(R.id.Xian);
		adapterXian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "请选择" });
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner.setPrompt("请选择区县");
		XianSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (position > 0) {
							// Index 0 of the county array is the placeholder, so only higher
							// positions set a county.
							CountyName1 = MySupportManageActivity.dictionaryXianNameArray[position];
						} else {
							CountyName1 = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 签到状态
		findViewById(R.id.sign_state_btn).setOnClickListener(this);
		sign_stateSpinner = (Spinner) findViewById(R.id.sign_state);
		ArrayAdapter<String> adapter_sign_state = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.sign_state));
		adapter_sign_state
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sign_stateSpinner.setAdapter(adapter_sign_state);
		sign_stateSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// No guard is needed here: position 0 gives -1, which means no sign-state
						// filter, just as for State.
						SignState = position - 1;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		support_list = (ExtendListView) findViewById(R.id.support_list);
		support_list.setPullLoadEnable(true);
		support_list.setXListViewListener(this);
		support_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		support_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped row.
				noticeListItemClick(view, position);

			}
		});
		// Starts with an empty array so the list has an adapter before the first response arrives.
		support_ListAdapter = new MySupportListAdapter(this, new JSONArray());
		support_list.setAdapter(support_ListAdapter);

	}

	/**
	 * 根据获得的区县名称列表设置spinner
	 * 
	 */
	public void setXianSpinnerAdaper(JSONArray jsonArray) {
		// Rebuilds the county array from the response, then gives the county spinner a new adapter
		// over it and the same listener as before.
		getXianArray(jsonArray);
		adapterXian = new ArrayAdapter<String>(MySupportManageActivity.this,
				android.R.layout.simple_spinner_item, dictionaryXianNameArray);
		adapterXian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		XianSpinner.setAdapter(adapterXian);
		XianSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (position > 0) {
							CountyName1 = MySupportManageActivity.dictionaryXianNameArray[position];
						} else {
							CountyName1 = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * 解析区县名称列表
	 */
	private void getXianArray(JSONArray jsonArray) {
		// Builds a name array one slot longer than the response: slot 0 is the placeholder and row
		// i goes to slot i + 1, so 3 counties give a length of 4.
		int i = 0;
		if (jsonArray != null) {
			// A JSONException partway through stops the loop and leaves the remaining slots null.
			MySupportManageActivity.dictionaryXianNameArray = new String[jsonArray
					.length() + 1];
			MySupportManageActivity.dictionaryXianNameArray[0] = "请选择";
			try {
				for (; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.get(i);
					MySupportManageActivity.dictionaryXianNameArray[i + 1] = jobj
							.getString("AreaName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Only when no array has ever been built does this give a one-entry array that says no
		// county data is available.
		if (null == dictionaryXianNameArray || dictionaryXianNameArray.length < 1) {
			dictionaryXianNameArray = new String[1];
			dictionaryXianNameArray[0] = "暂无区县信息";
		}
	}

	private void noticeListItemClick(View view, int position) {
		JSONObject jsonObject;
		try {
			// Row positions are one ahead of array indexes, so tapped position 1 reads index 0;
			// the row is passed on as a JSON string with Source 1 and pType 6.
			jsonObject = shareOnline_Array.getJSONObject(position - 1);
			Intent noticeLook = new Intent(MySupportManageActivity.this,
					SupportViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("JsonString", jsonObject.toString());
			bundle.putInt("Source", 1);
			bundle.putInt("pType", 6);
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			// A new search goes back to page 1 before reloading, then hides the filter panel.
			currentPage = 1;
			refreshListView();
			notice_select_layout.setVisibility(View.GONE);
			break;
		case R.id.support_type_btn:
			// The popup is rebuilt first so typeName, mTree and mAdapter exist; a cached non-empty
			// tree is drawn again without a request, and an empty or missing one is fetched.
			showPopWindow();
			// 支援分类:点击加载树状结构弹框
			if (deptJsonArray == null || deptJsonArray.length() == 0) {
				initProductSchemeTypeTree();
			} else {
				search_layout.setVisibility(View.VISIBLE);
				search_line.setVisibility(View.VISIBLE);
				initDeptTree(deptJsonArray);
			}
			break;
		// The popup's search button asks for the tree again, filtered by its keyword field.
		case R.id.search:
			// 按关键字重新请求分类树
			initProductSchemeTypeTree();
			break;
		case R.id.support_state_btn:
			support_stateSpinner.performClick();
			break;
		case R.id.support_myd_btn:
			support_myd.performClick();
			break;

		default:
			break;
		}

	}

	/**
	 * 请求支撑分类树状结构
	 */
	private void initProductSchemeTypeTree() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// 关键字
		formParams.put("keyword", typeName.getText().toString());
		// Sends the keyword with code "114" and flag 119; initDatas draws the tree from the
		// result.
		new SyncTask(MySupportManageActivity.this, formParams,
				"114", 119).execute();
	}

	@Override
	public void onResume() {
		// Reloading in onResume also runs when the screen first opens, and uses the current page
		// and filters.
		super.onResume();
		// 每次重新进入时刷新信息
		refreshListView();
	}

	/**
	 * Stores the total row count; on page 1 the list is also put back into its first-data state.
	 */
	public void setDataCount(int count) {
		dataCount = count;
		if (currentPage == 1) {
			support_list.setFirstData();
		}
	}

	/**
	 * 下一页
	 */
	public void nextPage() {
		// Ends the list's loading indicator before deciding whether a next page exists.
		support_list.onRefreshComplete();
		// Moves forward only while pages remain; with no data at all it shows the empty state, and
		// on the last page it only shows a toast.
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
			refreshListView();
		} else if (dataCount == 0) {
			support_list.setNoData();
			UIUtils.toast(this, R.string.no_data_return);
		} else {
			// 第末页吐司
			UIUtils.toast(this, R.string.next_error);
		}
	}

	/**
	 * 上一页
	 */
	public void prePage() {
		support_list.onRefreshComplete();
		// Both branches reload, so pulling down on page 1 reloads page 1 and not an earlier page.
		if (currentPage > 1) {
			currentPage--;
			refreshListView();
		} else {
			refreshListView();
		}
	}

	/**
	 * 首页
	 */
	public void firstPage() {
		support_list.onRefreshComplete();
		// Already on page 1, it only shows the empty state or a toast; from any other page it
		// jumps to page 1 and reloads.
		if (currentPage == 1) {
			if (dataCount == 0) {
				support_list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			} else {
				// 在首页吐司
				UIUtils.toast(this, R.string.current_error);
			}

		} else {
			currentPage = 1;
			refreshListView();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down goes to the previous page, load-more goes to the next page, and
		// load-first-page goes to page 1.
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
	 * 刷新列表
	 */
	public void refreshListView() {
		// Builds the list request from the filter fields plus the inherited page index and size.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// 支援编号
		formParams.put("supnum", support_code.getText().toString());
		// 支援类别
		formParams.put("PTID", CTID);
		// 满意度
		formParams.put("stars", SupportMYD);
		// 支援单状态
		formParams.put("State", State);
		// 签到状态
		formParams.put("IsSign", SignState);
		// 城市
		formParams
				.put("City",
						CityName1 != null ? (CityName1.equals("请选择") ? ""
								: CityName1) : "");
		// A null region name, or the placeholder text, is sent as an empty string, the same as
		// having no region.
		formParams
				.put("District",
						CountyName1 != null ? (CountyName1.equals("请选择") ? ""
								: CountyName1) : "");
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);

		// The list request uses serviceCode "019" and serviceFlag 87; initTable shows the
		// response.
		new SyncTask(MySupportManageActivity.this, formParams, serviceCode,
				serviceFlag).execute();
	}

	/**
	 * 列表
	 * 
	 * @param jsonObject
	 *            列表数据
	 * 
	 */
	public void initTable(JSONObject jsonObject) {
		try {
			// Keys missing from the response keep their previous values for the rows and the
			// count.
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					// 真正的数据
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				if (jsonObject.has("Count")) {
					// 总条数
					dataCount = jsonObject.getInt("Count");
				}
			}
			// An empty array keeps the adapter and row clicks working when no list has arrived.
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}
			// Rounds up: 23 rows at 10 per page give 2 + 1 = 3 pages, and 20 rows give exactly 2.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize
					: dataCount / pageSize + 1;
			// No rows still counts as one page, so the paging checks never see zero pages.
			if (totalPage == 0) {
				totalPage = 1;
			}

			if (dataCount > 0) {
				// 显示加载页
				findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

				TotalCount.setText("共" + dataCount + "条");
				CurrentPage.setText("第" + currentPage + "页");
				TotalPages.setText("共" + totalPage + "页");
			} else {
				// 隐藏加载页
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
			// The adapter gets the new rows first, then is told to redraw.
			support_ListAdapter.initAdapterSource(shareOnline_Array);
			support_ListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tree adapter and its nodes are rebuilt each time showPopWindow runs.
	 */
	SimpleTreeAdapter<FileBean> mAdapter;
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	/**
	 * Level passed to the tree adapter: 1 for the full tree and 10 when a keyword filters it.
	 */
	private int viewLevel = 1;

	/**
	 * Cached tree response reused by the category button; a keyword search replaces it with the
	 * filtered result.
	 */
	private JSONArray deptJsonArray;
	private boolean is = true;

	/**
	 * Takes the tree response: a "TreeList" is cached, the search bar is shown and the tree is
	 * drawn; without one an empty cache is stored, so the next button press requests the tree
	 * again.
	 */
	public void initDatas(JSONObject jsonObject) {
		mDatas.clear();
		is = false;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("TreeList")) {
					// 分类树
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

	/**
	 * 分类树
	 */
	private void initDeptTree(JSONArray deptJsonArray) {
		try {
			if (mDatas != null && mDatas.size() > 0) {

				mDatas.clear();

			}

			// Without a keyword, a root node with id 0 and parent -1 is added so top-level entries
			// can hang under it; with a keyword there is no root.
			if (typeName.getText().toString().trim().length() == 0) {
				viewLevel = 1;
				mDatas.add(new FileBean(0, -1, "支撑分类"));

			} else {
				viewLevel = 10;
			}

			for (int i = 0; i < deptJsonArray.length(); i++) {
				JSONObject jsonObject2 = deptJsonArray.getJSONObject(i);
				// Each entry becomes a node from PTID, PID and the trimmed PTName; optInt gives 0
				// for a missing id, so an entry with no PID falls under that root.
				mDatas.add(new FileBean(jsonObject2.optInt("PTID"),
						jsonObject2.optInt("PID"), jsonObject2.optString(
								"PTName").trim()));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Hands the node list and level to the tree adapter bound to the popup's list view.
			mAdapter.setSimpleTreeAdapter(mTree, mContext, mDatas, viewLevel);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	SupportPopupWindow popupWindow;
	View contentView;

	/**
	 * Inflates a new popup view on each call and rebinds the keyword field, the search controls,
	 * the tree list and a new empty tree adapter, so earlier tree state is not kept.
	 */
	private void showPopWindow() {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			contentView = inflater.inflate(R.layout.popwindow_orgdept_layout,
					null);
			search_layout = (LinearLayout) contentView
					.findViewById(R.id.search_layout);
			typeName = (EditText) contentView.findViewById(R.id.typeName);

			search = (TextView) contentView.findViewById(R.id.search);
			search.setOnClickListener(this);
			search_line = contentView.findViewById(R.id.search_line);

			mTree = (ListView) contentView.findViewById(R.id.orgdept_listview);

			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, mContext,
					new ArrayList<FileBean>(), 1);

			mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A plain click picks only leaf nodes, sets the category filter and its label,
					// and closes the popup.
					if (node.isLeaf()) {
						CTID = node.getId();
						support_typeSpinner.setText(node.getName());
						popupWindow.dismiss();
					}
				}
			});

			mAdapter.setOnTreeNodeLongClickListener(new OnTreeNodeLongClickListener() {
				@Override
				public boolean onLongClick(Node node, int position) {
					// A long click picks any node, branch nodes too.
					CTID = node.getId();
					support_typeSpinner.setText(node.getName());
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
		// The popup is two thirds of the screen width: 1080 pixels give 1080 - 360 = 720.
		popupWindow = new SupportPopupWindow(contentView,
				UIUtils.SCREEN_WIDTH - UIUtils.SCREEN_WIDTH / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可以获得焦点
		popupWindow.setFocusable(true);
		// 设置可以获得点击事件
		popupWindow.setTouchable(true);
		// 点击外部可关闭
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touching outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// Anchored under the category field.
		popupWindow.showAsDropDown(findViewById(R.id.support_type));
	}
}
