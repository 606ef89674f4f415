/*
 * Shows one in-progress survey and submits the user's answers. onCreate reads the "voteid" extra
 * and, when the network is available, calls addVote. Its background OkHttp callback parses the
 * reply into surveyBase and posts message 1 to handler, which fills the header views and the
 * question list on the UI thread. The submit button turns the questions' checked choices into one
 * encoded string and passes it to commit, whose reply lands in base_entity and message 2. Message
 * 0 reports any network or parse failure, and the loading dialog opened before each request is
 * closed in every handler branch.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.VoteIngAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.SurveyBase;
import com.garlaria.knowtheschool_p.entity.Choices;
import com.garlaria.knowtheschool_p.entity.Quetions;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.view.MyScrollView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投票（进行中）
 */
public class VoteIngActivity extends BaseActivity {
    /**
     * Holds the signed-in user's data; its shared preferences supply the UserId sent as uid in
     * both requests.
     */
    private Cookie mCookie;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;

    /**********************************
     * 网络
     ********************************************/

    private String vote_id = "";
    /**
     * Set from the background callback of addVote and read on the UI thread by handler and the
     * submit listener; it stays null until the first reply parses.
     */
    private SurveyBase surveyBase;

    /**********************************
     * 内容
     ********************************************/
    @ViewInject(R.id.introduce_tv)
    private TextView introduce_tv;

    @ViewInject(R.id.name_tv)
    private TextView name_tv;

    @ViewInject(R.id.time_tv)
    private TextView time_tv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.vote_list)
    private ListView vote_list;

    @ViewInject(R.id.scr_list)
    private MyScrollView scr_list;
    /**
     * Parsed reply of commit, read only by handler message 2.
     */
    private Base_Entity base_entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_ing);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("问卷");
        name.setText("问卷详情");
        tv_add.setText("提交");
        tv_add.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
        // Both request flags are the string "true"; without network no request is sent and the
        // page keeps its layout's initial state.
        vote_id = getIntent().getStringExtra("voteid");
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showLodingDialog(this);
            addVote(vote_id, "true", "true");
        }
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the survey has loaded or when its reply had no appended
                // data.
                if (surveyBase == null || surveyBase.getAppendData() == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                // Questions are walked in list order, so the first one with no checked choice is
                // the one reported, numbered from 1.
                for (int i = 0; i < surveyBase.getAppendData().getQuetions().size(); i++) {
                    boolean flag = false;
                    for (int k = 0; k < ((Quetions) surveyBase.getAppendData().getQuetions().get(i)).getChoices().size(); k++) {
                        if (((Choices) ((Quetions) surveyBase.getAppendData().getQuetions().get(i)).getChoices().get(k)).isCheck()) {
                            flag = true;
                            // Each checked choice adds one record of question id, item id and
                            // choice id, joined by ",:," and ended by ",:,!*!". For ids 12, 5 and
                            // 7 that is "12,:,5,:,7,:,!*!", and a question with two checked
                            // choices adds two records.
                            sb.append(((Quetions) surveyBase.getAppendData().getQuetions().get(i)).getSurveyQuestionId() + ",:," + ((Quetions) surveyBase.getAppendData().getQuetions().get(i)).getSurveyQuestionItemId() + ",:," + ((Choices) ((Quetions) surveyBase.getAppendData().getQuetions().get(i)).getChoices().get(k)).getSurveyQuestionItemChoiceId() + ",:,!*!");
                        }
                    }
                    if (!flag) {
                        // Stops the whole submission, so nothing is sent until every question has
                        // at least one checked choice.
                        alertWaring("请填写第" + (i + 1) + "题", VoteIngActivity.this);
                        return;
                    }
                    Log.e("TAG", sb.toString());
                }
                // Drops the final three characters, the "!*!" of the last record, so
                // "12,:,5,:,7,:,!*!" becomes "12,:,5,:,7,:,".
                String result = sb.substring(0, sb.length() - 3);
                Log.e("TAG", result);

                showLodingDialog(VoteIngActivity.this);
                // Sends the survey record id as Id and its survey id separately, both turned into
                // strings.
                commit("" + surveyBase.getAppendData().getSurvey().getId(), "" + surveyBase.getAppendData().getSurvey().getSurveyId(), result);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Created as a field on the thread that builds the activity, so the OkHttp callbacks, which
     * run on other threads, use it to hand results back to the views. A what of 0 means failure, 1
     * means the survey has loaded and 2 carries the submit reply.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", VoteIngActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 marks success; any other value shows the server's message
                    // instead.
                    if (surveyBase.getResultType() == 0) {
                        scr_list.setVisibility(View.VISIBLE);
                        introduce_tv.setText(surveyBase.getAppendData().getSurvey().getContents());
                        title_tv.setText(surveyBase.getAppendData().getSurvey().getTitle());
                        name_tv.setText(surveyBase.getAppendData().getSurvey().getCreateByName());
                        time_tv.setText(surveyBase.getAppendData().getSurvey().getBeginTime() + "～" + surveyBase.getAppendData().getSurvey().getEndTime());
                        vote_list.setAdapter(new VoteIngAdapter(VoteIngActivity.this, surveyBase.getAppendData().getQuetions()));
                        // Sizes the list to its full content height so it can sit inside the
                        // scroll view; focus is then removed and the scroll reset to the top.
                        Utils.setListViewHeight(vote_list);
                        vote_list.setFocusable(false);
                        scr_list.smoothScrollTo(0, 0);
                    } else {
                        alertErrorDialog(surveyBase.getMessage(), VoteIngActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (base_entity.getResultType() == 0) {
                        // Broadcasts with refresh set to true so whichever receiver listens for
                        // this action can reload, then closes this page.
                        Intent mIntent = new Intent("com.pahtent.knowtheschool_p.ui.VoteActivity");
                        mIntent.putExtra("refresh", true);
                        sendBroadcast(mIntent);
                        VoteIngActivity.this.finish();
                    } else {
                        alertErrorDialog(base_entity.getMessage(), VoteIngActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Posts the answers as a form, building a new client on each call. The reply or failure comes
     * back only through handler.
     */
    public void commit(String id, String SurveyId, String AnswerData) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", "" + id);
        builder.add("AnswerData", "" + AnswerData);
        builder.add("SurveyId", "" + SurveyId);

        // The token is the MD5 of uid followed by the same timestamp sent above, so uid "42" at
        // time 1000 hashes "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXVote/PublishAnswer?uid=" + uid
                + "&Id=" + id
                + "&AnswerData=" + AnswerData
                + "&timestamp=" + time + "&SurveyId=" + SurveyId);
        Request request = new Request.Builder().url("http://api.example/V2.2/JXVote/PublishAnswer").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Reading the body or parsing it may throw; either way a message is posted, so
                    // the loading dialog still closes.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Loads one survey with its questions by id and signs the form the same way as commit;
     * NeedStatiscInfo and isDo are passed through as given.
     */
    public void addVote(String id, String NeedStatiscInfo, String isDo) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", "" + id);
        builder.add("NeedStatiscInfo", "" + NeedStatiscInfo);
        builder.add("isDo", "" + isDo);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder().url("http://api.example/V2.2/JXVote/GetVote").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Assigns the shared field before posting message 1 so the handler sees the
                    // parsed survey.
                    surveyBase = JSON.parseObject(response.body().string(), SurveyBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("VoteIngActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoteIngActivity");
        MobclickAgent.onPause(this);
    }
}
