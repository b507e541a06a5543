/*
 * Shows the user's answers one page at a time and opens GetAllAnswersActivity for a tapped row.
 * Every page move only changes currentPage and then calls requestAllAnswersSource, which sends
 * PageIndex and PageSize through a SyncTask. initAllAnswersListSource takes a result holding Count
 * and List and rebuilds the adapter, totalPage and the footer counters from it. The list's
 * gestures map to pages: pull-down goes back a page, load-more goes forward, and the first-page
 * gesture jumps to page 1.
 */
package com.valrolix.platform.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.AllQuestionListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerOfQuestionActivity extends BaseActivity implements ExtendListView.IXListViewListener{
   
    public ExtendListView list;

    private AllQuestionListAdapter listItemAdapter;
    /**
     * Rows of the page last given to initAllAnswersListSource; null until then, and row clicks
     * read from it.
     */
    private JSONArray jsonArray=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_common_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home,0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.all_answers), 0, true);
        initView();
    }


    private void initView() {
    	TotalCount = (TextView) findViewById(R.id.TotalCount);
        CurrentPage = (TextView) findViewById(R.id.CurrentPage);
        TotalPages = (TextView) findViewById(R.id.TotalPages);
        
        list = (ExtendListView) findViewById(R.id.all_answers_list);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				listItemClick(position);
			}
		});
    }

	private void listItemClick(int position) {
		try {
			// List positions run one ahead of jsonArray indices, so position 1 opens element 0;
			// the whole row travels on as a JSON string.
			JSONObject jsonObject = (jsonArray.getJSONObject(position - 1));
			Intent noticeLook = new Intent(MyAnswerOfQuestionActivity.this,GetAllAnswersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsondata", jsonObject.toString());
			// Source is 1 on this screen and 2 on the my-questions screen under the same key.
			bundle.putInt("Source",1); //数据来源标识
			noticeLook.putExtras(bundle);
			startActivity(noticeLook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Fetches whatever page currentPage names, so callers must change currentPage before calling.
     */
    public void requestAllAnswersSource(){
    	HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);
        new SyncTask(this, formParams, "037", 42).execute();
    }

    /**
     * 初始化列表数据
     */
    public void initAllAnswersListSource(JSONObject result) {
    	try {
    		if (result != null) {
    			// optInt gives 0 when Count is missing, so such a result is shown as an empty
    			// list.
    			int r = result.optInt("Count");
    			if(result.has("List")&& r>0){
    				jsonArray = (JSONArray) result.get("List");
    			}else{
    				jsonArray = new JSONArray();
    			}
                // Rounds up: with 25 items and a pageSize of 10, 25/10 is 2 and the remainder adds
                // a third page; 0 items give 0, which is raised to 1 below so there is always at
                // least one page.
                totalPage = (r % pageSize == 0 ? r/pageSize : r/pageSize + 1);
                if (totalPage == 0) {
                    totalPage = 1;
                }
                
                // dataCount is only overwritten when Count is present; without it the previous
                // value stays.
                if(result.has("Count")){
                	dataCount = result.getInt("Count");
                }
                // The footer with total items, current page and page count is shown only when
                // there is data.
                if(dataCount>0){
	            	findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
	    			TotalCount.setText("共"+dataCount+"条");
	    			CurrentPage.setText("第"+currentPage+"页");
	    			TotalPages.setText("共"+totalPage+"页");
    			}else{
    				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    			}
                // A fresh adapter replaces the old one for each page, so rows are swapped, not
                // appended.
                listItemAdapter = new AllQuestionListAdapter((BaseActivity) this, jsonArray);
                list.setAdapter(listItemAdapter);
                if (r == 0) {
                    list.setNoData();
                }
            
    		}
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
    }

    public void setDataCount(int count){
    	this.dataCount = count;
    	if(currentPage==1){
	    	list.setFirstData();
    	}
    }
    
    /**
     * Advances only while below totalPage; on the last page it ends the list's refresh state and
     * picks the no-data toast when dataCount is 0, otherwise the last-page toast.
     */
    public void nextPage() {
    	if(currentPage<totalPage){
    		currentPage++;
    		refreshListView();
    	}else{
    		list.onRefreshComplete();
    		if(dataCount==0){
    			list.setNoData();
    	        UIUtils.toast(this, R.string.no_data_return);
    		}else{
    		   UIUtils.toast(this, R.string.next_error);
    		}
    	}
    }

    /**
     * Page 1 has no earlier page, so both branches reload and a pull-down there just refreshes
     * page 1.
     */
    public void prePage() {
    	if(currentPage>1){
    		currentPage--;
    		refreshListView();
    	}else{
    		refreshListView();
    	}
    }
    /**
     * On page 1 nothing is requested; the refresh state is closed and a message tells whether
     * there is no data or the user is already on the first page.
     */
    public void firstPage() {
        if(currentPage==1){
        	list.onRefreshComplete();
        	if(dataCount==0){
        		list.setNoData();
        		UIUtils.toast(this, R.string.no_data_return);
        	}else{
        		UIUtils.toast(this, R.string.current_error);
        	}
        }else{
        	currentPage=1;
        	refreshListView();
        }
    }
    
    /**
     * 刷新数据
     */
    private void refreshListView() {
    	requestAllAnswersSource();
    }
    /**
     * Runs after onCreate and on each return, so the current page is fetched again without
     * resetting to page 1.
     */
    @Override
    public void onResume(){
    	super.onResume();
    	requestAllAnswersSource();
    }

    @Override
    public void onRefresh() {
    	//上一页
    	prePage();
    }

    @Override
    public void onLoadFirstPage() {
    	//首页
    	firstPage();	
    }

    @Override
    public void onLoadMore() {
    	//下一页
    	nextPage();
    }

}
