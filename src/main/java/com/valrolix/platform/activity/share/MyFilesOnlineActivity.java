/*
 * Lists the current user's files page by page and lets them select rows to download, make public,
 * make private or delete. initShareInfoListSource sends the page index and size through a
 * SyncTask, and initTable takes a result object, stores its "List" and "Count" and recomputes the
 * page total. Selection lives in the shared static map UIUtils.state, keyed by row index on the
 * current page. operatePopWindow raises a top bar with the count and a bottom action bar. The
 * action buttons turn the selected indices into a comma-separated FID list for the request.
 */
package com.valrolix.platform.activity.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.ShareMyFilesListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFilesOnlineActivity extends BaseActivity implements
		View.OnClickListener, ExtendListView.IXListViewListener {
	public ExtendListView myfiles_list;
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindowTop;
	private View mPopView;
	private View mPopViewTop;

	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	private TextView ivTitleName;
	private ShareMyFilesListAdapter myFiles_Adapter;
	/**
	 * Rows of the current page only; selection indices in UIUtils.state refer to positions in this
	 * array.
	 */
	private JSONArray shareOnline_Array;

	// 查询服务码
	private String serviceCode = "004";
	/**
	 * The list query, delete and share requests all pass this same flag, with only the service
	 * code changing.
	 */
	private int serviceFlag = 12;

	private int currentPage = 1;
	private int totalPage = 1;
	/**
	 * The page size sent to the server, and the divisor initTable uses to compute totalPage, are
	 * both 20.
	 */
	private int pageSize = PAGE_MAX_LINE;// 默认每页显示20条
	private int dataCount = 0;

	private static final int PAGE_MAX_LINE = 20;// 分页获取文件最大条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_share_files);

		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
				R.string.description_home, 0, "");
		getActivityHelper().setActionBarTitle(getString(R.string.mydocument),
				0, true);
		getActivityHelper().setActionNullBarIconButton(0,
				R.string.description_home, 0, "");
		initView();
	}

	private void initView() {
		mPopView = LayoutInflater.from(MyFilesOnlineActivity.this).inflate(
				R.layout.fragment_news_pop, null);
		mPopViewTop = LayoutInflater.from(MyFilesOnlineActivity.this).inflate(
				R.layout.fragment_news_top_pop, null);
		myfiles_list = (ExtendListView) findViewById(R.id.myfiles_list);
		// 设置上拉下拉
		myfiles_list.setPullLoadEnable(true);
		// 设置管理器
		myfiles_list.setXListViewListener(this);
		myfiles_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Starts with an empty array so the list can render before the first page arrives.
		myFiles_Adapter = new ShareMyFilesListAdapter(MyFilesOnlineActivity.this,
				new JSONArray());
		myfiles_list.setAdapter(myFiles_Adapter);
		initShareInfoListSource();
	}

	public void operatePopWindow(int selectCount) {
		// The bottom bar must be built before the top bar because showFileOperateTopPop also calls
		// methods on mPopupWindow. ivTitleName exists only after the top bar is built.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			showFileOperateBottomPop();
			showFileOperateTopPop();
		}
		ivTitleName.setText("你已选中" + selectCount + "项");
	}

	public void operatePopWindowShowwing() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (mPopupWindowTop != null && mPopupWindowTop.isShowing()) {
			mPopupWindowTop.dismiss();
		}
	}

	/**
	 * 线上分享代办事物操作菜单
	 */
	private void showFileOperateBottomPop() {
		// 宽、高
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#b0000000")));
		mPopView.findViewById(R.id.bottom_public).setOnClickListener(this);
		mPopView.findViewById(R.id.bottom_download).setOnClickListener(this);
		mPopView.findViewById(R.id.bottom_delete).setOnClickListener(this);
		mPopView.findViewById(R.id.bottom_personal).setOnClickListener(this);
		mPopView.findViewById(R.id.bottom_back).setOnClickListener(this);
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		// Non-focusable, so the list underneath keeps receiving touches and selections can still
		// change while the bar is up.
		mPopupWindow.setFocusable(false);
		mPopupWindow.showAtLocation((View) findViewById(R.id.main_body),
				Gravity.BOTTOM, 0, 0);
		// 刷新状态
		mPopupWindow.update();

	}

	/**
	 * 线上分享代办事物操作菜单操作菜单
	 */
	private void showFileOperateTopPop() {
		mPopupWindowTop = new PopupWindow(mPopViewTop,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#b0000000")));
		mPopViewTop.findViewById(R.id.cancle).setOnClickListener(this);
		mPopViewTop.findViewById(R.id.select_all).setOnClickListener(this);
		// Stored so operatePopWindow, select-all and cancel can rewrite the selection count.
		ivTitleName = ((TextView) mPopViewTop
				.findViewById(R.id.ivTitleName));
		mPopupWindowTop.setAnimationStyle(R.style.popwin_anim_style);
		mPopupWindowTop.setFocusable(false);
		mPopupWindowTop.showAsDropDown(findViewById(R.id.devide_line));
		// 刷新状态
		mPopupWindow.update();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bottom_download: // 下载附件
			operateSelectItems(2);
			break;
		case R.id.bottom_public:
			String Ids = operateSelectItems(1);
			if (Ids != null) {
				filesShare(Ids, 1);
			}
			break;
		case R.id.bottom_personal:
			String Ids1 = operateSelectItems(1);
			if (Ids1 != null) {
				filesShare(Ids1, 0);
			}
			break;
		case R.id.bottom_delete:
			String Ids2 = operateSelectItems(0);
			if (Ids2 != null) {
				filesDelete(Ids2);
			}
			break;
		// 两者设置相同的取消状态
		case R.id.bottom_back:
		case R.id.cancle:
			// Clears every selection, redraws the rows, resets the count label and closes both
			// bars.
			UIUtils.state.clear();
			myFiles_Adapter.notifyDataSetChanged();
			ivTitleName.setText("你已选中0项");
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (mPopupWindowTop != null && mPopupWindowTop.isShowing()) {
				mPopupWindowTop.dismiss();
			}
			break;
		case R.id.select_all:
			// Marks every row index of the current page. The label then shows the map's size.
			for (int i = 0; i < shareOnline_Array.length(); i++) {
				UIUtils.state.put(i, true);
			}
			myFiles_Adapter.notifyDataSetChanged();
			ivTitleName.setText("你已选中" + UIUtils.state.size() + "项");
			break;

		}
	}

	/**
	 * At the last page the pull-up spinner is stopped and a toast is shown. Otherwise it loads the
	 * next page.
	 */
	public void nextPage(){//下一页
		if(currentPage == totalPage){
			myfiles_list.onRefreshComplete();
			UIUtils.toast(this, R.string.next_error);
		}else{
			currentPage++;
			initShareInfoListSource();
		}
	}

	/**
	 * Pull-down goes back one page. On page 1 it reloads page 1, which serves as a plain refresh.
	 */
	public void prePage(){//上一页
		if(currentPage == 1){
			initShareInfoListSource();
		}else{
			currentPage--;
			initShareInfoListSource();
		}
	}

	public void firstPage(){//首页
		if(currentPage == 1){
			myfiles_list.onRefreshComplete();
			UIUtils.toast(this, R.string.current_error);
		}else{
			currentPage = 1;
			initShareInfoListSource();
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

	/**
	 * Always requests currentPage, so the paging methods change currentPage first and then call
	 * this.
	 */
	public void initShareInfoListSource() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageIndex", currentPage);
		map.put("PageSize", pageSize);

		SyncTask mSyncTask = new SyncTask(MyFilesOnlineActivity.this, map,
				serviceCode, serviceFlag);

		mSyncTask.execute();
	}
	public void initTable(JSONObject jsonObject) {
		try {
			// Cleared first because stored indices point at rows of the previous page.
			UIUtils.state.clear();
			if (jsonObject != null) {
				if(jsonObject.has("List")){
					shareOnline_Array = jsonObject.optJSONArray("List");
				}
				// A missing "List" or "Count" keeps the previous value. A non-integer "Count"
				// throws, and the catch then skips the rest of the update.
				if(jsonObject.has("Count")){
					dataCount = jsonObject.getInt("Count");
				}
			}
			if (shareOnline_Array == null) {
				shareOnline_Array = new JSONArray();
			}
			// Rounds up: Count 45 gives 2 with remainder 5, so 3 pages. Count 40 gives exactly 2.
			// Count 0 gives 0, which is raised to 1 below.
			totalPage = (dataCount % PAGE_MAX_LINE == 0 ? (dataCount / PAGE_MAX_LINE)
					: (dataCount / PAGE_MAX_LINE + 1));
			if (totalPage == 0) {
				totalPage = 1;
			}
			// 这里shareOnline_Array即使为空也不会出现异常
			myFiles_Adapter.setListSource(shareOnline_Array);
			myFiles_Adapter.notifyDataSetChanged();

			UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage
					+ "页");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a comma-separated FID list: selected rows 0 and 2 with FIDs 7 and 9 give "7,9". It
	 * returns null after a toast when nothing is selected.
	 */
	private String operateSelectItems(int flag) {
		String selectItems = "";
		if (UIUtils.state.size() > 0) {
			try {
				for (int i = 0; i < shareOnline_Array.length(); i++) {
					// 取出状态集合中为true的值
					if (UIUtils.state.get(i) != null) {
						JSONObject json = shareOnline_Array.getJSONObject(i);
						selectItems = selectItems + json.optInt("FID") + ",";
						// Flag 2 also starts a download for each selected row. The download button
						// ignores the returned list.
						if (flag == 2) {
							String Url = json.optString("FUrl").replace('\\',
									'\\');
							String downUrl = UIUtils.BASE_URL + Url;
							downLoadFile(json.optInt("FID"),
									Url.substring(Url.lastIndexOf("/") + 1),
									downUrl);
						}
					}
				}
				// Drops the trailing comma that each appended FID brings.
				if (selectItems.length() > 0) {
					selectItems = selectItems.substring(0,
							selectItems.length() - 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			UIUtils.toast(MyFilesOnlineActivity.this, R.string.error_files_select);
			selectItems = null;
		}
		return selectItems;
	}

	private void filesDelete(String selectItems) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("FromType", 3);
		map.put("FID", selectItems);
		SyncTask mSyncTask = new SyncTask(MyFilesOnlineActivity.this, map,
				"005", serviceFlag);
		mSyncTask.execute();
	}

	private void filesShare(String selectItems, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("FID", selectItems);
		// Type 1 comes from the public button and 0 from the personal button.
		map.put("Type", type);
		map.put("FromType", 2);
		SyncTask mSyncTask = new SyncTask(MyFilesOnlineActivity.this, map,
				"093", serviceFlag);
		mSyncTask.execute();
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the shared selection map so other screens using UIUtils.state start empty.
		UIUtils.state.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return to the screen, any open bars are closed and leftover selections are cleared so
		// rows and bars stay consistent.
		operatePopWindowShowwing();
		if (UIUtils.state != null && UIUtils.state.size() > 0) {
			UIUtils.state.clear();
			if (myFiles_Adapter != null) {
				myFiles_Adapter.notifyDataSetChanged();
			}
		}
	}

}
