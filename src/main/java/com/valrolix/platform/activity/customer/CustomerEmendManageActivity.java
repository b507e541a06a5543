/*
 * Shows a paged, searchable list of revision records, with a detail popup on tap and a confirmed
 * delete on long press. The search box, the resume hook and the pull-list paging callbacks all end
 * in requestDateSource, which sends the search text and the current page. initDateSource takes a
 * response object holding Count and List, keeps the rows in jsonArray, works out totalPage and
 * refreshes the adapter. List positions run one ahead of jsonArray indexes, so every row lookup
 * subtracts one.
 */
package com.valrolix.platform.activity.customer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.CustomerEmendListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.ui.widget.AlertDialog;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEmendManageActivity extends  BaseActivity implements ExtendListView.IXListViewListener {
	
	public ExtendListView list;
	private RelativeLayout common_search;
	private EditText search_value;
	private  CustomerEmendListAdapter listItemAdapter ;
	/**
	 * Rows of the page last loaded by initDateSource; row clicks and deletes both index into it
	 * with position-1.
	 */
	private JSONArray jsonArray = null;
	/**
	 * The popup and its view are built again on every row click; setPopupWindowShow dismisses
	 * whichever one is current.
	 */
	private View mPopView;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_emend_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.info_emend), 0, true);
		// The search action button toggles the search bar through searchClickListener.
		getActivityHelper().addActionButtonCompat(R.drawable.ic_title_search, R.string.description_search, searchClickListener, true);
		initView();
	}
	private void initView() {
		search_value = (EditText)findViewById(R.id.search_value);
		search_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME send action or a hardware Enter key starts a search with the current
				// text. Returning true consumes the event so the editor does not also handle it.
				if (actionId == EditorInfo.IME_ACTION_SEND  
	                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
					// A new search starts again from page 1 rather than the page being viewed.
					currentPage = 1;
					requestDateSource();
	                return true;  
	            } 
	            return false;
			}
		});
		common_search = (RelativeLayout) findViewById(R.id.common_search);
		// 显示列表
		list = (ExtendListView) findViewById(R.id.customer_emend_list);
		// Enables pull-up loading, which reaches nextPage through onLoadMore.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		// 设置成可选形式
		list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
		// 设置点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
				listItemClick(position);
			}
		});
        
		// 设置长按事件
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				deleteConfirmDialog(position);
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
        // The adapter starts empty and gets its rows from initDateSource.
        listItemAdapter = new CustomerEmendListAdapter(this, new JSONArray());
		list.setAdapter(listItemAdapter);
	}
	private void listItemClick(int position) {
		// Position 1 maps to index 0; optJSONObject yields null for an index outside the array, so
		// no popup opens then.
		JSONObject jsonObject = jsonArray.optJSONObject(position-1);
		if (jsonObject != null) {
			showFileOperateBottomPop(jsonObject.optString("mcname"),jsonObject.optString("created_at"),jsonObject.optString("Content"));
		}
	}
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (common_search.getVisibility() == View.GONE) {
				common_search.setVisibility(View.VISIBLE);
		    } else {
		    	common_search.setVisibility(View.GONE);
		    }
		}
	};
	
	/**
	 * Sends the trimmed search text with currentPage and pageSize through SyncTask; currentPage
	 * must already be set by the caller.
	 */
	public void requestDateSource() {
		// 根据页数和每页条数
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("mcname", search_value.getText().toString().trim());
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		new SyncTask(this, formParams,
				"056", 65)
				.execute();
	}

	public void initDateSource(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// totalPage is the ceiling of Count / pageSize: with Count 25 and pageSize 10, 25
				// % 10 is 5, so 2 + 1 = 3 pages; Count 0 gives 0, which is raised to 1.
				int totalNum = jsonObject.optInt("Count");
				// The List is used only when Count is positive; otherwise an empty array replaces
				// the old rows so stale entries are cleared.
				if (jsonObject.has("List") && totalNum > 0) {
					jsonArray = (JSONArray) jsonObject.get("List");
				} else {
					jsonArray = new JSONArray();
				}
				totalPage = totalNum % pageSize == 0 ? totalNum / pageSize : totalNum / pageSize + 1;
				if (totalPage == 0) {
					totalPage = 1;
				}
				listItemAdapter.setListSource(jsonArray);
				listItemAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the record count used by nextPage and firstPage; on page 1 the list is also reset to
	 * its first-data state.
	 */
	public void setDataCount(int dataCounts) {
		dataCount = dataCounts;
		if (currentPage == 1) {
			list.setFirstData();
		}
	}

	public void nextPage() {
		// Moves forward only while pages remain; on the last page it ends the refresh and reports
		// either no data (dataCount 0) or that there is no next page.
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(this, "当前第"+currentPage+"页，共"+totalPage+"页");
			this.refreshListView();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(this, R.string.no_data_return);
			}else{
				UIUtils.toast(this, R.string.next_error);
			}
		}
	}

	public void prePage() {
		// Steps back one page but never below 1; on page 1 it just reloads that page.
		if (currentPage > 1) {
			currentPage--;
			this.refreshListView();
		} else {
			this.refreshListView();
		}
	}

	public void firstPage() {
		// Already on page 1 means nothing to load, so the refresh is ended with a message;
		// otherwise it jumps back to page 1 and reloads.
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
		requestDateSource();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the current page with the current search text.
		requestDateSource();
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh on the list means going to the previous page.
		prePage();
	}

	@Override
	public void onLoadFirstPage() {
		firstPage();
	}

	@Override
	public void onLoadMore() {
		nextPage();
	}
	
	/**
	 * 删除记录 的对话框
	 */
	protected void deleteConfirmDialog(final int id) {
		// The argument is the list position, not a record id; deleteCustomerEmendRecord turns it
		// into a row index. Cancel does nothing.
		new AlertDialog(this).builder().setTitle("删除修订记录")
				.setMsg("删除此条修订记录后无法恢复，确认删除？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCustomerEmendRecord(id);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	/**
	 * 删除得到记录
	 * @param position
	 */
	public void deleteCustomerEmendRecord(int position) {
		// Sends the row's numeric id as a string; if the position has no row, no request is sent.
		JSONObject jsonObject = jsonArray.optJSONObject(position-1);
		if (jsonObject != null) {
			new SyncTask(this,String.valueOf(jsonObject.optInt("id")),
					"055", 66).execute();
		}
	}
	
	private void showFileOperateBottomPop(String customerName, String emendTime, String emendInfo) {
		mPopView = LayoutInflater.from(this).inflate(R.layout.fragment_customer_emend_info_pop, null);
		// Passing true makes the popup focusable from creation.
		mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
	    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
	    // The right title button is hidden and the left one is reused as the close button.
	    mPopView.findViewById(R.id.ivTitleBtnRigh).setVisibility(View.GONE);
		((TextView)mPopView.findViewById(R.id.ivTitleName)).setText(R.string.info_emend);
		((ImageView)mPopView.findViewById(R.id.ivTitleBtnLeft)).setBackgroundResource(R.drawable.ic_title_home);
		((ImageView)mPopView.findViewById(R.id.ivTitleBtnLeft)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		((TextView)mPopView.findViewById(R.id.CustomerName)).setText(customerName);
		((TextView)mPopView.findViewById(R.id.EmendTime)).setText(emendTime);
		((TextView)mPopView.findViewById(R.id.EmendInfo)).setText("        "+emendInfo);
		
		mPopupWindow.setAnimationStyle(R.style.app_pop);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
	    mPopupWindow.setFocusable(true);
	    // 设置允许在外点击消失  
	    mPopupWindow.setOutsideTouchable(true);
	    // The height set here replaces the WRAP_CONTENT given at creation, so the popup fills the
	    // screen height below its anchor.
	    mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
		mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
		mPopupWindow.update();
	}
	
	/**
	 * mPopupWindow is only assigned in showFileOperateBottomPop, so this needs a row to have been
	 * tapped at least once.
	 */
	public void setPopupWindowShow() {
		if (mPopupWindow.isShowing()){   
            mPopupWindow.dismiss();    
        }
	}
}
