/*
 * Shows one configured page as a paged list, taking its service name, cached JSON, paging state
 * and column layout from the SQLite tables pagebase, pagebean, pagelistbottom and listitems in the
 * host activity's database. When a cached JSON string exists, setTheAdapter renders it directly;
 * otherwise, and on search, paging or resume, it starts a SyncTask with parameters from getPatams
 * and passes this fragment along. updateList, updatePageBean and setDataCount store downloaded
 * results back into the tables, the adapter and the paging fields. The pagebean row is found
 * through bottom_search_column and bottom_search_param, so setSearchParams must run before any
 * paging query. Item clicks either swap the details pane on a landscape tablet or start an
 * activity chosen by page tag and row content.
 */
package com.valrolix.platform.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.LowMainActivity;
import com.valrolix.platform.MainActivity;
import com.valrolix.platform.R;
import com.valrolix.platform.activity.CommonWebViewActivity;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.product.ProductOnlineMoreActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.adapter.BaseListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.phone.DetailsActivity;
import com.valrolix.platform.phone.WebDetailActivity;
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

public class BaseListFragment extends Fragment implements
		ExtendListView.IXListViewListener{
	/**
	 * JSON key holding a row's data id in module-formatted rows, read by getTplDataId and written
	 * by formatModuleListData.
	 */
	private static String DATAID = "DataId";
	/**
	 * JSON key holding the pipe-joined display text of a module-formatted row.
	 */
	private static String TITLE = "title";
	public static PageBean pageBean;
	/* 自定义list适配器 */
	private BaseListAdapter adapter;
	/* 列表控件 */
	public ExtendListView list;
	/* 当前在list中选中的项 */
	private int mCurSelected = -1;
	/**
	 * Host activity whose db and helper back every query and update here; set by onAttach.
	 */
	private MainActivity myActivity = null;
	/**
	 * Row id in pagebase that supplies the tag, service, cached data and list layout.
	 */
	private int pageBaseId;
	/**
	 * -1 means the page has no bottom menu: data is cached in pagebase and paging is keyed by
	 * pagebase_id; any other value uses pagelistbottom and bottom_id.
	 */
	private int bottom_id=-1;
	/**
	 * Selects module mode: SyncTask mode 5, start/limit paging parameters, reshaped list data and
	 * item clicks that pass DataId instead of position.
	 */
	private boolean is_Module = false;
	public static ViewGroup base_list;
	/**
	 * When true, setTheAdapter refetches even with cached bottom data, and module requests carry
	 * search_Params as tplQueryMain.
	 */
	private boolean is_Search=false;
	private Object search_Params=null;
	/**
	 * Last JSON array string shown in the list; item clicks read rows from it by position.
	 */
	private String jsondata;

	/**
	 * Value matched against bottom_search_column in every pagebean query and update.
	 */
	private String bottom_search_param="";
	private String bottom_search_column="";
	private String tag="";
	/**
	 * Page numbers cached from pagebean by addListTitle; the paging methods compare against these
	 * rather than the table.
	 */
	private int Current_Page_NO;
	private int Count_Page_NO;
	private TextView search_param_view;
	private LinearLayout search_name_layout;
	private LinearLayout seach_date_paragraph;
	private EditText name;
	private TextView select;
	private EditText Scanning;
	private PopupWindow pw;
	private int REUQEST_CODE_SCANNING = 10000;
	private LinearLayout search_layout;
	private EditText BeginDate;
	private EditText EndDate;
	/**
	 * Row count from the last load; zero makes the paging methods show the no-data state instead
	 * of a boundary message.
	 */
	private int dataCount;
	
	/**
	 * No-argument form used when the framework recreates the fragment; onCreate then restores the
	 * ids from the saved bundle.
	 */
	public BaseListFragment() {
		super();
	}

	/**
	 * Index is stored as bottom_id, so this form is for pages opened from a bottom menu.
	 */
	public BaseListFragment(int PageBaseId, int Index, boolean is_module) {
		super();
		pageBaseId = PageBaseId;
		bottom_id = Index;
		is_Module = is_module;
	}

	public BaseListFragment(int PageBaseId, boolean is_module) {
		super();
		pageBaseId = PageBaseId;

		is_Module = is_module;
	}

	public BaseListFragment(int PageBaseId, boolean is_module,
			MainActivity baseActivity) {
		super();
		pageBaseId = PageBaseId;

		is_Module = is_module;
		myActivity = baseActivity;

	}

	/**
	 * LawID is accepted but not stored; bottom_id keeps its default -1.
	 */
	public static BaseListFragment newInstance(int PageBaseId,
			boolean is_module, int LawID) {

		BaseListFragment newFragment = new BaseListFragment(PageBaseId,
				is_module);

		return newFragment;
	}

	public static BaseListFragment newInstance(int PageBaseId,
			boolean is_module, int LawID, MainActivity baseActivity) {

		BaseListFragment newFragment = new BaseListFragment(PageBaseId,
				is_module, baseActivity);

		return newFragment;
	}

	public static BaseListFragment newInstance(int PageBaseId, int Index,
			boolean is_module, int LawID) {

		BaseListFragment newFragment = new BaseListFragment(PageBaseId, Index,
				is_module);

		return newFragment;
	}

	@Override
	public void onAttach(Activity myActivity) {
		super.onAttach(myActivity);
		this.myActivity = (MainActivity) myActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written by onSaveInstanceState; the current fields are the defaults,
		// so a missing key keeps what the constructor set.
		if (savedInstanceState != null) {
			pageBaseId = savedInstanceState.getInt("pageBaseId", pageBaseId);
			bottom_id = savedInstanceState.getInt("bottom_id", bottom_id);
			is_Module = savedInstanceState.getBoolean("is_Module", is_Module);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pageBaseId", pageBaseId);
		outState.putInt("bottom_id", bottom_id);
		outState.putBoolean("is_Module", is_Module);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's own root parameters are not applied against the
		// container.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.base_listview, null);
		list = (ExtendListView) root.findViewById(R.id.Customer_ListView);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);		
		base_list=root;
		search_param_view=(TextView)root.findViewById(R.id.search_param_view);
		select =(TextView)root.findViewById(R.id.select);
		name =(EditText)root.findViewById(R.id.name);
		search_layout=(LinearLayout)root.findViewById(R.id.search_layout);
		seach_date_paragraph=(LinearLayout)root.findViewById(R.id.search_date_paragraph);
		search_name_layout=(LinearLayout)root.findViewById(R.id.search_name_linearlayout);
		BeginDate = (EditText) root.findViewById(R.id.BeginDate);
		EndDate = (EditText) root.findViewById(R.id.EndDate);
		
	        	// Returning false from both touch listeners lets the EditText still handle the
	        	// touch after the picker dialog opens on ACTION_DOWN.
	        	BeginDate.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(myActivity);
							dateTimePicKDialog.dateTimePicKDialog(BeginDate,1);
						}
						return false;
					}
				});

				EndDate.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(myActivity);
							dateTimePicKDialog.dateTimePicKDialog(EndDate,1);
						}
						return false;
					}
				});

		// Tag is read from pagebase here, before the adapter is built, because both the visible
		// search controls and the adapter depend on it.
		tag=getPageTag();
		// The date-range row is shown only for tags ending in these suffixes.
		if(tag.endsWith("xxcx")||tag.endsWith("wclrw")||tag.endsWith("qdgl")){
			seach_date_paragraph.setVisibility(View.VISIBLE);
		}
		// Search wiring uses endsWith, but the name key below uses exact matches, so a tag that
		// only ends in these values sends dates without a name filter.
		if(tag.endsWith("txl")||tag.endsWith("cpgl")||tag.endsWith("wdgl")){
			select.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Resets the stored page to 1 before getPatams reads current_page_no, so the
					// search starts from the first page.
					updateCurrentPageNo(1);
					HashMap<String, Object> searchForm=getPatams();
					if(name.getText().toString().length()>0){
						if(tag.equals("txl")){
							searchForm.put("PersName",name.getText().toString());	
						}else if(tag.equals("cpgl")||tag.equals("wdgl")){
							searchForm.put("Name",name.getText().toString());
						}
						}
					if(!BeginDate.getText().toString().equals("")){
						searchForm.put("BeginDate",BeginDate.getText().toString());
					}
					if(!EndDate.getText().toString().equals("")){
						// Appending 23:59:59 makes the chosen end day count in full rather than
						// stopping at its midnight.
						searchForm.put("EndDate",EndDate.getText().toString() +" 23:59:59");
					}
				// Inputs are cleared and the panel hidden before the fetch, so a new search always
				// starts empty.
				name.setText("");
				BeginDate.setText("");
				EndDate.setText("");
				search_layout.setVisibility(View.GONE);
				Current_Page_NO=1;
				new SyncTask(myActivity, searchForm, getService(), 2, R.string.listdatagetting, BaseListFragment.this).execute();
					
				}
			});
		} 
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			adapter = new BaseListAdapter(myActivity, tag);
			list.setAdapter(adapter);
		
		setSearchParams();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Landscape tablets show details beside the list; other devices start a separate
				// activity.
				if (UIUtils.isHoneycombTabletLand(getActivity())) {
					if (position != mCurSelected) {
						DetailsFragment df;
						if (!is_Module) {
							// Non-module rows are addressed by list position, module rows by the
							// DataId that getTplDataId reads.
							df = DetailsFragment.newInstance(position,
									pageBaseId, jsondata, bottom_id,
									is_Module);
						} else {
							df = DetailsFragment
									.newInstance(getTplDataId(position),
											pageBaseId, jsondata,
											bottom_id, is_Module);
						}
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.anim.slide_left_out,
								R.anim.slide_left_in);
						ft.replace(R.id.details, df);
						ft.commit();
						// Runs the replace now instead of later, so the pane changes before the
						// next click is handled.
						getFragmentManager().executePendingTransactions();
						mCurSelected = position;
					}
				} else {
					// Branch order matters: fixed tags are checked first, then a row whose PageTag
					// names a pagebase row, and only then the default detail screen.
					Intent intent = new Intent();
					if(getPageTag().equals("zxzx")){
						intent.setClass(getActivity(), CommonWebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("requestUrl",UIUtils.getJsonObject(position, jsondata).optString("Nurl"));
						bundle.putString("TitleName", myActivity.getString(R.string.zxzx));
						Log.e("position", UIUtils.getJsonObject(position, jsondata).toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}else if(getPageTag().equals("qtfl")){
						JSONObject jsonObject = UIUtils.getJsonObject(position,jsondata);
						goProductList(jsonObject.optInt("PTID"),jsonObject.optString("PTName"));
						
					}else if(getPageTag().equals("jsxx")){
						JSONObject json = UIUtils.getJsonObject(position, jsondata);
						// Only types 4 and 3 start an activity; any other type does nothing.
						if(json.optInt("type")==4){
							intent.setClass(getActivity(), MyTaskActivity.class);
							startActivity(intent);
						}else if(json.optInt("type")==3){
							intent.setClass(getActivity(),SupportAuditManageActivity.class);
							startActivity(intent);
						}
					}else if(queryPageBaseId(UIUtils.getJsonObject(position, jsondata).optString("PageTag"))!=-1){
						// 指向另一配置页的行（如资料目录）打开那一页的列表
						toLowMainActivity(UIUtils.getJsonObject(position, jsondata).optString("PageTag"));
					}
					else{
						// 带网页地址 Url 的行在网页详情里打开
						intent.setClass(getActivity(), UIUtils.getJsonObject(position, jsondata).optString("Url").length() > 0
								? WebDetailActivity.class : DetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("pageBaseId", pageBaseId);
						// Module pages pass the row's DataId as index instead of its position.
						if (!is_Module)
							bundle.putInt("index", position);
						else {
							bundle.putInt("index", getTplDataId(position));
						}
						bundle.putString("jsondata", jsondata);
						bundle.putInt("bottom_id", bottom_id);
						bundle.putString("page_Tag", tag);
						bundle.putBoolean("is_Module", is_Module);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}
				}
				// Clears the checked state so the row does not stay highlighted after returning.
				list.setItemChecked(position, false);
			}
		});

		return root;
	}
	
	
	/**
	 * Opens the product list for the clicked category, passing its PTID and PTName.
	 */
	private void goProductList(int pTID, String pTName) {
		Intent noticeLook = new Intent(myActivity,ProductOnlineMoreActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("PTID", pTID);
		bundle.putString("PTName", pTName);
		noticeLook.putExtras(bundle);
		myActivity.startActivity(noticeLook);
	}


	/**
	 * Example: bottom_id -1 and pageBaseId 7 make pagebean queries use pagebase_id = "7";
	 * bottom_id 3 makes them use bottom_id = "3".
	 */
	public void setSearchParams() {

		if(bottom_id==-1){
			bottom_search_column="pagebase_id";
			bottom_search_param=String.valueOf(pageBaseId);
		}else{
			bottom_search_column="bottom_id";
			bottom_search_param=String.valueOf(bottom_id);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			// Handles only a successful result for the scanning request code; the text comes from
			// the ScannintResult extra.
			if (resultCode == Activity.RESULT_OK&& requestCode == REUQEST_CODE_SCANNING) {
				if (data.hasExtra("ScannintResult")) {
					Scanning.setText(data.getStringExtra("ScannintResult"));
				}
			}
	}
	
	
	/**
	 * Opens the list for another configured page in LowMainActivity, passing its id; a tag with no
	 * pagebase row does nothing.
	 */
	protected void toLowMainActivity(String tag) {
		int pageBaseId = queryPageBaseId(tag);
		if (pageBaseId != -1) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LowMainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pageBaseId", pageBaseId);
			bundle.putBoolean("isSearch", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 方法：查询表查询pagebaseid
	 * 
	 * @param tag数据tag
	 */
	public int queryPageBaseId(String tag) {
		// Returns -1 when no row has this tag; with several matches the last row read wins.
		int pagebaseid = -1;
		Cursor cursor = myActivity.db.query("pagebase", new String[] {
				"pagebase_id", "pagebase_name" }, "pagebase_tag = ? ",
				new String[] { tag }, null, null, null, null);
		while (cursor.moveToNext()) {
			pagebaseid = cursor.getInt(0);
		}
		cursor.close();
		return pagebaseid;
	}
	
	
	
	/**
	 * 方法：初始化列表数据
	 */
	public void setTheAdapter() {

		// Without a bottom menu the cache lives in pagebase_data; an empty or null cache triggers
		// a download instead.
		if(bottom_id==-1){
			String pageBaseData=getPageBaseData();
			if (pageBaseData == null || pageBaseData.equals("")) {
				if(!is_Module){
					new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();	
				}else{
					// Mode 5 is the module request; mode 2 is used for ordinary lists in every
					// fetch here.
					new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
				}
				
			}else{
				jsondata=pageBaseData;
				// Loads page numbers from pagebean before rendering, so the paging methods match
				// the cached data.
				addListTitle();
				adapter.setmData(getListData(pageBaseData));
				adapter.notifyDataSetChanged();
			}
		}else{
			String pageListBottomData=getPageListBottomData();
			// Search mode bypasses the bottom-menu cache so filtered results are always fetched.
			if (pageListBottomData == null || pageListBottomData.equals("")||is_Search) {
				if(!is_Module){
					new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();		
				}else{
					new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
				}
			}else{
				jsondata=pageListBottomData;
				addListTitle();
				adapter.setmData(getListData(pageListBottomData));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	
	
	

	/**
	 * 方法：通过列表编号获取数据编号
	 * 
	 * @param position 列表编号
	 * @return dataId 数据编号
	 */
	public int getTplDataId(int position) {
		int ModuleId=-1;
		try {
			JSONArray jsonarray = new JSONArray(jsondata);
			ModuleId = Integer.valueOf(jsonarray.getJSONObject(position - 1).optString(DATAID));
				
		} catch (JSONException e) { 
			e.printStackTrace();
		}		
		return ModuleId;
	}
	

	/**
	 * 方法：当前二级菜单内容（pagebase_data）
	 * 
	 * @return pagebase -> pagebase_data
	 */
	
	public  String getPageBaseData() {
		// Returns null when no row matches, which setTheAdapter treats as no cache.
		Cursor cursor = myActivity.db.query("pagebase", new String[] { "pagebase_data" },
				"pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) },
				null, null, null, null);
		String PageBaseData = null;
		while (cursor.moveToNext()) {
			PageBaseData = cursor.getString(0);
		}
		cursor.close();
		return PageBaseData;
	}
	
	
	
	/**
	 * 方法：获取当前二级底部菜单内容（底部菜单列表pagelistbottom的字段bottom_data）
	 *
	 *@return pagelistbottom->bottom_data
	 */
	
	public  String getPageListBottomData() {
		Cursor cursor = myActivity.db.query("pagelistbottom", new String[] { "bottom_data" },
				"bottom_id = ? ", new String[] { String.valueOf(bottom_id) },
				null, null, null, null);
		String PageListBottomData = null;
		while (cursor.moveToNext()) {
			PageListBottomData = cursor.getString(0);
		}
		cursor.close();
		return PageListBottomData;
	}
	
	/**
	 * 方法：获取当前二级菜单接口（pagebase_service）
	 * 
	 * @return  pagebase -> pagebase_service 字段
	 */
	
	public  String getService() {
		Cursor cursor = myActivity.db.query("pagebase", new String[] { "pagebase_service" },
				"pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) },
				null, null, null, null);
		String service = null;
		while (cursor.moveToNext()) {
			// The service name is trimmed before use; null is returned when the page has no row.
			service = cursor.getString(0).trim();
		}
		cursor.close();
		return service;
	}

	
	
	/**
	 * 方法：获取列表数据的查询参数
	 *  
	 * @return 查询参数集合HashMap
	 */
	
	public  HashMap<String, Object> getPatams() {
		// Reads page number and size for this page's pagebean row; both parameter styles derive
		// from the same two columns.
		Cursor cursor = myActivity.db.query("pagebean", new String[] { "current_page_no",
				"page_size" }, bottom_search_column + " = ? ", new String[] {bottom_search_param },
				null, null, null, null);

		HashMap<String, Object> params = new HashMap<String, Object>();
		while (cursor.moveToNext()) {
			if(!is_Module){
				params.put("PageSize", cursor.getInt(1));
				// Ordinary lists send the 1-based page number as PageIndex.
				params.put("PageIndex", cursor.getInt(0));
			}else{
				params.put("limit", cursor.getInt(1));
				// Module lists get start = page - 1; for example page 3 with page_size 10 gives
				// start 2 and limit 10.
				params.put("start", cursor.getInt(0)-1);
				if(is_Search){
					params.put("tplQueryMain", search_Params);
				}
			}
		}
		cursor.close();
		
		// Each bottom-menu row adds one extra parameter named by bottom_tag, parsed as an integer;
		// a non-numeric bottom_value throws NumberFormatException. With bottom_id -1 nothing is
		// added unless a row has that id.
		Cursor cursor1 = myActivity.db.query("pagelistbottom", new String[] { "bottom_tag",
				"bottom_value" }, "bottom_id = ? ", new String[] {String.valueOf(bottom_id) }, null, null, null, null);
		while (cursor1.moveToNext()) {
			String key=cursor1.getString(0);
			String value=cursor1.getString(1);
			params.put(key, Integer.valueOf(value));
		}
		cursor1.close();
		
		return params;
	}

	/**
	 * 方法：获取当前页码
	 * 
	 * @return 当前页码值
	 */
	
	public  int getCurrentPageNO() {
		// Returns -1 when no pagebean row matches.
		int CurrentPageNO = -1;
		Cursor cursor = myActivity.db.query("pagebean", new String[] { "current_page_no" },
				bottom_search_column + " = ? ", new String[] { bottom_search_param }, null,
				null, null, null);
		while (cursor.moveToNext()) {
			CurrentPageNO = cursor.getInt(0);
		}
		cursor.close();
		return CurrentPageNO;
	}

	/**
	 * 方法：获取总页数
	 * 
	 * @return 总页数
	 */
	
	public  int getPageCount() {
		// Returns -1 when no pagebean row matches.
		int PageCount = -1;
		Cursor cursor = myActivity.db.query("pagebean", new String[] { "page_count" },
				bottom_search_column + " = ? ", new String[] { bottom_search_param }, null,
				null, null, null);
		while (cursor.moveToNext()) {
			PageCount = cursor.getInt(0);
		}
		cursor.close();
		return PageCount;
	}

	/**
	 * 方法：刷新当前页码和总页数
	 */
	public void addListTitle() {
		// Copies both page numbers from pagebean into fields; call it after the table changes, or
		// the paging methods use stale values.
		Current_Page_NO = getCurrentPageNO();		
		Count_Page_NO = getPageCount();
	}
	
	/**
	 * 方法：获取前一页页码
	 */
	public String setPrePageNO(int pre_no){
		// Gives an empty label for page 0 or below, so nothing shows before the first page.
		if(pre_no>0){
			return String.valueOf(pre_no);
		}else{
			return "";
		}	
	}
	/**
	 * 方法：设置下一页页码
	 */
	public String setnextPageNO(int next_no){
		// Gives an empty label past the last page.
		if(next_no<=Count_Page_NO){
			return String.valueOf(next_no);
		}else{
			return "";
		}
		
	}
	/**
	 * 方法：设置下一页页码值
	 */
	public int getnextPageNo(){
		// At the last page this returns the current page; for example current 3 of 3 returns 3,
		// which nextPage treats as having no next page.
		int next_page_no=Current_Page_NO+1;
		if(next_page_no>Count_Page_NO){
			next_page_no=Current_Page_NO;
		}
		return next_page_no;
	}
	/**
	 * 方法：设置前一页页码值
	 */
	public int getPrePageNo(){
		// At page 1 this returns 1, which prePage treats as having no previous page.
		int pre_page_no=Current_Page_NO-1;
		if(pre_page_no<=0){
			pre_page_no=Current_Page_NO;
		}
		return pre_page_no;
	}

	/**
	 * 方法：更新列表数据 主要用于下载数据之后，更新或设置列表信息
	 * 
	 * @param pagebean 封装了列表分页需要的内容
	 */
	public void updatePageBean(PageBean pagebean) {
		// pagebean对象封装了list的一些相关数据参数
		if (myActivity != null && myActivity.db != null && myActivity.db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("page_count", pagebean.getPageCount());
			values.put("list_count", pagebean.getListCount());
			values.put("next_page_no", pagebean.getNextPageNO());
			values.put("pre_page_no", pagebean.getPrePageNO());
			myActivity.db.update("pagebean", values, bottom_search_column + " = ?",
					new String[] {bottom_search_param });
		}
	}
	
	/**
	 * 方法：更新当前页面页码
	 * 
	 * @param cNO 当前页码
	 */
	public void updateCurrentPageNo(int cNO) {
		// Must run before getPatams in each fetch, because getPatams reads the page number from
		// this row and not from Current_Page_NO.
		if (myActivity != null && myActivity.db != null && myActivity.db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("current_page_no", cNO);
			myActivity.db.update("pagebean", values, bottom_search_column + " = ?",
					new String[] { bottom_search_param });
		}
	}

	/**
	 * 方法：更新列表数据
	 * 
	 * @param JsonData
	 *            下载好的list 数据
	 */
	
	public  void updateList(String JsonData) {
		// Module data is reshaped first, so the stored cache already holds title and DataId rows
		// that getListData's module branch reads.
		if (!is_Module){jsondata=JsonData;}else{jsondata=formatModuleListData(JsonData);}
		ContentValues values = new ContentValues();		
		// Reopens a writable database through the activity's helper if it was closed, since this
		// method writes the cache.
		if (myActivity.db == null || !myActivity.db.isOpen()) {
			myActivity.db = myActivity.helper.getWritableDatabase();
		}
		if(bottom_id==-1){
			values.put("pagebase_data", jsondata);	
			myActivity.db.update("pagebase", values, "pagebase_id = ?",new String[] { String.valueOf(pageBaseId) });
		}else{
			values.put("bottom_data", jsondata);
			myActivity.db.update("pagelistbottom", values, "bottom_id = ?",new String[] { String.valueOf(bottom_id) });
		}
		adapter.setmData(getListData(jsondata));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns an array of rows, each an array of field objects, into one object per row with a
	 * pipe-joined title and the DataId of its first field; returns null on any JSONException.
	 */
	private String formatModuleListData(String JsonData) {
		String fModuleListData = null;
		try {
			JSONArray jsonArray=new JSONArray();
			JSONArray jsonarray = new JSONArray(JsonData);
			for (int i = 0; i < jsonarray.length(); i++) {
				HashMap<String, Object> map=new HashMap<String, Object>();
				JSONArray jarrary= jsonarray.getJSONArray(i);
				String title="";
				for (int j = 0; j < jarrary.length(); j++) {
					JSONObject jsonObject=jarrary.optJSONObject(j);
					// An empty field after the first value adds a bare pipe, keeping later values
					// in place. Example: A=1, B empty, C=3 gives "A：1||C：3". Leading empty fields
					// leave no slot, because the title is still empty.
					if(title.equals("")){
						if(jsonObject.optString("FieldValue").trim().length()>0){
							title=jsonObject.optString("FieldLabel")+"："+jsonObject.optString("FieldValue");
						}else{
							title="";
						}
						
					}else{
						if(jsonObject.optString("FieldValue").trim().length()>0){
							title=title+"|"+jsonObject.optString("FieldLabel")+"："+jsonObject.optString("FieldValue");
						}else{
							title=title+"|";
						}
					}
				}
				map.put(TITLE, title);
				map.put(DATAID, jarrary.getJSONObject(0).optString(DATAID));
				jsonArray.put(i, UIUtils.HashMap2JSON(map));
			}
			fModuleListData=jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return fModuleListData;
	}

	/**
	 * Stores the item count the paging methods check; on the first page it also calls the list's
	 * setFirstData.
	 */
	public void setDataCount(int count) {
		dataCount=count;
		if (Current_Page_NO == 1) {
			list.setFirstData();
		} 
	}
	
	
	
	
	
	
	/**
	 * 方法：构建动态二级list列表数据
	 * 
	 * @return 二级list数据对象集合 ArrayList<HashMap<String, Object>>
	 */
	
	public  ArrayList<HashMap<String, Object>> getListData(String jsondata) {
	
		// Each listitems row for this page adds one entry per JSON element, so two layout rows
		// would list every element twice.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		Cursor cursor=null;
		try {
			JSONArray jsonarray = new JSONArray(jsondata);

			 cursor = myActivity.db.query("listitems", new String[] {
					"listitem_image", "listitem_title", "listitem_lable","listitem_time" }, "pagebase_id = ? ",
					new String[] { String.valueOf(pageBaseId) },
					null, null, null, null);
			while (cursor.moveToNext()) {
				// Title keys and labels are pipe-separated and matched by index, for example keys
				// Name|Phone with labels "Full name|Mobile".
				String[] listTitles = cursor.getString(1).trim().split("\\|");
				String[] listLables = cursor.getString(2).trim().split("\\|");
				String list_image = cursor.getString(0).trim();
				String list_time = cursor.getString(3).trim();

				for (int i = 0; i < jsonarray.length(); i++) {

					JSONObject jsonObject=jsonarray.optJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					String[] titles = null;
					if (!is_Module) {						
						int titles_len = listTitles.length;
						titles = new String[titles_len];
						for (int j = 0; j < titles_len; j++) {
							// A key missing from the element leaves that slot null; an empty value
							// gives an empty string.
							if (jsonObject.has(listTitles[j].trim())) {
								// These two tags show the value indented by two spaces with no
								// label; other tags show label and value joined by a full-width
								// colon.
								if (tag.equals("tzgg")||tag.equals("jsxx")) {
									if (jsonarray.optJSONObject(i).optString(listTitles[j].trim()).trim().length()>0) {
										titles[j] = "  " + jsonarray.optJSONObject(i).optString(listTitles[j].trim());
									}else{
										titles[j]="";
									}
								} else {
									if(jsonObject.optString(listTitles[j].trim()).trim().length()>0){
										titles[j] = listLables[j] + "："+ jsonObject.optString(listTitles[j].trim());
									}else{
										titles[j]="";
									}	
								}
							}

						}
						
					} else {
						if(jsonObject.has(TITLE)){
							if(jsonObject.optString(TITLE).trim().length()>0){
								// Java's split drops trailing empty strings, so "A：1|" gives one
								// title, not two.
								titles = jsonObject.optString(TITLE).split("\\|");
							}else{
								titles = new String[0];
							}
						}
						
					}
					map.put("list_title_image", list_image);
					map.put("list_titles", titles);
					String slistTime=null;
					// listitem_time names the JSON key that holds the time; a blank name stores a
					// null time.
					if(!list_time.equals("")){slistTime=jsonarray.optJSONObject(i).optString(list_time);}
					map.put("list_time", slistTime);
					listItem.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	
		return listItem;
	}


	/**
	 * Returns an empty string when no row matches, so the endsWith and equals checks on tag still
	 * run.
	 */
	private String getPageTag() {
		Cursor cursor = myActivity.db.query("pagebase", new String[] { "pagebase_tag" },
				"pagebase_id = ? ", new String[] { String.valueOf(pageBaseId) },
				null, null, null, null);
		String pageBasesTag="";
		while (cursor.moveToNext()) {
			pageBasesTag = cursor.getString(0);
		}
		cursor.close();
		return pageBasesTag;
	}

	private String[] getModuleTitles(JSONArray jsonarray) {
		String[] Module_Titles = new String[jsonarray.length()];
		for (int i = 0; i < jsonarray.length(); i++) {
			Module_Titles[i] = jsonarray.optJSONObject(i)
					.optString("FieldLabel")
					+ "："
					+ jsonarray.optJSONObject(i).optString("FieldValue");
		}
		return Module_Titles;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only the date, in the default locale's
	 * MEDIUM style; an unparsable string gives null.
	 */
	public String TimeFormat(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			Date dt = sdf.parse(s);
			// 得到默认样式的日期格式
			DateFormat fmtDt = DateFormat
					.getDateInstance(DateFormat.MEDIUM);
			time = fmtDt.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public void nextPage() {
		 int next_page_no=getnextPageNo();
			// With no next page, stops the loading indicator and shows a no-data or last-page
			// message instead of fetching.
			if(next_page_no==Current_Page_NO){
				list.onRefreshComplete();
				if(dataCount==0){
					list.setNoData();
					UIUtils.toast(myActivity, R.string.no_data_return);
				}else{
					UIUtils.toast(myActivity, R.string.next_error);
				}
			}else{
				// Saves the new page number before fetching, so getPatams requests it.
				updateCurrentPageNo(next_page_no);
				if(!is_Module){
					new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();					
				}else{
					new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
				}
			  }
	}

	public void prePage() {
		int pre_page_no=getPrePageNo();
		// Same pattern as nextPage in the other direction: on page 1, stop the indicator and show
		// a message.
		if(pre_page_no==Current_Page_NO){
			list.onRefreshComplete();
			if(dataCount==0){
				list.setNoData();
				UIUtils.toast(myActivity, R.string.no_data_return);
			}else{
				UIUtils.toast(myActivity, R.string.pre_error);
			}
		}else{
			updateCurrentPageNo(pre_page_no);
			if(!is_Module){
				new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();		
			}else{
				new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
			}	
		}
	}
	
	
	public void firstPage() {
		// Already on page 1: shows a message instead of reloading.
		if(Current_Page_NO==1){
			list.onRefreshComplete();
			if(dataCount==0){
				list.setNoData();
				UIUtils.toast(myActivity, R.string.no_data_return);
			}else{
				UIUtils.toast(myActivity, R.string.current_error);
			}
		}else{
			updateCurrentPageNo(1);
			if(!is_Module){
				new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();		
			}else{
				new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
			}	
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// UIUtils.isRefresh is a shared static flag: when false this resume skips one fetch and
		// sets it back to true, so later resumes fetch again.
		if(UIUtils.isRefresh){
			if(!is_Module){
				new SyncTask(myActivity, getPatams(), getService(), 2, R.string.listdatagetting,this).execute();	
			}else{
				new SyncTask(myActivity, getPatams(), getService(), 5, R.string.listdatagetting,this).execute();	
			}
		}else{
			UIUtils.isRefresh=true;
		}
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

	private void initPop(View v,String name,String phone){
		LinearLayout pv=(LinearLayout) LayoutInflater.from(myActivity).inflate(R.layout.popup_window, null);
		pw=new PopupWindow(myActivity);
		pw.setBackgroundDrawable( new BitmapDrawable());
		pw.setContentView(pv);
		TextView tvDel =(TextView)pv.findViewById(R.id.pv_tv_del);
		TextView tvMod=(TextView)pv.findViewById(R.id.pv_tv_mod);
		TextView pv_tv_name=(TextView)pv.findViewById(R.id.pv_tv_name);
		pv_tv_name.setText(name);
		pw.setWidth(UIUtils.SCREEN_WIDTH/2+UIUtils.SCREEN_WIDTH/4);
		pw.setHeight(250);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		tvDel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Intent myIntentDial = new Intent( "android.intent.action.CALL",Uri.parse("tel:"+phone));
				startActivity(myIntentDial);
				
			}
		});
		
		tvMod.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Uri uri= Uri.parse("smsto:"+phone);
				Intent it = new Intent("android.intent.action.SENDTO", uri);
				it.putExtra("sms_body", "");
				startActivity(it);
			}
		});
	}
}
