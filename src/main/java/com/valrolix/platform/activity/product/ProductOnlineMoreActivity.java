/*
 * Lists activity-area products page by page in an ExtendListView. Pull-down, load-more and
 * first-page gestures are mapped to page moves that re-request the current page through SyncTask.
 * currentPage, totalPage, pageSize and dataCount are inherited fields shared by the request
 * builder and the paging methods. initSource takes a response object with "List" and "Count",
 * refreshes the single adapter created in initView and recomputes totalPage. setDataCount updates
 * the count that the paging toasts rely on. onResume requests the current page again each time the
 * screen returns.
 */
package com.valrolix.platform.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.ProductListNewAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOnlineMoreActivity extends BaseActivity implements
        ExtendListView.IXListViewListener, View.OnClickListener {

    /**
     * Pull-to-load is enabled, and this activity receives the list's refresh, load-more and
     * first-page callbacks.
     */
    public ExtendListView list;
    private ProductListNewAdapter listItemAdapter;

    private JSONArray jsonArray = null; // 返回的内容


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_online_more_layout);


        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle("活动专区", 0, true);
        getActivityHelper().setActionNullBarIconButton(0,
                R.string.description_home, 0, "");

        initView();
    }

    private void initView() {
        list = (ExtendListView) findViewById(R.id.weibolist_weiboList);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        list.setChoiceMode(ExtendListView.CHOICE_MODE_SINGLE);
        // One adapter is created here with an empty array. Later pages replace its contents
        // through initAdapterSource rather than building a new adapter.
        listItemAdapter = new ProductListNewAdapter(this, this, new JSONArray());
        list.setAdapter(listItemAdapter);
    }


    /**
     * 规划载入
     */
    public void requestSchemeOnlineSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);

        new SyncTask(ProductOnlineMoreActivity.this, formParams, "117", 22)
                .execute();

    }

    private void toSchemeOnlineLookActivity(JSONObject jsonObject) {
        /** 生成的活动请求Url*/
        String requestUrl = UIUtils.PRODUCT_URL + jsonObject.optInt("PID");

        Intent noticeLook = new Intent(ProductOnlineMoreActivity.this,
                ProductLookActivity.class);
        noticeLook.putExtra("requestUrl", requestUrl);
        noticeLook.putExtra("jsonObject", jsonObject.toString());
        startActivity(noticeLook);
    }

    /**
     * If the response has no "List", jsonArray keeps the previous page's rows, and those are
     * handed to the adapter again.
     */
    public void initSource(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {

                if (jsonObject.has("List")) {
                    jsonArray = (JSONArray) jsonObject.get("List");
                }
                /** 获取数据条数 */
                int _dataCount = jsonObject.optInt("Count");
                /** 计算总页数 */

                totalPage = _dataCount % pageSize == 0 ? _dataCount / pageSize : _dataCount / pageSize + 1;
                if (totalPage == 0)
                    totalPage = 1;
                listItemAdapter.initAdapterSource(jsonArray);
                listItemAdapter.notifyDataSetChanged();
                // An empty result puts the list into its no-data state, but the adapter has still
                // been refreshed.
                if (_dataCount == 0) {
                    list.setNoData();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The "select" control resets paging to page 1 and reloads.
        switch (v.getId()) {
            case R.id.select:
                currentPage = 1;
                refreshListView();
                break;


            default:
                break;

        }

    }


    /**
     * Stores the item count used by nextPage and firstPage for their no-data toasts. On page 1 the
     * list is also told it is showing first data.
     */
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
        if (currentPage == 1)
            list.setFirstData();
    }

    public void nextPage() {
        // Moves forward only while pages remain and shows a "page X of Y" toast. On the last page
        // the list's refresh state is ended and one of two toasts is shown: no data if dataCount
        // is 0, otherwise "no next page".
        if (currentPage < totalPage) {
            currentPage++;

            UIUtils.toast(ProductOnlineMoreActivity.this, "当前第"
                    + currentPage + "页，共" + totalPage + "页");
            refreshListView();
        } else {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(ProductOnlineMoreActivity.this,
                        R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.next_error);
            }
        }
    }


    public void prePage() {
        // Steps back one page when possible. On page 1 it reloads page 1, so a pull-down always
        // triggers a request.
        if (currentPage > 1) {
            currentPage--;

            refreshListView();
        } else {
            refreshListView();
        }
    }


    public void firstPage() {
        // Already on page 1, nothing is requested; only a toast is shown. Otherwise paging jumps
        // back to page 1 and reloads.
        if (currentPage == 1) {
// 如果dataCount为0，则第一页没有数据返回
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(ProductOnlineMoreActivity.this,
                        R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.current_error);
            }
        } else {
            currentPage = 1;
            refreshListView();
        }
    }


    private void refreshListView() {
        requestSchemeOnlineSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestSchemeOnlineSource();

    }

    /**
     * Pull-down is mapped to the previous page, pull-up to the next page, and the first-page
     * gesture to page 1.
     */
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


}
