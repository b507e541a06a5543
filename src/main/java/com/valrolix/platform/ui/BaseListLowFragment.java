/*
 * Shows one paged list whose settings, cached JSON and paging state live in local database tables
 * reached through the host activity's db field: pagebase, pagelistbottom, pagebean and listitems.
 * Rows are keyed by pageBaseId, or by bottom_id when one was supplied; setSearchParams picks that
 * key, and the pagebean reads and writes depend on it. List JSON comes either from the cached
 * column or from a SyncTask built from getPatams and getService. updateList stores returned JSON
 * back into that column and rebinds the adapter. The ExtendListView paging callbacks write a new
 * current_page_no before each refetch, and item clicks open the details of the clicked row.
 */
package com.valrolix.platform.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolix.platform.LowMainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.adapter.BaseListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.phone.DetailsActivity;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.DateTimePickerDialog;
import com.valrolix.platform.util.PageBean;
import com.valrolix.platform.util.UIUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for the constructors that take arguments; onSaveInstanceState and onCreate
 * carry the same four values through the Bundle so that a recreation through the empty constructor
 * still restores them.
 */
@SuppressLint("ValidFragment")
public class BaseListLowFragment extends Fragment implements ExtendListView.IXListViewListener {
	public static PageBean pageBean = null;
	/**
	 * Set in onAttach; every database read or write in this class goes through its db field, so
	 * none of them can run before attachment.
	 */
	private LowMainActivity myActivity = null;
	public ExtendListView list;
	private BaseListAdapter adapter;
	private int pageBaseId;
	/**
	 * Both are local copies of pagebean values, reloaded only by addListTitle (and Current_Page_NO
	 * is set to 1 by a search); the paging checks compare against these copies, not against the
	 * table.
	 */
	private int Current_Page_NO;// 当前页码编号
	private int Count_Page_NO;// 总页数的存储
	/**
	 * The list JSON last shown; for module pages it holds the reformatted title/DataId array, and
	 * it is handed unchanged to the details screens.
	 */
	private String jsondata;
	/**
	 * Set only through setDataCount; a value of zero makes the paging callbacks show the no-data
	 * state instead of a paging message.
	 */
	private int dataCount;
	/**
	 * Position currently shown in the tablet details pane; clicking that same position again does
	 * nothing.
	 */
	private int mCurSelected = -1;
	private static String DATAID = "DataId";// 模板ID
	private static String TITLE = "title";// 模板标题
	/**
	 * Static, so it always refers to the root view inflated most recently by any instance.
	 */
	public static ViewGroup base_list;
	/**
	 * -1 means no bottom entry: setSearchParams then keys pagebean by pagebase_id, and the cache
	 * lives in pagebase instead of pagelistbottom.
	 */
	private int bottom_id = -1;
	private boolean is_Module = false;
	/**
	 * Read only in setTheAdapter, where true forces a network fetch even if cached bottom data
	 * exists.
	 */
	private boolean is_Search = false;
	private Object search_Params = null;
	/**
	 * Column/value pair for the WHERE clause of every pagebean query and update; filled by
	 * setSearchParams.
	 */
	private String bottom_search_param = "";
	private String bottom_search_column = "";
	/**
	 * pagebase_tag of this page, loaded in onCreateView; it decides which name key a search sends
	 * and is given to the adapter.
	 */
	private String tag = "";

	// 控件
	private LinearLayout search_layout;// 搜索布局
	private TextView search_param_view;// 搜索条件
	private LinearLayout seach_date_paragraph;// 查询起止时间
	private LinearLayout search_name_layout;// 名称条件
	private EditText BeginDate;// 搜索的起始时间
	private EditText EndDate;// 搜索的终止时间
	private TextView select;// 查询
	private EditText name;// 名字
	private PopupWindow pw;
	private EditText Scanning;
	private int flag;
	private int REUQEST_CODE_SCANNING = 10000;

	/**
	 * The framework needs this public no-argument constructor to recreate the fragment; the fields
	 * are then filled from the saved Bundle.
	 */
	public BaseListLowFragment() {
	}

	/**
	 * These fields are set through the constructors, and kept in the saved state when the
	 * fragment is recreated. Without an Index, bottom_id stays -1 and every lookup is keyed by
	 * pageBaseId.
	 */
	public BaseListLowFragment(int PageBaseId, int Index, boolean is_module,
			int flag) {
		this.pageBaseId = PageBaseId;
		this.bottom_id = Index;
		this.is_Module = is_module;
		this.flag = flag;
	}

	public BaseListLowFragment(int PageBaseId, boolean is_module, int flag) {
		this.pageBaseId = PageBaseId;
		this.is_Module = is_module;
		this.flag = flag;
	}

	/**
	 * Both factories only forward to the constructors; nothing goes into fragment arguments, so
	 * the values survive recreation only through onSaveInstanceState.
	 */
	public static BaseListLowFragment newInstance(int PageBaseId,
			boolean is_module, int flag) {
		BaseListLowFragment newFragment = new BaseListLowFragment(PageBaseId,
				is_module, flag);
		return newFragment;
	}

	public static BaseListLowFragment newInstance(int PageBaseId, int Index,
			boolean is_module, int flag) {
		BaseListLowFragment newFragment = new BaseListLowFragment(PageBaseId,
				Index, is_module, flag);
		return newFragment;
	}

	@Override
	public void onAttach(Activity myActivity) {
		super.onAttach(myActivity);
		// The host must be a LowMainActivity, otherwise this cast throws ClassCastException.
		this.myActivity = (LowMainActivity) myActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key falls back to the current field value when it is absent from the Bundle.
		if (savedInstanceState != null) {
			pageBaseId = savedInstanceState.getInt("pageBaseId", pageBaseId);
			bottom_id = savedInstanceState.getInt("bottom_id", bottom_id);
			is_Module = savedInstanceState.getBoolean("is_Module", is_Module);
			flag = savedInstanceState.getInt("flag", flag);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pageBaseId", pageBaseId);
		outState.putInt("bottom_id", bottom_id);
		outState.putBoolean("is_Module", is_Module);
		outState.putInt("flag", flag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_listview,
				null);
		list = (ExtendListView) root.findViewById(R.id.Customer_ListView);
		// Enables pull-to-load and routes onRefresh, onLoadMore and onLoadFirstPage to this
		// fragment.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		base_list = root;

		search_param_view = (TextView) root
				.findViewById(R.id.search_param_view);
		select = (TextView) root.findViewById(R.id.select);
		name = (EditText) root.findViewById(R.id.name);

		search_layout = (LinearLayout) root.findViewById(R.id.search_layout);
		seach_date_paragraph = (LinearLayout) root
				.findViewById(R.id.search_date_paragraph);
		search_name_layout = (LinearLayout) root
				.findViewById(R.id.search_name_linearlayout);

		BeginDate = (EditText) root.findViewById(R.id.BeginDate);
		EndDate = (EditText) root.findViewById(R.id.EndDate);

		// Opens the date picker on ACTION_DOWN and returns false, so the EditText still receives
		// the touch as well.
		BeginDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
							myActivity);
					dateTimePicKDialog.dateTimePicKDialog(BeginDate, 1);
				}
				return false;
			}
		});

		EndDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
							myActivity);
					dateTimePicKDialog.dateTimePicKDialog(EndDate, 1);
				}
				return false;
			}
		});
		tag = getPageTag();
		if (tag.endsWith("yjlly")) {
		} else if (getPageTag().equals("zhbry")) {
		}
		// Search button: builds a page-1 request from the current parameters plus the typed
		// filters, clears the inputs, hides the search panel and fetches.
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must come before getPatams, because getPatams reads PageIndex from pagebean;
				// without it the search would request the page the user was on.
				updateCurrentPageNo(1);
				HashMap<String, Object> searchForm = getPatams();
				if (name.getText().toString().length() > 0) {
					// The name filter is sent as Name or PersonName depending on the tag suffix;
					// for any other tag the typed name is dropped.
					if (tag.endsWith("yjlly")) {
						searchForm.put("Name", name.getText().toString());
					}
					if (tag.endsWith("zhbry")) {
						searchForm
								.put("PersonName", name.getText().toString());
					}
				}
				if (!BeginDate.getText().toString().equals("")) {
					searchForm.put("BeginDate", BeginDate.getText().toString());
				}
				if (!EndDate.getText().toString().equals("")) {
					// Appending 23:59:59 makes an end date typed as a bare day cover that whole
					// day.
					searchForm.put("EndDate", EndDate.getText().toString()
							+ " 23:59:59");
				}
				name.setText("");
				BeginDate.setText("");
				EndDate.setText("");
				search_layout.setVisibility(View.GONE);
				Current_Page_NO = 1;
				new SyncTask(myActivity, searchForm, getService(),
						6, R.string.listdatagetting,
						BaseListLowFragment.this).execute();
			}
		});
		list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		adapter = new BaseListAdapter(myActivity, tag);
		list.setAdapter(adapter);
		// Must run before any pagebean query. The handlers above that use those queries fire only
		// after the view is returned, so this ordering holds.
		setSearchParams();

		// 列表单击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On a landscape tablet the details appear in the R.id.details pane beside the
				// list; on other devices a separate screen or attachment viewer is opened.
				if (UIUtils.isHoneycombTabletLand(getActivity())) {
					if (position != mCurSelected) {
						DetailsFragment df;
						// Plain pages pass the list position, module pages pass the DataId of the
						// clicked row.
						if (!is_Module) {
							df = DetailsFragment.newInstance(position,
									pageBaseId, jsondata, bottom_id, is_Module,
									getPageTag());
						} else {
							df = DetailsFragment.newInstance(
									getTplDataId(position), pageBaseId,
									jsondata, bottom_id, is_Module,
									getPageTag());
						}
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.anim.slide_left_out,
								R.anim.slide_left_in);
						ft.replace(R.id.details, df);
						ft.commit();
						// Runs the replace at once rather than on a later pass, so the pane
						// already shows the new details when mCurSelected is updated.
						getFragmentManager().executePendingTransactions();
						mCurSelected = position;
					}
				} else {
					Intent intent = new Intent();
					// For zcgw rows the click opens the attachment only when both PFName and
					// PFPath are non-empty; otherwise nothing happens and the prepared intent is
					// not used.
					if (getPageTag().equals("zcgw")) {
						String PFName = UIUtils
								.getJsonObject(position, jsondata).optString(
										"PFName");
						String PFPath = UIUtils
								.getJsonObject(position, jsondata).optString(
										"PFPath");
						if(PFName.length() > 0 && PFPath.length() > 0){
							// 查看附件
							UIUtils.lookAnnex(myActivity,PFPath,PFName);
						}
					} else {
						intent.setClass(getActivity(), DetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("pageBaseId", pageBaseId);
						if (!is_Module) {
							bundle.putInt("index", position);
						} else {
							bundle.putInt("index", getTplDataId(position));
						}
						bundle.putString("jsondata", jsondata);
						bundle.putString("page_Tag", tag);
						bundle.putInt("bottom_id", bottom_id);
						bundle.putBoolean("is_Module", is_Module);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				// Clears the check so single-choice mode does not leave the clicked row
				// highlighted.
				list.setItemChecked(position, false);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only zhbry rows with a non-blank Phone start a call; the return value of false
				// reports the long press as not consumed.
				if (getPageTag().equals("zhbry")) {
					JSONObject jsonObject = UIUtils.getJsonObject(position,
							jsondata);
					if (jsonObject.optString("Phone").trim().length() > 0) {
						new UIUtils().callPhone(
								jsonObject.optString("Phone"), myActivity);
					}
				}
				return false;
			}
		});
		return root;
	}

	/**
	 * Builds a popup below v with a call option and an SMS option for phone. Width is three
	 * quarters of the screen through integer division, e.g. SCREEN_WIDTH 720 gives 360 + 180 =
	 * 540, and the x offset is 720 / 7 = 102.
	 */
	@SuppressWarnings("deprecation")
	private void initPop(View v, int position, final String name,
			final String phone) {
		RelativeLayout pv = (RelativeLayout) LayoutInflater.from(myActivity)
				.inflate(R.layout.popup_window, null);
		pw = new PopupWindow(myActivity);

		// A background is set so that, on older platform versions, outside touches and the back
		// key can dismiss the window.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setContentView(pv);
		TextView tvDel = (TextView) pv.findViewById(R.id.pv_tv_del);
		TextView tvMod = (TextView) pv.findViewById(R.id.pv_tv_mod);

		pw.setWidth(UIUtils.SCREEN_WIDTH / 2 + UIUtils.SCREEN_WIDTH / 4);
		pw.setHeight(100);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);

		pw.showAsDropDown(v, UIUtils.SCREEN_WIDTH / 7, 0);
		tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Intent myIntentDial = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(myIntentDial);
			}
		});

		tvMod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Uri uri = Uri.parse("smsto:" + phone);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				startActivity(it);
			}
		});
	}

	/*
	 * 设置搜索的SQL参数
	 */
	public void setSearchParams() {
		// With no bottom entry the page is keyed by pagebase_id; for example pageBaseId 12 gives
		// the clause pagebase_id = '12'.
		if (bottom_id == -1) {
			bottom_search_column = "pagebase_id";
			bottom_search_param = String.valueOf(pageBaseId);
		} else {
			bottom_search_column = "bottom_id";
			bottom_search_param = String.valueOf(bottom_id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The field changes only for a successful result to the scanning request that carries a
		// ScannintResult extra.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REUQEST_CODE_SCANNING) {
				if (data.hasExtra("ScannintResult")) {
					Scanning.setText(data.getStringExtra("ScannintResult"));
				}
			}
		}
	}

	/*
	 * 初始化时加载数据
	 */
	public void setTheAdapter() {
		// Uses the cached JSON when it is non-empty, reloading the page numbers first; otherwise
		// it fetches with the stored page parameters.
		if (bottom_id == -1) {
			String pageBaseData = getPageBaseData();
			if (pageBaseData != null && !"".equals(pageBaseData)) {
				jsondata = pageBaseData;
				addListTitle();
				adapter.setmData(getListData(pageBaseData));
				adapter.notifyDataSetChanged();
			} else {
				new SyncTask(myActivity, getPatams(), getService(),
						6, R.string.listdatagetting,
						BaseListLowFragment.this).execute();
			}
		} else {
			String pageListBottomData = getPageListBottomData();
			// A search in progress bypasses the bottom cache even when it holds data.
			if (pageListBottomData != null && !"".equals(pageListBottomData)
					&& !is_Search) {
				jsondata = pageListBottomData;
				addListTitle();
				adapter.setmData(getListData(pageListBottomData));
				adapter.notifyDataSetChanged();
			} else {
				new SyncTask(myActivity, getPatams(), getService(),
						6, R.string.listdatagetting,
						BaseListLowFragment.this).execute();
			}
		}
	}

	/*
	 * 获取模块的DATAID
	 */
	public int getTplDataId(int position) {
		// Reads element position - 1 of jsondata, so position 1 maps to the first element. It
		// returns -1 when the JSON cannot be parsed; a non-numeric DataId throws
		// NumberFormatException, which is not caught here.
		int ModuleId = -1;
		try {
			JSONArray jsonarray = new JSONArray(jsondata);
			ModuleId = Integer.valueOf(jsonarray.getJSONObject(position - 1)
					.getString(DATAID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ModuleId;
	}

	/*
	 * 获取PageBase表中的data数据
	 */
	public String getPageBaseData() {
		// If several rows match, the last one wins; it returns null when none match.
		Cursor cursor = myActivity.db.query("pagebase",
				new String[] { "pagebase_data" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		String PageBaseData = null;
		while (cursor.moveToNext()) {
			PageBaseData = cursor.getString(0);
		}
		cursor.close();
		return PageBaseData;
	}

	/*
	 * 获取PageListBottom表中的data数据
	 */
	public String getPageListBottomData() {
		Cursor cursor = myActivity.db.query("pagelistbottom",
				new String[] { "bottom_data" }, "bottom_id = ? ",
				new String[] { String.valueOf(bottom_id) }, null, null, null,
				null);
		String PageListBottomData = null;
		while (cursor.moveToNext()) {
			PageListBottomData = cursor.getString(0);
		}
		cursor.close();
		return PageListBottomData;
	}

	/*
	 * 获取PageBase表中的service数据
	 */
	public String getService() {
		Cursor cursor = myActivity.db.query("pagebase",
				new String[] { "pagebase_service" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		String service = null;
		while (cursor.moveToNext()) {
			service = cursor.getString(0).trim();
		}
		cursor.close();
		return service;
	}

	/*
	 * 获取列表请求的参数
	 */
	public HashMap<String, Object> getPatams() {
		// Builds request parameters from the matching pagebean row. For example, current_page_no 2
		// and page_size 20 give {PageSize=20, PageIndex=2}, plus Flag for the zhbry, yjlly and
		// zcgw tags.
		Cursor cursor = myActivity.db.query("pagebean", new String[] {
				"current_page_no", "page_size" }, bottom_search_column
				+ " = ? ", new String[] { bottom_search_param }, null, null,
				null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();
		while (cursor.moveToNext()) {
			params.put("PageSize", cursor.getInt(1));
			params.put("PageIndex", cursor.getInt(0));
			if (getPageTag().equals("zhbry") || getPageTag().equals("yjlly")
					|| getPageTag().equals("zcgw")) {
				params.put("Flag", flag);
			}
		}
		cursor.close();

		// Adds every bottom_tag/bottom_value pair of this bottom entry, parsing each value as an
		// Integer; with bottom_id -1 only rows stored under -1 match.
		cursor = myActivity.db.query("pagelistbottom", new String[] {
				"bottom_tag", "bottom_value" }, "bottom_id = ? ",
				new String[] { String.valueOf(bottom_id) }, null, null, null,
				null);
		while (cursor.moveToNext()) {
			String key = cursor.getString(0);
			String value = cursor.getString(1);
			params.put(key, Integer.valueOf(value));
		}
		cursor.close();
		return params;
	}

	/*
	 * 获取列表的当前页码
	 */
	public int getCurrentPageNO() {
		// Returns -1 when no pagebean row matches the current key.
		int CurrentPageNO = -1;
		Cursor cursor = myActivity.db.query("pagebean",
				new String[] { "current_page_no" }, bottom_search_column
						+ " = ? ", new String[] { bottom_search_param }, null,
				null, null, null);
		while (cursor.moveToNext()) {
			CurrentPageNO = cursor.getInt(0);
		}
		cursor.close();
		return CurrentPageNO;
	}

	/*
	 * 获取列表的总页数
	 */
	public int getPageCount() {
		int PageCount = -1;
		Cursor cursor = myActivity.db.query("pagebean",
				new String[] { "page_count" }, bottom_search_column
						+ " = ? ", new String[] { bottom_search_param }, null,
				null, null, null);
		while (cursor.moveToNext()) {
			PageCount = cursor.getInt(0);
		}
		cursor.close();
		return PageCount;
	}

	/**
	 * Must run whenever new list data is shown, since the paging helpers work from the two copies
	 * it loads.
	 */
	public void addListTitle() {
		Current_Page_NO = getCurrentPageNO();
		Count_Page_NO = getPageCount();
	}

	/*
	 * 上一页的编码
	 */
	public String setPrePageNO(int pre_no) {
		// Returns an empty string for page 0 or below, e.g. 0 gives "" and 3 gives "3".
		return pre_no > 0 ? String.valueOf(pre_no) : "";
	}

	/*
	 * 下一页的编码
	 */
	public String setnextPageNO(int next_no) {
		// With Count_Page_NO 5, 5 gives "5" and 6 gives "".
		return next_no <= Count_Page_NO ? String.valueOf(next_no) : "";
	}

	/*
	 * 当前下一页的编码
	 */
	public int getnextPageNo() {
		// Clamps to the last page: with Current 5 and Count 5 it returns 5. nextPage reads that
		// equality as having no next page, and a missing pagebean row (count -1) also returns the
		// current page.
		int next_page_no = Current_Page_NO + 1;
		return next_page_no > Count_Page_NO ? Current_Page_NO : next_page_no;
	}

	/*
	 * 当前上一页的编码
	 */
	public int getPrePageNo() {
		// On page 1 it returns 1, which prePage treats as having no previous page.
		int pre_page_no = Current_Page_NO - 1;
		return pre_page_no > 0 ? pre_page_no : Current_Page_NO;
	}

	/*
	 * 更新当前的PageBean
	 */
	public void updatePageBean(PageBean pagebean) {
		// Writes the totals but not current_page_no; the in-memory copies change only on the next
		// addListTitle.
		ContentValues values = new ContentValues();
		values.put("page_count", pagebean.getPageCount());
		values.put("list_count", pagebean.getListCount());
		values.put("next_page_no", pagebean.getNextPageNO());
		values.put("pre_page_no", pagebean.getPrePageNO());
		myActivity.db.update("pagebean", values, bottom_search_column
				+ " = ?", new String[] { bottom_search_param });
	}

	/*
	 * 更新当前的页面编码
	 */
	public void updateCurrentPageNo(int cNO) {
		ContentValues values = new ContentValues();
		values.put("current_page_no", cNO);
		myActivity.db.update("pagebean", values, bottom_search_column
				+ " = ?", new String[] { bottom_search_param });
	}

	/*
	 * 更新列表及其展示
	 */
	public void updateList(String JsonData) {
		// Module data is reformatted before it is cached, so both the cache and jsondata hold the
		// title/DataId form that getListData reads through TITLE.
		if (!is_Module) {
			jsondata = JsonData;
		} else {
			jsondata = formatModuleListData(JsonData);
		}
		ContentValues values = new ContentValues();
		if (bottom_id == -1) {
			values.put("pagebase_data", jsondata);
			myActivity.db.update("pagebase", values, "pagebase_id = ?",
					new String[] { String.valueOf(pageBaseId) });
		} else {
			values.put("bottom_data", jsondata);
			myActivity.db.update("pagelistbottom", values, "bottom_id = ?",
					new String[] { String.valueOf(bottom_id) });
		}
		adapter.setmData(getListData(jsondata));
		adapter.notifyDataSetChanged();
	}

	/*
	 * 格式化模板数据
	 */
	private String formatModuleListData(String JsonData) {
		// Turns an array of field arrays into an array of objects. For example, [[{FieldLabel:A,
		// FieldValue:x, DataId:7},{FieldLabel:B, FieldValue:y}]] becomes [{title:"A：x|B：y",
		// DataId:"7"}]. Any JSONException, including an empty inner array, makes it return null.
		String fModuleListData = null;
		try {
			JSONArray jsonArray = new JSONArray();
			JSONArray jsonarray = new JSONArray(JsonData);
			for (int i = 0; i < jsonarray.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONArray jarrary = jsonarray.getJSONArray(i);
				String title = "";
				for (int j = 0; j < jarrary.length(); j++) {
					if (title.equals(""))
						title = jarrary.getJSONObject(j).getString(("FieldLabel"))
								+ "：" + jarrary.getJSONObject(j).getString(("FieldValue"));
					else {
						title = title + "|"
								+ jarrary.getJSONObject(j).getString(("FieldLabel"))
								+ "：" + jarrary.getJSONObject(j).getString(("FieldValue"));
					}
				}
				map.put(TITLE, title);
				map.put(DATAID, jarrary.getJSONObject(0).getString(DATAID));
				jsonArray.put(i, UIUtils.HashMap2JSON(map));
			}
			fModuleListData = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fModuleListData;
	}

	public void setDataCount(int count) {
		dataCount = count;
		// 第一页时选中第一条
		if (Current_Page_NO == 1) {
			list.setFirstData();
		}
	}

	/*
	 * 根据JSon数据获得ListData
	 */
	public ArrayList<HashMap<String, Object>> getListData(String jsondata) {
		// Emits one map per JSON element for each listitems row of this page, so two config rows
		// give every element twice. For example, titles Name|Phone with labels N|P and element
		// {Name:x} give titles [N：x, null].
		Cursor cursor = null;
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONArray jsonarray = new JSONArray(jsondata);
			cursor = myActivity.db.query("listitems", new String[] {
					"listitem_image", "listitem_title", "listitem_lable",
					"listitem_time" }, "pagebase_id = ? ",
					new String[] { String.valueOf(pageBaseId) }, null, null,
					null, null);
			while (cursor.moveToNext()) {
				String[] listTitles = cursor.getString(1).trim().split("\\|");
				String[] listLables = cursor.getString(2).trim().split("\\|");
				String list_image = cursor.getString(0).trim();
				String list_time = cursor.getString(3).trim();
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String[] titles = null;
					if (!is_Module) {
						int titles_len = listTitles.length;
						titles = new String[titles_len];
						for (int j = 0; j < titles_len; j++) {
							// Fields missing from the element leave a null slot instead of
							// shifting the later titles.
							if (jsonarray.getJSONObject(i).has(listTitles[j].trim())) {
								titles[j] = listLables[j]
										+ "："
										+ jsonarray.getJSONObject(i).getString(listTitles[j].trim());
							}
						}
					} else {
						if (jsonarray.getJSONObject(i).has(TITLE)) {
							titles = jsonarray.getJSONObject(i).getString(TITLE)
									.split("\\|");
						}

					}
					map.put("list_title_image", list_image);
					map.put("list_titles", titles);
					String slistTime = null;
					// An empty listitem_time stores null, and a missing JSON field stores an empty
					// string through optString.
					if (!list_time.equals("")) {
						slistTime = jsonarray.getJSONObject(i).optString(list_time);
					}
					map.put("list_time", slistTime);
					listItem.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// After a JSONException the list holds the items built before the failure.
		return listItem;
	}

	/*
	 * 根据PageBaseId获得PageTag
	 */
	private String getPageTag() {
		// Returns an empty string when no pagebase row matches, so the tag comparisons elsewhere
		// then all fail.
		String pageBasesTag = "";
		Cursor cursor = myActivity.db.query("pagebase",
				new String[] { "pagebase_tag" }, "pagebase_id = ? ",
				new String[] { String.valueOf(pageBaseId) }, null, null, null,
				null);
		while (cursor.moveToNext()) {
			pageBasesTag = cursor.getString(0);
		}
		cursor.close();
		return pageBasesTag;
	}

	/*
	 * 获得模块的Titles
	 */
	@SuppressWarnings("unused")
	private String[] getModuleTitles(JSONArray jsonarray) {
		// Produces Label:Value strings with an ASCII colon, one per element; after a failure the
		// remaining slots stay null.
		String[] Module_Titles = new String[jsonarray.length()];
		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				Module_Titles[i] = jsonarray.getJSONObject(i).getString(("FieldLabel"))
						+ ":" + jsonarray.getJSONObject(i).getString(("FieldValue"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Module_Titles;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss and reformats it as a medium date in the default locale; it
	 * returns null when parsing fails.
	 */
	public String TimeFormat(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			Date dt = sdf.parse(s);
			time = DateFormat.getDateInstance(DateFormat.MEDIUM).format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/*
	 * 查询下一页的数据
	 */
	@Override
	public void onLoadMore() {
		nextPage();
	}

	/**
	 * At the last page it ends the refresh animation and shows a message. Otherwise it writes the
	 * new page number before getPatams so that PageIndex carries it; Current_Page_NO itself stays
	 * as it is until addListTitle reloads it.
	 */
	public void nextPage() {
		int next_page_no = getnextPageNo();
		if (next_page_no == Current_Page_NO) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(myActivity, R.string.no_data_return);
			} else {
				UIUtils.toast(myActivity, R.string.next_error);
			}
		} else {
			updateCurrentPageNo(next_page_no);
			new SyncTask(myActivity, getPatams(), getService(),
					6, R.string.listdatagetting,
					BaseListLowFragment.this).execute();
		}
	}

	/*
	 * 查询上一页的数据
	 */
	@Override
	public void onRefresh() {
		prePage();
	}

	/**
	 * Mirrors nextPage one page back, with the same order of writing before reading.
	 */
	public void prePage() {
		int pre_page_no = getPrePageNo();
		if (pre_page_no == Current_Page_NO) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(myActivity, R.string.no_data_return);
			} else {
				UIUtils.toast(myActivity, R.string.pre_error);
			}
		} else {
			updateCurrentPageNo(pre_page_no);
			new SyncTask(myActivity, getPatams(), getService(),
					6, R.string.listdatagetting,
					BaseListLowFragment.this).execute();
		}
	}

	/*
	 * 首页的查询
	 */
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}

	/**
	 * Decides from the in-memory page copy alone; a fetch resets the stored page to 1.
	 */
	public void firstPage() {
		if (Current_Page_NO == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(myActivity, R.string.no_data_return);
			} else {
				UIUtils.toast(myActivity, R.string.current_error);
			}
		} else {
			updateCurrentPageNo(1);
			new SyncTask(myActivity, getPatams(), getService(),
					6, R.string.listdatagetting,
					BaseListLowFragment.this).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume unless UIUtils.isRefresh was cleared, in which case it skips
		// once and sets the flag back to true so the next resume reloads.
		if (UIUtils.isRefresh) {
			new SyncTask(myActivity, getPatams(), getService(),
					6, R.string.listdatagetting,
					BaseListLowFragment.this).execute();
		} else {
			UIUtils.isRefresh = true;
		}
	}
}
