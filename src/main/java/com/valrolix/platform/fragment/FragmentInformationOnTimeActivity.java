/*
 * Shows the instant-message tab as a paged list built from rows in jsonArray. onResume requests
 * the current page through SyncTask with "040"/120, and setOrgPersonArray takes a page object
 * (List, Count), replaces the rows and works out totalPage. ExtendListView's pull gestures come
 * back through onRefresh, onLoadMore and onLoadFirstPage, which move currentPage and request
 * again. Checked rows live in UIUtils.state, keyed by row index, which auditMutilApply reads to
 * build the delete request. A tap on a row marks it read and opens a screen chosen by its type.
 */
package com.valrolix.platform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.activity.mytask.MyTaskActivity;
import com.valrolix.platform.activity.mytask.TaskOperateActivity;
import com.valrolix.platform.activity.notice.NoticeActivity;
import com.valrolix.platform.activity.support.SupportAuditManageActivity;
import com.valrolix.platform.activity.support.SupportViewActivity;
import com.valrolix.platform.adapter.MutilAuditAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.service.SysnTaskUnView;
import com.valrolix.platform.util.FragmentActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 即时消息（主页“rb_scheme”标签页）：activity/InformationOnTimeActivity 的 Fragment 版，
 * 消息列表（"040"/120），勾选后删除（"058"/121），点击按类型跳转。
 */
public class FragmentInformationOnTimeActivity extends FragmentActivity implements ExtendListView.IXListViewListener {

	public ExtendListView list;
	private MutilAuditAdapter listItemAdapter;
	/**
	 * Rows of the current page, replaced as a whole on each load; its indexes are the same numbers
	 * used as keys in UIUtils.state.
	 */
	private JSONArray jsonArray = new JSONArray();
	private View mBaseView;
	private Activity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_fragment_information_ontime_layout, null);
		mBaseView.findViewById(R.id.ivTitleBtnLeft).setVisibility(View.INVISIBLE);
		((TextView) mBaseView.findViewById(R.id.ivTitleName)).setText("即时消息");
		// The title bar's right button is reused as the delete action, which acts only on rows
		// checked in UIUtils.state.
		ImageButton delete = (ImageButton) mBaseView.findViewById(R.id.ivTitleBtnRigh);
		delete.setBackgroundResource(R.drawable.iconfont_delete);
		delete.setContentDescription("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				auditMutilApply();
			}
		});

		list = (ExtendListView) mBaseView.findViewById(R.id.Customer_ListView);
		// Pull-up loading is enabled and this fragment is the listener, so pull gestures arrive at
		// onRefresh, onLoadMore and onLoadFirstPage.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter starts with the empty initial array; because later loads replace jsonArray
		// rather than fill it, each load passes the new array through reloadAdapter.
		listItemAdapter = new MutilAuditAdapter(mContext, jsonArray);
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is one more than the index in jsonArray: row 1 is item 0.
				JSONObject jsonObject = jsonArray.optJSONObject(position - 1);
				// 打开条目即标为已读（State 1），不等回复
				HashMap<String, Object> formParams = new HashMap<String, Object>();
				formParams.put("id", jsonObject.optInt("id"));
				formParams.put("State", 1);
				// This is sent before the type check, so rows that end up opening nothing (type 6
				// without a record, or an unknown type) are still marked read.
				new SysnTaskUnView(FragmentInformationOnTimeActivity.this, formParams, "058", 94).execute();

				// 按类型跳转：4 任务，0/3/5/7 支撑申请，6 支撑完成，1 通知
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A recordid above 0 opens that record, otherwise the related list screen opens;
				// optInt gives 0 for a missing key, so a missing recordid counts as none.
				int type = jsonObject.optInt("type");
				if (type == 4) {
					if (jsonObject.optInt("recordid") > 0) {
						bundle.putInt("ID", jsonObject.optInt("recordid"));
						intent.setClass(mContext, TaskOperateActivity.class);
					} else {
						intent.setClass(mContext, MyTaskActivity.class);
					}
				} else if (type == 0 || type == 3 || type == 5 || type == 7) {
					if (jsonObject.optInt("recordid") > 0) {
						bundle.putInt("ID", jsonObject.optInt("recordid"));
						// Type 5 opens the record with AuditState 2, and types 0, 3 and 7 open it
						// with AuditState 1.
						bundle.putInt("AuditState", type == 5 ? 2 : 1);
						bundle.putInt("Source", 2);
						bundle.putInt("DataSource", 1);
						intent.setClass(mContext, SupportViewActivity.class);
					} else {
						intent.setClass(mContext, SupportAuditManageActivity.class);
					}
				} else if (type == 6) {
					// Type 6 has no list fallback, so without a record the tap does nothing beyond
					// the read mark.
					if (jsonObject.optInt("recordid") <= 0) {
						return;
					}
					bundle.putInt("ID", jsonObject.optInt("recordid"));
					bundle.putInt("Source", 1);
					intent.setClass(mContext, SupportViewActivity.class);
				} else if (type == 1) {
					intent.setClass(mContext, NoticeActivity.class);
				} else {
					return;
				}
				// For type 1 and for the list-screen fallbacks the bundle is empty.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return mBaseView;
	}

	/**
	 * 获得当前页消息
	 */
	public void initTerminalSource() {
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		// currentPage counts from 1: firstPage resets it to 1 and prePage never goes below 1.
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		formParams.put("PType", UIUtils.getPType());
		new SyncTask(this, formParams, "040", 120).execute();
	}

	public void setDataCount(int count) {
		dataCount = count;
		list.setFirstData();
		if (dataCount == 0) {
			list.setNoData();
		}
	}

	/**
	 * 加载一页消息（List、Count）；勾选状态按行号记在 UIUtils.state，换页即清空。
	 */
	public void setOrgPersonArray(JSONObject jsonObject) {
		UIUtils.state.clear();
		// A reply without List keeps the previous rows, but the checks and the count are still
		// reset.
		if (jsonObject.optJSONArray("List") != null) {
			jsonArray = jsonObject.optJSONArray("List");
		}
		dataCount = jsonObject.optInt("Count");
		// Ceiling division with a floor of 1: Count 25 with pageSize 10 gives 2, and the remainder
		// 5 bumps it to 3; Count 0 gives 0, which is forced to 1 so that page 1 stays valid.
		totalPage = dataCount / pageSize;
		if (dataCount % pageSize != 0) {
			totalPage++;
		}
		if (totalPage == 0) {
			totalPage = 1;
		}
		listItemAdapter.reloadAdapter(jsonArray);
		listItemAdapter.notifyDataSetChanged();
	}

	public void nextPage() {
		// On the last page no request is made; only the loading indicator is stopped, and a
		// no-data or no-more-pages message is shown.
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(mContext, "当前第" + currentPage + "页，共" + totalPage + "页");
			initTerminalSource();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(mContext, R.string.no_data_return);
			} else {
				UIUtils.toast(mContext, R.string.next_error);
			}
		}
	}

	public void prePage() {
		// On page 1 the page stays at 1 but is still reloaded, so pulling down on the first page
		// refreshes it.
		if (currentPage > 1) {
			currentPage--;
		}
		initTerminalSource();
	}

	public void firstPage() {
		// Already on page 1, nothing is reloaded; the indicator is stopped and a message is shown.
		if (currentPage == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(mContext, R.string.no_data_return);
			} else {
				UIUtils.toast(mContext, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initTerminalSource();
		}
	}

	/**
	 * 删除已勾选的消息（State 2），成功后 SyncTask 121 回调 onResume 刷新
	 */
	private void auditMutilApply() {
		if (UIUtils.state.size() > 0) {
			String selectItems = "";
			// Only indexes inside the current page are read. For example, rows 0 and 2 checked
			// with ids 11 and 15 build "11,15,", and the trailing comma is cut to give "11,15".
			for (int i = 0; i < jsonArray.length(); i++) {
				if (UIUtils.state.get(i) != null) {
					selectItems += jsonArray.optJSONObject(i).optInt("id") + ",";
				}
			}
			if (selectItems.length() > 0) {
				selectItems = selectItems.substring(0, selectItems.length() - 1);
			}
			HashMap<String, Object> formParams = new HashMap<String, Object>();
			formParams.put("id", selectItems);
			formParams.put("State", 2);
			new SyncTask(this, formParams, "058", 121).execute();
		} else {
			UIUtils.toast(mContext, R.string.error_jsxx_select);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 未登录不取消息（主页切换标签时已提示未登录）
		if (UIUtils.getId() != 0) {
			initTerminalSource();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Checks are keyed by row index only, so they are dropped with the view rather than
		// carried into the next list shown.
		UIUtils.state.clear();
	}

	/**
	 * A pull-down goes to the previous page, a pull-up to the next page, and the first-page
	 * gesture back to page 1.
	 */
	public void onRefresh() {
		prePage();
	}

	public void onLoadMore() {
		nextPage();
	}

	public void onLoadFirstPage() {
		firstPage();
	}
}
