/*
 * Shows one question, passed as the "jsondata" JSON extra, above a paged list of its answers, and
 * lets a logged-in user post an answer from a bottom popup. Every onResume calls
 * requestAllAnswersSource for currentPage. initAllAnswersListSource and setDataCount take response
 * data and update the list, the page count and the answer counters. ExtendListView pull actions
 * map to prePage, firstPage and nextPage, which move currentPage and request again. Tapping an
 * answer opens AnswerOfQuestionActivity; deleting one goes through a confirmation dialog.
 */
package com.valrolix.platform.activity.interaction;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.adapter.AllAnswersListAdapter;
import com.valrolix.platform.baselist.ExtendListView;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllAnswersActivity extends BaseActivity implements View.OnClickListener, ExtendListView.IXListViewListener {

    private TextView my_name, my_question, my_question_content, question_solvedLayout, comment_count, answer_count;

    /**
     * Answers of the page last loaded; null until the first response, and read by the item click
     * handler.
     */
    private JSONArray jsonArray = null;
    private JSONObject jsonObject;

    private AllAnswersListAdapter listItemAdapter;
    /**
     * Passed on to AnswerOfQuestionActivity; a value of 1 also adds the user's UID to the list
     * request.
     */
    private int Source = 0;
    public ExtendListView list;
    private EditText Comment = null;
    private PopupWindow mPopupWindow;
    private View mPopView;
    /**
     * Carries the id from deleteSelectAnswer to deleteListener, which runs later and has no other
     * way to learn it.
     */
    private int deleteAnswerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_answers_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.all_answers), 0, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("jsondata")) {
                try {
                    jsonObject = new JSONObject(bundle.getString("jsondata"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey("Source")) {
                Source = bundle.getInt("Source");
            }
        }
        initView();
        initCommonSource();
    }

    private void initView() {
        question_solvedLayout = (TextView) findViewById(R.id.question_solvedLayout);
        my_name = (TextView) findViewById(R.id.my_name);
        my_question = (TextView) findViewById(R.id.my_question);
        comment_count = (TextView) findViewById(R.id.comment_count);
        answer_count = (TextView) findViewById(R.id.answer_count);
        my_question_content = (TextView) findViewById(R.id.my_question_content);
        list = (ExtendListView) findViewById(R.id.all_answers_list);

        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                intent.setClass(GetAllAnswersActivity.this, AnswerOfQuestionActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is shifted down by one before indexing jsonArray, so
                // position 1 opens the first answer of the loaded page.
                bundle.putString("jsonObject", jsonArray.optJSONObject(arg2 - 1).toString());
                bundle.putInt("Source", Source);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listItemAdapter = new AllAnswersListAdapter(this, new JSONArray());
        list.setAdapter(listItemAdapter);

        findViewById(R.id.i_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 is treated as not logged in and gets an error toast instead of
                // the popup.
                if (UIUtils.getId() != 0) {
                    showFileOperateBottomPop();
                } else {
                    UIUtils.toast(GetAllAnswersActivity.this, R.string.error_no_login);
                }
            }
        });
    }

    private void showFileOperateBottomPop() {
        // A new popup is inflated on every tap, and Comment is rebound to the new view each time.
        mPopView = LayoutInflater.from(this).inflate(R.layout.fragment_answer_pop, null);
        mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000011")));
        View v = (View) mPopView.findViewById(R.id.fragment_answer_pop);
        v.getBackground().setAlpha(99);
        Comment = (EditText) mPopView.findViewById(R.id.EmendInfo);
        // The save button reports to this activity's onClick, which routes it to schemeComment.
        mPopView.findViewById(R.id.bar_save).setOnClickListener(GetAllAnswersActivity.this);
        mPopView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        mPopupWindow.setFocusable(true);
        // Sets the popup to the full screen size, replacing the FILL_PARENT and WRAP_CONTENT given
        // to the constructor; the popup is anchored under devide_line.
        mPopupWindow.setWidth(UIUtils.SCREEN_WIDTH);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setHeight(UIUtils.SCREEN_HEIGHT);
        mPopupWindow.showAsDropDown(findViewById(R.id.devide_line));
        mPopupWindow.update();
    }

    public void setPopupWindowShow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void schemeComment() {
        // Comment is assigned only when the popup is built, and the bar_save that triggers this
        // lives in that popup. Blank text gets an error toast; otherwise PID and the text go out
        // as request "010" with code 40.
        if (Comment.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_answer_content);
        } else {
            HashMap<String, Object> formParams = new HashMap<String, Object>();
            formParams.put("PID", jsonObject.optInt("PID"));
            formParams.put("PAContent", Comment.getText().toString());
            new SyncTask(this, formParams, "010", 40, R.string.saving).execute();
        }
    }

    private void initCommonSource() {

        if (jsonObject != null) {
            my_name.setText(jsonObject.optString("Name"));
            my_question.setText(jsonObject.optString("PTitle"));
            my_question_content.setText(jsonObject.optString("PContent"));
            question_solvedLayout.setText("发布时间：" + jsonObject.optString("created_at"));
        }
    }

    public void requestAllAnswersSource() {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        // UID is added only when Source is 1. currentPage and pageSize are not declared in this
        // class, so they are inherited.
        if (Source == 1) {
            formParams.put("UID", UIUtils.getId());
        }
        formParams.put("PID", jsonObject.optInt("PID"));
        formParams.put("PageIndex", currentPage);
        formParams.put("PageSize", pageSize);
        new SyncTask(this, formParams, "009", 39).execute();
    }

    public void deleteSelectAnswer(int id) {
        // The id must be stored before the dialog opens, because deleteListener reads it from this
        // field when it fires.
        deleteAnswerID = id;
        openAppUpdateDialog(this, deleteListener, "刪除", "确认要删除您的这条回答吗");
    }

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteSelectAnswerByID(deleteAnswerID);
        }
    };

    public void deleteSelectAnswerByID(int id) {
        HashMap<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("UID", UIUtils.getId());
        formParams.put("PAID", id);
        // Sends the current user's UID with the answer id as request "119", code 126.
        new SyncTask(this, formParams, "119", 126).execute();
    }

    public void initAllAnswersListSource(JSONObject jsonObject) {

        try {
            if (jsonObject != null) {
                // Count is the total number of answers, not the size of this page. A missing List
                // or a Count of 0 gives an empty array.
                int size = jsonObject.optInt("Count");
                if (jsonObject.has("List") && size > 0) {
                    jsonArray = (JSONArray) jsonObject.get("List");
                } else {
                    jsonArray = new JSONArray();
                }
                // Rounds up to whole pages and never drops below 1. With a page size of 10, Count
                // 25 gives 2 full pages plus a partial page, so 3; Count 0 gives 0, which is
                // raised to 1.
                totalPage = size % pageSize == 0 ? (size / pageSize) : (size / pageSize) + 1;
                if (totalPage == 0) {
                    totalPage = 1;
                }

                listItemAdapter.setListSource(jsonArray);
                listItemAdapter.notifyDataSetChanged();
                if (size == 0) {
                    list.setNoData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the total and updates the counters. With 0, only answer_count changes, and
     * comment_count keeps its previous text. On page 1 the list is also told it holds its first
     * data.
     */
    public void setDataCount(int count) {
        dataCount = count;

        if (dataCount > 0) {
            answer_count.setText(dataCount + "条回答信息");
            comment_count.setText(dataCount + "条回答");
        } else {
            answer_count.setText("暂无回答信息");
        }
        if (currentPage == 1) {
            list.setFirstData();
        }
    }

    public void nextPage() {
        // Advances and reloads while pages remain. On the last page it ends the pull and reports
        // either no data (count 0) or that there is no next page.
        if (currentPage < totalPage) {
            currentPage++;
            UIUtils.toast(this, "当前第" + currentPage + "页，共" + totalPage + "页");
            refreshListView();
        } else {
            list.onRefreshComplete();
            if (dataCount == 0) {
                list.setNoData();
                UIUtils.toast(this, R.string.no_data_return);
            } else {
                UIUtils.toast(this, R.string.next_error);
            }
        }
    }

    /**
     * Pull-to-refresh lands here: past page 1 it steps back a page, and on page 1 it reloads that
     * page, so a request is always sent.
     */
    public void prePage() {
        if (currentPage > 1) {
            currentPage--;
            refreshListView();
        } else {
            refreshListView();
        }
    }

    /**
     * Reloads only when not already on page 1; on page 1 it just ends the pull and shows a no-data
     * or already-first message.
     */
    public void firstPage() {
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
            refreshListView();
        }
    }

    private void refreshListView() {
        requestAllAnswersSource();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate means the list is fetched again every time the
        // screen comes back to the foreground.
        requestAllAnswersSource();
    }

    @Override
    public void onClick(View v) {
        // Only bar_save is handled, and this listener is registered only on the popup's save
        // button.
        switch (v.getId()) {
            case R.id.bar_save:
                schemeComment();
                break;
        }

    }

    @Override
    public void onRefresh() {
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

}
