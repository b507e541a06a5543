/*
 * Lets the user review and adjust the work time of each record for a support item (SID from the
 * intent) before marking it finished. onCreate reads SID and binds the list and adapter, then
 * refreshListView sends a SyncTask request. initTable turns a returned List into SupportCount
 * rows. The adapter's plus and minus buttons report the row position through the view tag to
 * listener, which edits that row's count in supportArrayList. The finish button makes
 * supportFinish send every row's SFID and work time back as a JSON array.
 */
package com.valrolix.platform.activity.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.SupportCountListAdapter;
import com.valrolix.platform.bean.SupportCount;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportFinishActivity extends BaseActivity implements
        View.OnClickListener {
    public ListView support_list;
    private SupportCountListAdapter support_ListAdapter;
    private JSONArray supportCounArray;
    /**
     * The backing list shared with the adapter; the plus/minus listener edits it in place and
     * supportFinish reads it.
     */
    ArrayList<SupportCount> supportArrayList = new ArrayList<SupportCount>();
    /**
     * Stays 0 when the intent carries no SID extra.
     */
    private int SID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_finish_layout);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("SID")) {
                    SID = bundle.getInt("SID", 0);
                }
            }
        }
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home,
                R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.support_finish), 0, true);
        getActivityHelper().setActionNullBarIconButton(0,
                R.string.description_home, 0, "");
        initView();
        refreshListView();
    }

    private void initView() {
        support_list = (ListView) findViewById(R.id.count_list);
        support_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        support_ListAdapter = new SupportCountListAdapter(this, supportArrayList);
        support_list.setAdapter(support_ListAdapter);
        // One listener handles both buttons and tells them apart by view id.
        support_ListAdapter.setOnAddNum(listener);
        support_ListAdapter.setOnSubNum(listener);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:  //响应完毕
                supportFinish();
                break;
        }
    }

    public void refreshListView() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("SID", SID);
        new SyncTask(SupportFinishActivity.this, formParams,
                "115", 122).execute();
    }

    /**
     * Each List element becomes one row: SFID goes into the SID field and workTime into the count,
     * plus type, content, time and Name. A null object or one without List keeps the previous
     * array, or an empty one on the first call. Rows are appended to supportArrayList rather than
     * replacing it.
     */
    public void initTable(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("List")) {
                supportCounArray = jsonObject.optJSONArray("List");
            }
        }
        if (supportCounArray == null) {
            supportCounArray = new JSONArray();
        }
        for (int i = 0; i < supportCounArray.length(); i++) {
            JSONObject jsonObject1 = supportCounArray.optJSONObject(i);
            SupportCount supportCount = new SupportCount();
            supportCount.setSID(jsonObject1.optInt("SFID"));
            supportCount.setSCount(jsonObject1.optInt("workTime"));
            supportCount.setSFType(jsonObject1.optInt("SFType"));
            supportCount.setSFContent(jsonObject1.optString("SFContent"));
            supportCount.setSFTime(jsonObject1.optString("SFTime"));
            supportCount.setSPName(jsonObject1.optString("Name"));
            supportArrayList.add(supportCount);
        }
        // The adapter is handed the same list again, then redrawn.
        support_ListAdapter.initAdapterSource(supportArrayList);
        support_ListAdapter.notifyDataSetChanged();
    }

    // 监听加减号点击事件
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is expected to hold the row position as an Integer; any other tag is
            // ignored.
            Object tag = v.getTag();
            int key = v.getId();

            switch (key) {
                case R.id.minus:
                    if (tag != null && tag instanceof Integer) {
                        int position = (Integer) tag;
                        SupportCount jsonObject = supportArrayList.get(position);
                        int num = jsonObject.getSCount();
                        // A tap only lowers a count above 1: 2 becomes 1, while a count of 1 or
                        // less stays as it is.
                        if (num > 1) {
                            num--;
                            supportArrayList.get(position).setSCount(num);
                            support_ListAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case R.id.add:

                    if (tag != null && tag instanceof Integer) {

                        int position = (Integer) tag;
                        SupportCount jsonObject = supportArrayList.get(position);
                        int num = jsonObject.getSCount();
                        // No upper bound is applied when incrementing.
                        ++num;
                        supportArrayList.get(position).setSCount(num);
                        support_ListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends one object per row pairing SFID with the current work time, e.g.
     * [{"SFID":7,"workTime":3}], so the ids read in initTable go back unchanged with the edited
     * counts.
     */
    public void supportFinish() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < supportArrayList.size(); i++) {
                SupportCount jsonObject1 = supportArrayList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SFID",jsonObject1.getSID());
                jsonObject.put("workTime", jsonObject1.getSCount());
                jsonArray.put(jsonObject);
            }
            new SyncTask(SupportFinishActivity.this, jsonArray.toString(),
                    "116",
                    124).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
