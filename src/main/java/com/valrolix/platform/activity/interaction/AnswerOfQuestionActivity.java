/*
 * Shows one answer, passed as the "jsonObject" JSON extra, with its author and text. It offers an
 * adopt button only when opened with Source 2 for an answer whose Adopt is 0; pressing that button
 * sends the answer's PID and PAID through SyncTask.
 */
package com.valrolix.platform.activity.interaction;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.service.SyncTask;
import com.valrolix.platform.util.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerOfQuestionActivity extends BaseActivity {
    private JSONObject jsonObject;
    /**
     * Stays 0 when the extra is missing; only 2 makes the adopt button possible.
     */
    private int Source;
    private TextView answer_person,answer,operate_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_of_question_layout);
        getActivityHelper().setActionBarIconButton(R.drawable.ic_title_home, R.string.description_home, 0, "");
        getActivityHelper().setActionBarTitle(getString(R.string.answer_of_question), 0, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("jsonObject")) {
                try {
                    jsonObject=new JSONObject(bundle.getString("jsonObject"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(bundle.containsKey("Source")){
                Source=bundle.getInt("Source",0);
            }
        }
        answer_person = (TextView) findViewById(R.id.answer_person);
        answer = (TextView) findViewById(R.id.answer);
        operate_button = (TextView) findViewById(R.id.operate_button);
        // An adopted answer (Adopt 1) never gets the button. Otherwise it appears only for Source
        // 2 with Adopt 0, so any other Adopt value or a missing record also hides it.
        if(jsonObject!=null&&jsonObject.optInt("Adopt")==1){
            operate_button.setText(R.string.adopted);
            operate_button.setVisibility(View.GONE);
        }
        else {
            if(Source==2&&jsonObject!=null&&jsonObject.optInt("Adopt")==0) {
                operate_button.setVisibility(View.VISIBLE);
                operate_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answerAdopt();
                    }
                });
            }else {
                operate_button.setVisibility(View.GONE);
            }
        }
        if(jsonObject!=null) {
            // An empty or missing Name falls back to the anonymous label.
            answer_person.setText(jsonObject.optString("Name").length() > 0 ? jsonObject.optString("Name") : "匿名：");
            // In text containing "<", each "<br/>" becomes a line break followed by the same
            // eight-space indent that starts the first line, so every line is indented alike;
            // other text is shown as is after the indent.
            if(jsonObject.optString("PAContent").contains("<")) {
                answer.setText("        " + jsonObject.optString("PAContent").replaceAll("<br/>", "\n        "));
            }
            else{
                answer.setText("        " + jsonObject.optString("PAContent"));
            }
        }
    }
    private void answerAdopt(){
        HashMap<String,Object> formParams=new HashMap<String,Object>();
        // Sent as request "077" with code 9; both ids come from the shown record, and optInt
        // yields 0 for a missing one.
        formParams.put("PID",jsonObject.optInt("PID"));
        formParams.put("PAID",jsonObject.optInt("PAID"));
        new SyncTask(this,formParams,"077",9).execute();
    }
}
