/*
 * Shows a paged list of instant messages in an ExtendListView, with pull-down, load-more and
 * first-page gestures mapped to page changes. Each request sends PageIndex, PageSize and PType
 * through SyncTask with "040" and 93. setOrgPersonArray loads the response into the adapter and
 * recomputes totalPage. The shared UIUtils.state map holds row selections; it is cleared on each
 * load and on finish. Opening a row marks it read with State 1 through "058". The delete action
 * sends the selected ids with State 2 through "058".
 */
package com.valrolix.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationOnTimeActivity extends BaseActivity implements View.OnClickListener,ExtendListView.IXListViewListener{
    public ExtendListView  list;
	private MutilAuditAdapter listItemAdapter;//申请审核适配器
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intents built in the click handler use mContext, so it must be set before any row can be
		// tapped.
		mContext = this;
		setContentView(R.layout.activity_information_ontime_layout);
		getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,R.string.description_home,0,"");
		getActivityHelper().setActionBarTitle("即时消息",0,true);
	    getActivityHelper().addActionButtonCompat(R.drawable.iconfont_delete,R.string.description_search, deleteClickListener,true);

		initView();
		
		// Fetches here only when UIUtils.personInfoList is null or empty; onResume, which follows
		// onCreate, also requests the current page.
		if(UIUtils.personInfoList==null||UIUtils.personInfoList.size()<1){
			initTerminalSource();//初始化消息列表
		}
	
	}
	
	//删除按钮监听
	View.OnClickListener deleteClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			auditMutilApply();
		}
	};
	/*
	 *  初始化界面
	 */
	private void initView() {
		list = (ExtendListView) findViewById(R.id.Customer_ListView);
		// Enables load-more, which together with the listener routes gestures to onRefresh,
		// onLoadMore and onLoadFirstPage.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选模式
		listItemAdapter = new MutilAuditAdapter(InformationOnTimeActivity.this,new JSONArray());//适配器
		list.setAdapter(listItemAdapter);//适配器设定
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Subtracts one from the position, so list position 1 reads jsonArray element 0.
				JSONObject jsonObject = jsonArray.optJSONObject(position-1);
				
			  // 打开条目为已读
			 HashMap<String, Object> formParams = new HashMap<String, Object>();
			 // Marks the row read with State 1 before navigating, whether or not its type opens a
			 // screen.
			 formParams.put("id", jsonObject.optInt("id"));
			 formParams.put("State", 1);
			 new SysnTaskUnView(InformationOnTimeActivity.this,formParams, "058",94).execute();
			 
			 Intent intent = new Intent();
			 Bundle bundle = new Bundle();
			 // Routing by type: 4 goes to a task, 0/3/5/7 to a support application, 6 with a
			 // record to a finished support review, and 1 to notices. Any other type, or 6 without
			 // a record, is only marked read and opens nothing.
			 if(jsonObject.optInt("type")==4){//事件跳转
				 // A positive recordid opens that task directly; otherwise the task list opens
				 // with an empty bundle.
				 if(jsonObject.optInt("recordid")>0){//跳转事件执行界面
					 bundle.putInt("ID", jsonObject.optInt("recordid"));
					 intent.setClass(mContext,TaskOperateActivity.class);
				 }else{//跳转事件列表界面
					 intent.setClass(mContext, MyTaskActivity.class);
				 }
				 intent.putExtras(bundle);
				 startActivity(intent);
			 }else if(jsonObject.optInt("type")==0||jsonObject.optInt("type")==3||jsonObject.optInt("type")==5||jsonObject.optInt("type")==7){//支持申请
				 if(jsonObject.optInt("recordid")>0){//跳转申请执行界面
					    bundle.putInt("ID", jsonObject.optInt("recordid"));
						// Types 0, 3 and 7 open the application with AuditState 1 and type 5 with
						// AuditState 2.
						if(jsonObject.optInt("type")==0||jsonObject.optInt("type")==3||jsonObject.optInt("type")==7){
							bundle.putInt("AuditState", 1);//申请状态
						}else if(jsonObject.optInt("type")==5){
							bundle.putInt("AuditState", 2);//申请状态
						}
						bundle.putInt("Source", 2);//1为审核界面过来 2为列表界面过来
					    bundle.putInt("DataSource", 1);//审核数据来源 1为本月  2为最近一年
					    intent.setClass(mContext,SupportViewActivity.class);
				 }else{//支持申请列表
					 intent.setClass(mContext,SupportAuditManageActivity.class);
				 }
				 intent.putExtras(bundle);
				 startActivity(intent);
			 }else if(jsonObject.optInt("type")==6){//审核支持申请完成,跳转申请信息界面
				 
				 if(jsonObject.optInt("recordid")>0){
					 bundle.putInt("ID", jsonObject.optInt("recordid"));
					 bundle.putInt("Source", 1);//1为主页面过来 2为审核列表导航过来
					 intent.setClass(mContext,SupportViewActivity.class);
					 intent.putExtras(bundle);
					 startActivity(intent);
				 }
			 }else if(jsonObject.optInt("type")==1){//通知消息类型
				 // Notices open with no extras, so the notice screen is not tied to the tapped
				 // row.
				 intent.setClass(mContext,NoticeActivity.class);//跳转通知消息界面
				 startActivity(intent);
			 }
				
		    }
		});
	}
	
	public void onClick(View v) {
	}
	/*
	 * 获得当前页面数据
	 */
	public void initTerminalSource() {	
		// Requests the page held in the inherited currentPage field; the response is handled in
		// setOrgPersonArray.
		HashMap<String, Object> formParams = new HashMap<String, Object>();
		formParams.put("PageIndex", currentPage);
		formParams.put("PageSize", pageSize);
		formParams.put("PType", UIUtils.getPType());
		new SyncTask(InformationOnTimeActivity.this, formParams, "040", 93).execute();
	}

	/**
	 * 当前页面数据条数
	 * @param count
	 */
	public void setDataCount(int count) {
		// Resets the list's first-page state on every call and marks it as having no data when the
		// count is zero.
		dataCount = count;
		list.setFirstData();
		if (dataCount == 0) {
			list.setNoData();
		}
		
	}
	/**
	 * 加载每个页面的信息
	 */
	JSONArray jsonArray = null;
	/**
	 * Comma-separated ids of selected rows, rebuilt by auditMutilApply on each delete.
	 */
	String selectItems = "";
	public void setOrgPersonArray(JSONObject jsonObject) {
		// Clears selections first because they are indexed by row and would point at the wrong
		// rows of a new page.
		UIUtils.state.clear();
		try{
		if (jsonObject != null) {
			if (jsonObject.has("List")) {
				// Keeps the previous page's array when the response has no "List".
				jsonArray = (JSONArray) jsonObject.get("List");
			}
			if (jsonObject.has("Count")) {
				// A non-numeric "Count" throws JSONException. It is caught below, so the adapter
				// is not reloaded for that response.
				dataCount = jsonObject.getInt("Count");
			}
		}
		if(jsonArray==null){
			jsonArray = new JSONArray();
		}
		
		// Rounds up: 23 items at page size 10 gives 2, and the remainder 3 makes 3 pages. A count
		// of 0 ends as 1 page.
		totalPage =( dataCount / pageSize)  ;
		if((dataCount % pageSize) != 0 ){
			totalPage=totalPage+1;
		}
		if(totalPage == 0){
			totalPage= 1;
		}
		
		listItemAdapter.reloadAdapter(jsonArray);
		listItemAdapter.notifyDataSetChanged();
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得下一页数据
	 */
	public void nextPage() {
		// Advances only while below totalPage and shows "page x of y". On the last page it ends
		// the refresh and reports either no data or no next page.
		if (currentPage < totalPage) {
			currentPage++;
			UIUtils.toast(InformationOnTimeActivity.this,"当前第"+currentPage+"页，共"+totalPage+"页");
			initTerminalSource();
		} else {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(InformationOnTimeActivity.this, R.string.no_data_return);
			} else {
				UIUtils.toast(InformationOnTimeActivity.this, R.string.next_error);
			}
		}
	}

	/**
	 * 获得上一页数据
	 */
	public void prePage() {
		// Pull-down steps back one page when possible; on page 1 it reloads page 1.
		if (currentPage > 1) {
			currentPage--;
			initTerminalSource();
		}else{
			initTerminalSource();
		}
	}

	/**
	 * 获得首页视图
	 */
	public void firstPage() {
		// On page 1 it only ends the refresh and reports; otherwise it resets to page 1 and
		// requests it.
		if (currentPage == 1) {
			list.onRefreshComplete();
			if (dataCount == 0) {
				list.setNoData();
				UIUtils.toast(InformationOnTimeActivity.this, R.string.no_data_return);
			}else {
				UIUtils.toast(InformationOnTimeActivity.this, R.string.current_error);
			}
		} else {
			currentPage = 1;
			initTerminalSource();
		}
	}
	
	/**
	 * 提交已选消息
	 */
	private void auditMutilApply() {
		// UIUtils.state is read by row index: a non-null entry at i marks row i of jsonArray as
		// selected.
		if(UIUtils.state.size()>0){//当页面有已选项
			selectItems = "";
			try{
				for(int i = 0 ; i < jsonArray.length() ; i++){
					if(UIUtils.state.get(i)!=null)//为选项
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Ids 7 and 9 give "7,9,", which the trim below turns into "7,9".
						selectItems+=jsonObject.optInt("id")+",";
						
					}
				}
				// Removes the trailing comma. If no row index matched, the id string stays empty
				// but the request is still sent.
				if(selectItems.length()>0){
					selectItems = selectItems.substring(0, selectItems.length()-1);
				}
				HashMap<String, Object> formParams = new HashMap<String, Object>();
				formParams.put("id", selectItems);//已选消息id字符串
				// Sends State 2 for the selected ids, unlike the State 1 sent when a row is
				// opened.
				formParams.put("State", 2);
				new SyncTask(InformationOnTimeActivity.this, formParams, "058", 100).execute();	
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else{
			UIUtils.toast(InformationOnTimeActivity.this, R.string.error_jsxx_select);
		}
	}

	/**
	 * 销毁
	 */
	public void finish() {
		super.finish();
		// Clears the shared selections so they do not carry over to later screens.
		UIUtils.state.clear();
	}
	public void onResume(){
		super.onResume();
		// Reloads the current page each time the screen returns to the foreground.
		initTerminalSource();
	}

	/*   以下方法为ExtendListview的回调方法 */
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
