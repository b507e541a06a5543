/*
 * Lists the product schemes and products of one scheme category, page by page, with a search form
 * that can be shown or hidden and a popup tree for choosing a sub-category. The category id and
 * title come from Intent extras in onCreate. onResume and every search, paging gesture or tree
 * choice call requestSchemeOnlineSource, and initSchemeOnlineSource takes the JSON reply to fill
 * the adapter and the page footer. The category tree is requested through
 * initProductSchemeTypeTree, arrives in initDatas and is kept in deptJsonArray, so later popups
 * are rebuilt from that copy. The paging fields currentPage, pageSize, totalPage and dataCount,
 * and the footer TextViews, are inherited from BaseActivity.
 */
package com.valrolix.platform.activity.scheme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.product.ProductLookActivity;
import com.valrolix.platform.adapter.ProductSchemeListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.ui.SupportPopupWindow;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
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
 * 
 * 产品方案管理列表界面
 * 
 */
public class ProductSchemeManageActivity extends BaseActivity implements
		View.OnClickListener ,ExtendListView.IXListViewListener {
	/**
	 * Pull-to-refresh list whose refresh, load-more and first-page gestures reach this class
	 * through the IXListViewListener callbacks below.
	 */
	public ExtendListView list;
	private ProductSchemeListAdapter listItemAdapter;
	/**
	 * Rows of the page shown now; it stays null until the first reply arrives, and
	 * noticeListItemClick indexes into it.
	 */
	private JSONArray jsonArray = null;
	private EditText Title,AddUser,BeginDateEditText, EndDateEditText;
	private EditText chanpinhangyeType;
	private TextView select;
	/**
	 * schemeTypeId is the category the list is filtered by and changes with each tree choice;
	 * requestTypeID keeps the Intent's id and becomes the id of the tree's root node.
	 */
	private int schemeTypeId,TypeId;
	private String STName = "";
	/**
	 * Cached TreeList from the category request; it is null before any reply and an empty array
	 * when the reply has no TreeList, and either case makes the next popup request the tree again.
	 */
	private JSONArray deptJsonArray ;
	private LinearLayout notice_select_layout;
	View contentView;
	private int requestTypeID = 0;
	/**
	 * Search icon handler that shows or hides the search form on each tap.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (notice_select_layout.getVisibility() == View.GONE) {
				notice_select_layout.setVisibility(View.VISIBLE);
			} else {
				notice_select_layout.setVisibility(View.GONE);
			}
		}
	};
	SimpleTreeAdapter<FileBean> mAdapter;
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private boolean is = true;
	SupportPopupWindow popupWindow;
	private ListView mTree;
	/**
	 * Parent category names built by getParentType, each followed by a dash, as in "A-B-"; it is
	 * reset to empty before each choice.
	 */
	private String type="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productscheme_manage_layout);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// When STID is present, both ids start with the same value; when it is absent, both stay 0
		// and the tree root gets id 0.
		if (bundle != null) {
			if (bundle.containsKey("STID")) {
				schemeTypeId = bundle.getInt("STID");
				requestTypeID = bundle.getInt("STID");
			}
			if (bundle.containsKey("STName")) {
				STName = bundle.getString("STName");
			}
		}
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(STName, 0, true);
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search,
				R.string.description_search, searchClickListener, true);
		initView();
	}
	private void initView() {
		TotalCount = (TextView) findViewById(R.id.TotalCount);
		CurrentPage = (TextView) findViewById(R.id.CurrentPage);
		TotalPages = (TextView) findViewById(R.id.TotalPages);
		notice_select_layout = (LinearLayout) findViewById(R.id.notice_select_layout);
		select = (TextView) findViewById(R.id.select);
		select.setOnClickListener(this);
		Title = (EditText) findViewById(R.id.Title);
		AddUser = (EditText) findViewById(R.id.AddUser);
		BeginDateEditText = (EditText) findViewById(R.id.BeginDate);
		EndDateEditText = (EditText) findViewById(R.id.EndDate);
		// Returns false so the EditText still handles the touch after the date picker opens for
		// it.
		BeginDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							ProductSchemeManageActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(BeginDateEditText, 1);
				}
				return false;
			}
		});
		EndDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(
							ProductSchemeManageActivity.this);
					dateTimePicKDialog.dateTimePicKDialog(EndDateEditText, 1);
				}
				return false;
			}
		});
		findViewById(R.id.support_type_btn).setOnClickListener(this);
		// 产品方案类别
		chanpinhangyeType = (EditText) findViewById(R.id.support_type);
		// Same steps as the support_type_btn branch of onClick: the popup is built first, because
		// initDeptTree fills the adapter that showPopWindow creates.
		chanpinhangyeType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showPopWindow();
					if (deptJsonArray == null || deptJsonArray.length() == 0) {
						initProductSchemeTypeTree();
					} else {
						initDeptTree(deptJsonArray);
					}
				}
				return false;
			}
		});
		chanpinhangyeType.setText(STName);
		list = (ExtendListView) findViewById(R.id.weibolist_weiboList);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				noticeListItemClick(arg1, arg2);
			}
		});
		// Starts with an empty array; initSchemeOnlineSource swaps in each page it receives.
		listItemAdapter = new ProductSchemeListAdapter(this, new JSONArray());
		list.setAdapter(listItemAdapter);
	}
	private void noticeListItemClick(View view, int position) {
		try {
			// Data index is the list position minus one, so the row at position 1 reads jsonArray
			// index 0.
			JSONObject jsonObject = jsonArray.getJSONObject(position - 1);
			// Scheme rows also send requestScheme before they open SchemeLookActivity; for SID 42
			// the URL becomes SCHEME_URL + "42/3/" + the user id + "/1". Any other fromType opens
			// ProductLookActivity with PRODUCT_URL + SID.
			if (jsonObject.optString("fromType").equals("scheme")) {
				requestScheme(jsonObject.optInt("SID"));
				String requestUrl = UIUtils.SCHEME_URL
						+ jsonObject.optInt("SID") + "/3/" + UIUtils.getId()
						+ "/1";
				Intent intent = new Intent(this, SchemeLookActivity.class);
				intent.putExtra("requestUrl", requestUrl);
				intent.putExtra("jsonObject", jsonObject.toString());
				startActivity(intent);
			} else {
				String requestUrl = UIUtils.PRODUCT_URL
						+ jsonObject.optInt("SID");
				Intent intent = new Intent(this, ProductLookActivity.class);
				intent.putExtra("requestUrl", requestUrl);
				intent.putExtra("jsonObject", jsonObject.toString());
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the scheme id with type 3 through SysnTaskUnView; nothing on this screen reads the
	 * result.
	 */
	public void requestScheme(int id) {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("id", id);
		formParams.put("type", 3);
		SysnTaskUnView task = new SysnTaskUnView(this, formParams, "112", 81);
		task.execute();
	}
	/**
	 * 请求列表数据
	 */
	public void requestSchemeOnlineSource() {
		// Sends the search fields, the category and the page; callers must set currentPage before
		// calling, since PageIndex is read from it.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("BeginDateTime", BeginDateEditText.getText().toString());
		formParams.put("EndDateTime", EndDateEditText.getText().toString());
		formParams.put("UID", AddUser.getText().toString());
		formParams.put("Title", Title.getText().toString());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		formParams.put("ID", schemeTypeId);
		formParams.put("SIGN", 2);
		SyncTask task = new SyncTask(this, formParams, "016", 5);
		task.execute();
	}
	/**
	 * 列表数据请求返回
	 * 
	 * @param jsonObject
	 */
	public void initSchemeOnlineSource(JSONObject jsonObject) {
		try {
			// A null reply leaves the list and the footer unchanged.
			if (jsonObject != null) {
				if (jsonObject.has("List")) {
					jsonArray = (JSONArray)jsonObject.get("List");
				}else{
					jsonArray = new JSONArray();
				}
				// When Count is absent, dataCount keeps its previous value while size below reads
				// 0.
				if (jsonObject.has("Count")) {
					dataCount = jsonObject.getInt("Count");
				}
				int size = jsonObject.optInt("Count");
				// Rounds the page count up, so a Count of 45 with pageSize 10 gives 45 / 10 + 1 =
				// 5 pages. A Count of 0 gives 0, which is raised to 1 so that nextPage treats page
				// 1 as the last page.
				totalPage = size % pageSize == 0 ? size / pageSize
						: size / pageSize + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}
				// The footer is shown only when there are rows, with the total count, the current
				// page and the page count.
				if (dataCount > 0) {
					findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
					TotalCount.setText("共" + dataCount + "条");
					CurrentPage.setText("第" + currentPage + "页");
					TotalPages.setText("共" + totalPage + "页");
				} else {
					findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				}
				listItemAdapter.setListSource(jsonArray);
				listItemAdapter.notifyDataSetChanged();
				// 没有数据时显示无数据
				if (size == 0) {
					list.setNoData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A new search always restarts at page 1 and hides the form.
		case R.id.select:
			currentPage = 1;
			notice_select_layout.setVisibility(View.GONE);
			refreshListView();
			break;
		case R.id.support_type_btn:
			showPopWindow();
			if (deptJsonArray == null || deptJsonArray.length() == 0) {
				initProductSchemeTypeTree();
			} else {
				initDeptTree(deptJsonArray);
			}
			break;
		}
	}
	/**
	 * 设置数据总数, 在第一页时标记列表为首页数据
	 * 
	 * @param size
	 */
	public void setDataCount(int size) {
		// Marks the list as showing first-page data only while currentPage is 1.
		dataCount = size;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}
	public void nextPage() {
		// Past the last page no request is sent; the loading indicator is stopped and a toast
		// tells an empty result apart from the end of the list.
		if (currentPage < totalPage) {
			currentPage += 1;
			refreshListView();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) { // 数据集为0,则全部加载完毕
				list.setNoData();
				UIUtils.toast(this,R.string.no_data_return);
			} else { // 已到末页
				UIUtils.toast(this,R.string.next_error);
			}
		}
	}
	public void prePage() {
		// Pull-down loads the previous page, or reloads page 1 when already there, so it also
		// refreshes the first page.
		if (currentPage > 1) {
			currentPage -= 1;
			refreshListView();
		} else {
			refreshListView();
		}
	}
	public void firstPage() {
		// On page 1 the indicator is stopped and a toast is shown instead of a request; from any
		// other page the list jumps back to page 1.
		if (currentPage == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) { // 数据集为0,则全部加载完毕
				list.setNoData();
				UIUtils.toast(this,R.string.no_data_return);
			} else { // 已在首页
				UIUtils.toast(this,R.string.current_error);
			}
		} else {
			currentPage = 1;
			refreshListView();
		}
	}
	@Override
	public void downLoadScheme(int ID, String schemelName,
			String downLoadSchemeUrl) {
		super.downLoadScheme(ID, schemelName, downLoadSchemeUrl);
	}
	/**
	 * The list is always reloaded from the server, using the current page and the current filters.
	 */
	private void refreshListView() {
		requestSchemeOnlineSource();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and each time the screen comes back, so returning from a detail
		// screen reloads the current page.
		requestSchemeOnlineSource();
	}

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
	 * Reply handler for the category tree request; it caches TreeList and fills the popup tree
	 * that is already open.
	 */
	public void initDatas(JSONObject jsonObject) {
		mDatas.clear();
		is = false;
		if(jsonObject!=null){
			if (jsonObject.has("TreeList")) {
				deptJsonArray =jsonObject.optJSONArray("TreeList");
				initDeptTree(deptJsonArray);
			}else{
				deptJsonArray = new JSONArray();
			}
		}
	}
	
	/**
	 * Builds the node list again from scratch: a root node with parent -1 named STName, then one
	 * FileBean(spid, pid, spname) for each item. mAdapter must already exist, so showPopWindow has
	 * to run first.
	 */
	private void initDeptTree(JSONArray deptJsonArray){
		try {
			if (mDatas != null && mDatas.size() > 0) {
				mDatas.clear();
			}
			if (requestTypeID > 0) {
				mDatas.add(new FileBean(requestTypeID, -1, STName));
			} else {
				mDatas.add(new FileBean(0, -1, STName));
			}
			for (int i = 0; i < deptJsonArray.length(); i++) {
				JSONObject jsonObject2 = deptJsonArray.getJSONObject(i);
				mDatas.add(new FileBean(jsonObject2.optInt("spid"), jsonObject2.optInt("pid"), jsonObject2.optString("spname").trim()));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			mAdapter.setSimpleTreeAdapter(mTree, mContext, mDatas, 1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each call inflates a new tree view, creates a new adapter and opens a new popup under the
	 * category field; its nodes are added afterwards by initDeptTree.
	 */
	private void showPopWindow() {
		LayoutInflater inflater = null;
		try {
			inflater = LayoutInflater.from(this);
			contentView = inflater.inflate(
					R.layout.popwindow_orgdept_layout, null);
			mTree = (ListView) contentView
					.findViewById(R.id.orgdept_listview);
			mAdapter = new SimpleTreeAdapter<FileBean>(
					mTree, mContext,
					new ArrayList<FileBean>(), 1);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// A tap acts only on leaf nodes, while a long press below accepts any node,
					// branches included.
					if (node.isLeaf()) {
						type="";
						schemeTypeId=node.getId();
						currentPage = 1;
						getParentType(node.getpId());
						// With STName "Pump", a parent chain named "Root" then "A" and a node "B",
						// the field reads "Pump-Root-A-B".
						chanpinhangyeType.setText(STName+"-"+type+node.getName());
						requestSchemeOnlineSource();
						popupWindow.dismiss();
					}
				}
			});
			mAdapter.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
				@Override
				public boolean onLongClick(Node node, int position) {
					type="";
					schemeTypeId=node.getId();
					currentPage = 1;
					getParentType(node.getpId());
					chanpinhangyeType.setText(STName+"-"+type+node.getName());
					requestSchemeOnlineSource();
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
		popupWindow = new SupportPopupWindow(contentView,
				UIUtils.SCREEN_WIDTH-20, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupWindow.showAsDropDown(findViewById(R.id.support_type_layout));
	}
	// 递归拼接父级类别名称
	private void getParentType(int niSTID) {
		boolean isContinue = false;
		JSONObject obj = null;
		for (int i = 0; i < deptJsonArray.length(); i++) {
			obj = deptJsonArray.optJSONObject(i);
			if (obj.optInt("spid") == niSTID) {
				isContinue = true;
				type = obj.optString("spname") + "-" + type;
				break;
			}
		}
		if (isContinue && obj != null) {
			getParentType(obj.optInt("pid"));
		}
	}
	/**
	 * Sends the current schemeTypeId as a string; the reply is expected in initDatas.
	 */
	private void initProductSchemeTypeTree() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("ID",  "" + schemeTypeId);
		SyncTask task = new SyncTask(this, formParams, "015", 115);
		task.execute();
	}
	

}
