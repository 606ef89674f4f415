/*
 * Shows one survey's results. onCreate reads the "voteid" extra, sets the header, and, if the
 * network is up, shows a loading dialog and posts the survey id, user id, timestamp and a hash
 * token to the survey endpoint. The OkHttp callback parses the reply into surveyBase on a worker
 * thread and signals the handler. The handler closes the dialog and fills the title, period,
 * author, answer count and question list on the main thread. surveyBase is shared by the callback,
 * the handler and the participant-row click, and it stays null until a reply has been parsed.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.VoteResultAdapter;
import com.garlaria.knowtheschool_p.base_entity.SurveyBase;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.view.MyScrollView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description:投票详情
 */
public class VoteResultActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;//返回
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)//title
    private TextView name;

    @ViewInject(R.id.scr_list)
    private MyScrollView scr_list;//滑动到顶部
    @ViewInject(R.id.title_tv)
    private TextView title_tv;//标题
    @ViewInject(R.id.time_tv)
    private TextView time_tv;//时间
    @ViewInject(R.id.introduce_tv)
    private TextView introduce_tv;//简介
    @ViewInject(R.id.vote_list)
    private ListView vote_list;//内容显示
    @ViewInject(R.id.tv_number)
    private TextView tv_number;//参与人次数
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.number_rel)//点击
    private RelativeLayout number_rel;
    private Cookie mCookie;
    /**
     * Taken from the "voteid" extra. If the extra is missing this is null, and addVote then sends
     * the text "null" as Id, because id + "" turns null into that string.
     */
    private String vote_id = "";
    /**
     * Written on the OkHttp thread before message 1 is sent, then read by the handler and the row
     * click. While it is null the click does nothing.
     */
    private SurveyBase surveyBase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_result);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("问卷");
        name.setText("问卷结果");
        tv_back.setVisibility(View.VISIBLE);
        vote_id = getIntent().getStringExtra("voteid");
        // Without a network neither the dialog nor the request happens, so surveyBase stays null
        // and the result views keep their layout state.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showLodingDialog(this);
            addVote(vote_id, "true", "false");
        }
        //判断身份登陆
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            number_rel.setVisibility(View.GONE);
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            number_rel.setVisibility(View.VISIBLE);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        number_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surveyBase != null) {
                    // ResultType 0 is the only value treated as success here; any other value
                    // shows the server's message instead.
                    if (surveyBase.getResultType() == 0) {
                        if (surveyBase.getAppendData().getSurvey().getAnswerCount() != 0) {
                            // The publish-user list travels as a Serializable extra, so the cast
                            // throws ClassCastException unless the runtime list is Serializable.
                            startActivity(new Intent(VoteResultActivity.this, UserHeadActivity.class)
                                    .putExtra("publishusers", (Serializable) surveyBase.getAppendData().getSurvey().getPublishUser()));
                        } else {
                            alertWaring("没有人参与问卷", VoteResultActivity.this);
                        }
                    } else {
                        alertWaring(surveyBase.getMessage(), VoteResultActivity.this);
                    }

                }
            }
        });
    }

    /**
     * Loads the survey with its statistics and hands the result to the handler.
     */
    public void addVote(String id, String NeedStatiscInfo, String isDo) {
        // One time value feeds both the timestamp field and the token, so the two always agree
        // within a request.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        builder.add("NeedStatiscInfo", NeedStatiscInfo + "");
        builder.add("isDo", isDo + "");
        // tk is the MD5 of uid and time joined as text; for uid "42" and time 5000 it hashes
        // "425000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXVote/GetVote?uid=" + uid +
                "Id=" + id + "&isDo=false&timestamp=" + time + "&NeedStatiscInfo=false" + "&tk=" + MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXVote/GetVote")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so they only post messages
        // instead of touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure such as a timeout becomes message 0, which shows an error
                // dialog.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {
                    // A non-2xx reply still arrives here and its body is parsed. Any exception
                    // from reading or parsing becomes message 0, and surveyBase is assigned before
                    // message 1 is sent.
                    surveyBase = JSON.parseObject(response.body().string(),
                            SurveyBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * Created in a field initialiser on the main thread, so it binds to the main looper and both
     * cases run there. It overrides dispatchMessage and then passes the message on to the default
     * dispatch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each case closes the loading dialog first, so it closes on failure and
                    // success alike.
                    CloseLodingDialog();
                    alertErrorDialog("Error!", VoteResultActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (surveyBase.getResultType() == 0) {
                        scr_list.setVisibility(View.VISIBLE);
                        tv_number.setText(surveyBase.getAppendData().getSurvey().getAnswerCount() + "");
                        introduce_tv.setText(surveyBase.getAppendData().getSurvey().getContents());
                        title_tv.setText(surveyBase.getAppendData().getSurvey().getTitle());
                        name_tv.setText(surveyBase.getAppendData().getSurvey().getCreateByName());
                        // The period reads as begin time, "～", end time; begin A and end B give
                        // "A～B".
                        time_tv.setText(surveyBase.getAppendData().getSurvey().getBeginTime() + "～" + surveyBase.getAppendData().getSurvey().getEndTime());
                        // The adapter receives the question list together with the survey's total
                        // user count.
                        vote_list.setAdapter(new VoteResultAdapter(VoteResultActivity.this, surveyBase.getAppendData().getQuetions(), surveyBase.getAppendData().
                                getSurvey().getAllUserCount()));
                        // The list sits inside the scroll view. After Utils.setListViewHeight
                        // runs, dropping the list's focus and scrolling to (0, 0) leave the page
                        // at its top.
                        Utils.setListViewHeight(vote_list);
                        vote_list.setFocusable(false);
                        scr_list.smoothScrollTo(0, 0);
                    } else {
                        alertErrorDialog(surveyBase.getMessage(), VoteResultActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPageEnd call in onPause under the same page name.
        MobclickAgent.onPageStart("VoteResultActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoteResultActivity");
        MobclickAgent.onPause(this);
    }

}
