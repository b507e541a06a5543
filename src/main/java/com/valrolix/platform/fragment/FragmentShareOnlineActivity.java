/*
 * Fragment screen that lists shared files, with an optional filter bar for title, uploader and
 * date range. initShareInfoListSource turns the filled-in fields plus currentPage and pageSize
 * into a SyncTask request. initTable takes a JSON result, keeps its List and Count, computes
 * totalPage and refreshes the adapter. Pull gestures drive prePage, nextPage and firstPage over
 * the inherited paging state, and operateView swaps between the list and an error panel whose
 * reload button repeats the request. Tapping a row builds a reader URL from the file's FID and the
 * user id, then opens FileLookActivity.
 */
package com.valrolix.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.share.FileLookActivity;
import com.valrolix.platform.adapter.ShareOnlineListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.ui.widget.DateTimePickerActivityDialog;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序首页的信息共享平台 分享在线
 * <p>
 * 该类继承自FragmentActivity
 */
public class FragmentShareOnlineActivity extends FragmentActivity implements View.OnClickListener, ExtendListView.IXListViewListener  {

	private View mBaseView;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	/**
	 * Rows from the latest result; this is null until initTable runs, and it is kept when a result
	 * has no List key.
	 */
	private JSONArray shareOnline_Array;
	private ShareOnlineListAdapter shareZone_Adapter;
	private EditText BeginDateEditText;
	private EditText EndDateEditText;
	private EditText Title;
	private EditText AddUser;
	private String serviceCode = "006";
	private int serviceFlag = 14;
	private Activity mContext;
	private LinearLayout notice_select_layout;
	private TextView select;
	public ExtendListView share_zone_list;
	private LinearLayout error_info_layout;
	private ImageView error_info_img;
	private TextView error_info;

	// 标题栏搜索按钮：切换筛选栏的显示
	View.OnClickListener searchClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The title-bar search button toggles the filter bar; any state other than GONE,
			// including INVISIBLE, is switched to GONE.
			if (notice_select_layout.getVisibility() == View.GONE)
				notice_select_layout.setVisibility(View.VISIBLE);
			else
				notice_select_layout.setVisibility(View.GONE);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is captured here and used as the context for dialogs, the adapter,
		// toasts and intents.
		mContext = getActivity();
		//通过R.layout.activity_fragment_shareonline 加载布局
		mBaseView = inflater.inflate(R.layout.activity_fragment_shareonline, null);
		initView();// 主界面处信息初始化
		return mBaseView;
	}

	/**
	 * 主界面显示信息初始化
	 * <p>
	 * 涉及到文件列表的标题栏 以及 被选中后的列表显示
	 */
	private void initView() {
		// 标题栏的信息初始化
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setVisibility(View.INVISIBLE);   //按钮不可见 但是占用位置
		((ImageButton) mBaseView.findViewById(R.id.ivTitleBtnRigh)).setBackgroundResource(R.drawable.ic_title_search_btn);
		mBaseView.findViewById(R.id.ivTitleBtnRigh).setOnClickListener(searchClickListener);
		((TextView) mBaseView.findViewById(R.id.ivTitleName)).setText(R.string.sharezone);
        
		error_info_layout = (LinearLayout) mBaseView.findViewById(R.id.error_info_layout);
		mBaseView.findViewById(R.id.reload).setOnClickListener(this);
		error_info_img = (ImageView) mBaseView.findViewById(R.id.error_info_img);
		error_info = (TextView) mBaseView.findViewById(R.id.error_info);
		
		// 选择框的控件初始化
		notice_select_layout = (LinearLayout) mBaseView.findViewById(R.id.notice_select_layout);
		select = (TextView) mBaseView.findViewById(R.id.select);
		select.setOnClickListener(this);
		Title = (EditText) mBaseView.findViewById(R.id.Title);
		AddUser = (EditText) mBaseView.findViewById(R.id.AddUser);
		BeginDateEditText = (EditText) mBaseView.findViewById(R.id.BeginDate);
		EndDateEditText = (EditText) mBaseView.findViewById(R.id.EndDate);
		//开始时间的集成   获取系统时间并可以进行编辑的日历
		BeginDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The picker opens on ACTION_DOWN, once per touch sequence, and a new dialog is
				// built each time; returning false also passes the event on to the EditText.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(mContext);
					dateTimePicKDialog.dateTimePicKDialog(BeginDateEditText, 1);																	
				}
				return false;
			}
		});
		//结束时间的集成
		EndDateEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The end date uses the same picker wiring, bound to the end date field.
					DateTimePickerActivityDialog dateTimePicKDialog = new DateTimePickerActivityDialog(mContext);
					dateTimePicKDialog.dateTimePicKDialog(EndDateEditText, 1);																	
				}
				return false;
			}
		});
		
		
		share_zone_list = (ExtendListView) mBaseView.findViewById(R.id.share_zone_list);
		share_zone_list.setPullLoadEnable(true);
		share_zone_list.setXListViewListener(this);
		//设置选择模式 为单个
		share_zone_list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		//shareZone_Adapter适配器 通过shareOnline_Array获取json值 
		shareZone_Adapter = new ShareOnlineListAdapter(mContext, new JSONArray());
		//绑定适配器
		share_zone_list.setAdapter(shareZone_Adapter);
		// 为列表框加入点击事件 此时完成获取到阅读地址 然后产生显示的内容
		share_zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions are one ahead of the array index, so position 1 reads
						// element 0.
						toFileOnlineLookActivity(shareOnline_Array.optJSONObject(position - 1));
					}
				});
	}

	public void operateView(boolean succ, int id) {
		// On success the id is ignored and the list replaces the error panel. On failure the
		// message depends only on whether id is R.string.net_error, and any other id, including 0,
		// shows the server error.
		if (succ) {
			error_info_layout.setVisibility(View.GONE);
			share_zone_list.setVisibility(View.VISIBLE);
		}
		else {
			error_info_layout.setVisibility(View.VISIBLE);
			if (id == R.string.net_error) {
				error_info_img.setImageResource(R.drawable.error);
				error_info.setText("网络出错了。请点击按钮重新加载");
			}else {
				error_info_img.setImageResource(R.drawable.error_server);
				error_info.setText("服务出错了。请点击按钮重新加载");
			}
			share_zone_list.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击后跳转到 文件的阅读器中
	 * <p>
	 * 用putExtras(bundle)传递数据
	 * 
	 * @param jsonObject
	 */
	private void toFileOnlineLookActivity(JSONObject jsonObject) {
		//获取对应的阅读地址
		String requestUrl = UIUtils.FILE_URL + jsonObject.optInt("FID") + "/4/" + UIUtils.getId() + "/1";
		// 启动跳转new Intent(this, FileLookActivity.class)显示为阅读界面的窗口
		Intent noticeLook = new Intent(mContext, FileLookActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("requestUrl", requestUrl);
		// The full row JSON is sent along with the URL, so the reader screen also gets the file's
		// other fields.
		bundle.putString("jsonObject", jsonObject.toString());
		noticeLook.putExtras(bundle);
		startActivity(noticeLook);
	}

	/**
	 * 访问阅读次数的访问的接口
	 * 发起Http请求
	 */
	private void requestSchemeLookCountSource(int FID) {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// Only the file id is sent, under service code 045, through SysnTaskUnView rather than
		// SyncTask.
		formParams.put("FID", FID);
		new SysnTaskUnView(mContext, formParams, "045", 0).execute();
	}

	/**
	 * 监听事件  点击选中当前按钮后 进行初始化数据
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select://点击事件
			// Applying the filter restarts at page 1, because the matching count may change, and
			// then hides the filter bar.
			currentPage = 1;
			initShareInfoListSource();
			notice_select_layout.setVisibility(View.GONE);
			break;
		case R.id.reload:
			// Hides the error panel and shows the list before requesting the current page again.
			operateView(true, 0);
			initShareInfoListSource();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下一页
	 */
	public void nextPage() {
		// Paging stops on the last page, or past it when a reload has shrunk the list. In that case
		// the indicator is stopped and no request is sent.
		if (currentPage >= totalPage) {
			share_zone_list.onRefreshComplete();
			UIUtils.toast(mContext, R.string.next_error);
		} else {
			currentPage++;
			initShareInfoListSource();
		}
	}

	/**
	 * 上一页
	 */
	public void prePage() {
		// On page 1 a pull-down reloads page 1, so it still refreshes; on any other page it steps
		// back one page.
		if (currentPage == 1) {
			initShareInfoListSource();
		} else {
			currentPage--;
			initShareInfoListSource();
		}
	}
	
	/**
	 * 第一页
	 */
	public void firstPage() {
		// No request is made when already on page 1: the indicator stops and current_error is
		// shown, with no check for empty data.
		if (currentPage == 1) {
			share_zone_list.onRefreshComplete();
			UIUtils.toast(mContext, R.string.current_error);
		} else {
			currentPage = 1;
			initShareInfoListSource();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-down steps back one page rather than reloading the current one.
		prePage();
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		nextPage();
	}
	
	/**
	 * 首页
	 */
	@Override
	public void onLoadFirstPage() {
		firstPage();
	}
	
	/**
	 * 请求网络获取Json数据
	 * <p>
	 * 获取搜索后的共享文件的信息
	 */
	public void initShareInfoListSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// The begin date is sent with 00:00:00 appended and the end date with 23:59:59, so a range
		// covers both boundary days in full. Each date is skipped when it is blank after trimming.
		if (BeginDateEditText.getText().toString().trim().length() > 0)
			formParams.put("BeginDateTime", BeginDateEditText.getText().toString()+ " 00:00:00");
		if (EndDateEditText.getText().toString().trim().length() > 0)
			formParams.put("EndDateTime", EndDateEditText.getText().toString()+ " 23:59:59");
		// As with the dates, the blank check trims the text, but the untrimmed uploader and title
		// text is what gets sent.
		if (AddUser.getText().toString().trim().length() > 0)
			formParams.put("UID", AddUser.getText().toString());
		if (Title.getText().toString().trim().length() > 0)
			formParams.put("FTitle", Title.getText().toString());
		//共享库获取分页信息  	页数  和页面大小  
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		SyncTask sysnTask = new SyncTask(this, formParams, serviceCode, serviceFlag);
		sysnTask.execute();
	}

	/**
	 * 根据返回的信息初始化界面
	 * @param jsonResult
	 */
	public void initTable(JSONObject jsonResult) {
		try {
			if (jsonResult != null) {
				// A missing List keeps the previous rows and a missing Count keeps the previous
				// dataCount; a List that is not an array becomes null and then an empty array
				// below.
				if (jsonResult.has("List")) 
					shareOnline_Array = jsonResult.optJSONArray("List");
				if (jsonResult.has("Count")) 
					dataCount = jsonResult.getInt("Count");
			}
			if (shareOnline_Array == null)
				shareOnline_Array = new JSONArray();
			// Ceiling division with a floor of one page: Count 21 with pageSize 10 gives 2 + 1 = 3
			// pages, while Count 0 gives 0, which is raised to 1.
			totalPage = dataCount % pageSize == 0 ? dataCount / pageSize	: dataCount / pageSize + 1;
			if (totalPage == 0) 
				totalPage = 1;
			shareZone_Adapter.setListSource(shareOnline_Array);
			shareZone_Adapter.notifyDataSetChanged();
			UIUtils.toast(getActivity(), "当前第" + currentPage + "页，共" + totalPage + "页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is fetched while the user id is 0; once a load is sent, UIUtils.isRefreshPage is
		// cleared.
		if (UIUtils.getId() != 0) {
			initShareInfoListSource();
			UIUtils.isRefreshPage = false;
		}
	}

}
