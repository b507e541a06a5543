/*
 * Collects a question title, body and optional reward from the user and submits them through
 * SyncTask as request "011". Before sending, the reward is checked against the user's current
 * points from UIUtils, which are also shown in your_points when the screen opens.
 */
package com.valrolix.platform.activity.interaction;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;
import com.valrolix.platform.util.UIUtils;

import java.util.HashMap;

/**
 * 提交我的问题Activity
 */
public class CommitQuestionActivity extends BaseActivity {
    private EditText Title, Question, Wealth, your_points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_question_layout);

        Question = (EditText) findViewById(R.id.Question);
        Title = (EditText) findViewById(R.id.Title);
        Wealth = (EditText) findViewById(R.id.Wealth);
        your_points = (EditText) findViewById(R.id.your_points);
        your_points.setText("" + UIUtils.getPoints());
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitQuestion();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitQuestionActivity.this.finish();
            }
        });
    }

    public void commitQuestion() {
        // Checks run in the order title, content, reward, and the first failure shows its message
        // and sends nothing. Whitespace-only input counts as empty.
        if (Title.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_question_no_title);
        } else if (Question.getText().toString().trim().length() == 0) {
            UIUtils.toast(this, R.string.error_question_no_content);
        } else {
            HashMap<String, Object> formParams = new HashMap<String, Object>();
            formParams.put("PTitle", Title.getText().toString());
            formParams.put("PContent", Question.getText().toString());
            // A blank reward is sent as the integer 0. A given reward must parse as an int and not
            // exceed the current points; with 50 points, "60" is rejected and "30" is accepted.
            if (Wealth.getText().toString().trim().length() > 0) {
                int wealth;
                try {
                    wealth=Integer.parseInt(Wealth.getText().toString().trim());
                } catch (NumberFormatException e) {
                    UIUtils.toast(this,"悬赏分值格式不正确");
                    return;
                }
                if(wealth>UIUtils.getPoints()){
                    UIUtils.toast(this,"您当前分值为"+UIUtils.getPoints()+"，悬赏分值不能大于当前分值");
                    return;
                }else{
                    // The untrimmed text goes into the request rather than the parsed int, so
                    // Wealth is a String here but an Integer 0 in the blank case.
                    formParams.put("Wealth", Wealth.getText().toString());
                }
            } else {
                formParams.put("Wealth", 0);
            }

            new SyncTask(this, formParams, "011", 9).execute();
        }
    }


}
