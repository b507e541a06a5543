/*
 * Shows a searchable, paged list of people and returns the one the user taps to the calling
 * screen. A search from the keyboard or the select button resets to page 1 and sends a SyncTask
 * request carrying the name filter and paging values. initTable takes a response object holding a
 * "List" array and a "Count", and refreshes the adapter and page total. The list's refresh,
 * load-more and first-page callbacks go to prePage, nextPage and firstPage. These share
 * currentPage, pageSize, totalPage and dataCount, which are inherited from BaseActivity.
 */
package com.valrolix.platform.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.PersonListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonQueryActivity extends BaseActivity implements View.OnClickListener, ExtendListView.IXListViewListener {

    private PersonListAdapter customerListAdapter;
    public ExtendListView list;
    private EditText search_value;
    /**
     * Last submitted search term; every page request reuses it, and a blank value sends no name
     * filter.
     */
    private String searchName = "";

    private JSONObject terminalInfoJson = null;
    /**
     * Rows of the page currently shown; each response that carries "List" replaces it, and row
     * clicks index into it.
     */
    private JSONArray customerJsonArray = null;

    /**
     * Selection handed back by finish; it stays 0 and "" if no row was tapped.
     */
    public int PersonID = 0;

    public String PersonName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_query_layout);

        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, Menu.NONE, "");
        getActivityHelper().setActionBarTitle("客户经理", 0, true);
        getActivityHelper().setActionNullBarIconButton(Menu.NONE, R.string.description_home, Menu.NONE, "");

        initView();
        initTableSource();
    }

    protected void initView() {
        search_value = (EditText) this.findViewById(R.id.search_value);
        search_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The null check is needed because editor actions can arrive without a KeyEvent;
                // either the send action or Enter starts a fresh search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchName = search_value.getText().toString();
                    currentPage = 1;
                    initTableSource();
                    handled = true;
                }
                return handled;
            }
        });

        list = (ExtendListView) this.findViewById(R.id.Customer_ListView);
        //设置可以上拉刷新
        list.setPullLoadEnable(true);
        // This activity receives the list's refresh, load-more and first-page callbacks.
        list.setXListViewListener(this);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        customerListAdapter = new PersonListAdapter(this, new JSONArray());
        list.setAdapter(customerListAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // the list has a header row, so data rows start at position 1
                    terminalInfoJson = customerJsonArray.getJSONObject(position - 1);
                    // optInt yields 0 when "crid" is absent, while getString throws when "crname"
                    // is absent, which leaves PersonName at its earlier value.
                    PersonID = terminalInfoJson.optInt("crid");
                    PersonName = terminalInfoJson.getString("crname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the result holds whatever id and name were
                // set before the failure.
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                // Clears the rows before the request, but the adapter keeps its old data until
                // initTable runs.
                customerJsonArray = new JSONArray();
                currentPage = 1;
                searchName = search_value.getText().toString();
                initTableSource();
                break;
        }

    }

    /**
     * 表格数据请求
     */
    private void initTableSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();

        // A whitespace-only term sends no "cpname", while a non-blank term is sent untrimmed.
        if (searchName.trim().length() > 0) {
            formParams.put("cpname", searchName);
        }
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);

        // Only starts the request; the list changes when initTable is given the response.
        new SyncTask(this, formParams, "066", 74).execute();
    }

    /**
     * Example: on page 2 of 3 it moves to page 3, shows "当前第3页，共3页" and requests it. On the last
     * page it stops the refresh indicator and shows either the no-data message (when dataCount is
     * 0) or next_error.
     */
    public void nextPage() {
        if (currentPage < totalPage) {
            currentPage++;
            UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
            initTableSource();
        } else {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(this, R.string.no_data_return);
            } else
                UIUtils.toast(this, R.string.next_error);
        }
    }

    /**
     * Both branches reload, so on page 1 a pull-to-refresh requests page 1 again.
     */
    public void prePage() {
        if (currentPage > 1) {
            currentPage--;
            initTableSource();
        } else {
            initTableSource();
        }
    }

    /**
     * From a later page it jumps to page 1; on page 1 it only reports no data or current_error.
     */
    public void firstPage() {
        if (currentPage == 1) {
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(this, R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.current_error);
            }
        } else {
            currentPage = 1;
            initTableSource();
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

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
        // setFirstData is called only for page 1 results.
        if (currentPage == 1) {
            list.setFirstData();
        }
    }

    /**
     * 处理表格数据
     *
     * @param jsonObject
     */
    public void initTable(JSONObject jsonObject) {
        // Clearing the box keeps the stored search term, so later pages still carry "cpname".
        search_value.setText("");
        try {
            if (jsonObject != null) {
                // A response lacking "List" or "Count" keeps the previous rows or count.
                if (jsonObject.has("List"))
                    customerJsonArray = (JSONArray) jsonObject.get("List");
                if (jsonObject.has("Count"))
                    dataCount = jsonObject.getInt("Count");
            }

            if (customerJsonArray == null)
                customerJsonArray = new JSONArray();
            // Ceiling division: 45 rows with pageSize 20 give 45 / 20 + 1 = 3 pages, and 40 rows
            // give 2. A count of 0 is raised to 1 page, so nextPage treats an empty result as the
            // last page.
            totalPage = dataCount % pageSize == 0 ? dataCount / pageSize : dataCount / pageSize + 1;
            if (totalPage == 0)
                totalPage = 1;
            customerListAdapter.setListSource(customerJsonArray);

            customerListAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Every exit path runs through here, so the caller always gets RESULT_OK with "PersId" and
        // "PersName", even when nothing was picked.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PersId", PersonID);
        bundle.putString("PersName", PersonName);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        // listIndex is reset to -1 before the activity closes.
        UIUtils.listIndex = -1;
        super.finish();
    }

}
