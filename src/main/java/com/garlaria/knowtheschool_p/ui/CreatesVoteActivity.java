/*
 * Creates a new questionnaire or edits a draft one. The user types a title and an intro, picks an
 * end date with a bottom time selector and picks recipients in ChoiceGroupNumberActivity (request
 * 777); the start date defaults to today. The action text checks the input, then posts a form to
 * the create or update endpoint with OkHttp. The OkHttp callback, which runs off the main thread,
 * stores the parsed BaseVoteEntity in a field and sends a message to the main-thread Handler. On
 * success the Handler opens VoteQuestionListActivity with the vote id and the recipient string,
 * then finishes.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.BaseVoteEntity;
import com.garlaria.knowtheschool_p.entity.DraftVoteList;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CustomEditText;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreatesVoteActivity extends BaseActivity {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView img_add;

    //开始时间
    @ViewInject(R.id.begin_time)
    private RelativeLayout rel_begin_time;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    //结束时间
    @ViewInject(R.id.end_time)
    private RelativeLayout rel_end_time;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;

    @ViewInject(R.id.edt_question_title)
    private CustomEditText edt_question_title;  //标题
    @ViewInject(R.id.edt_question_introduce)
    private CustomEditText edt_question_introduce;  //简介


    @ViewInject(R.id.add_choose_number)
    private RelativeLayout add_choose_number;   //添加接收人

    @ViewInject(R.id.tv_person_number)
    private TextView tv_person_number;  //人数


    private List<JXAddressList> jxAddressLists;
    private List<UsersList> mGroupGetUser;


    private Cookie mCookie = null;
    private boolean isEdit = false;
    private DraftVoteList draftVoteList;

    private TimeSelector timeSelector2;  //开始时间
    private TimeSelector timeSelector;   //结束时间

    private BaseVoteEntity base_entity;
    private BaseVoteEntity base_entity_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creates_vote);
        x.view().inject(this);
        tv_back.setText("问卷");
        name.setText("创建问卷");
        img_add.setText("创建");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);
        edt_question_title.setLength(20);
        edt_question_introduce.setLength(50);
        isEdit = this.getIntent().getBooleanExtra("isEdit", false);
        draftVoteList = (DraftVoteList) this.getIntent().getSerializableExtra("vote");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // The start date defaults to today as yyyy-MM-dd, so a create request passes the
        // start-time check even if the start selector is never used.
        start_time = str;
        tv_start_time.setText(str);
        // Edit mode reads the draft from the "vote" extra and fills the form from it. The start
        // date stays today, not the draft's. members stays empty unless recipients are picked
        // again, and update then posts an empty UserIdsStr.
        if (isEdit) {
            img_add.setText("编辑");
            name.setText("编辑问卷");
            end_time = draftVoteList.getEndTime();
            tv_end_time.setText(draftVoteList.getEndTime());
            tv_start_time.setTextColor(getResources().getColor(R.color.black_deep));
            tv_end_time.setTextColor(getResources().getColor(R.color.black_deep));
            edt_question_title.setText(draftVoteList.getTitle());
            edt_question_introduce.setText(draftVoteList.getContents());
            tv_person_number.setText(draftVoteList.getAllUserCount() + "");
        }

        // Both selectors are built here, after the defaults above, because each reads its start_
        // or end_ fields to set its first selection.
        initdate1();
        initdate2();
        add_choose_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // numall 0 means no recipients have been picked yet, so the picker opens empty.
                // Otherwise the earlier lists go back to the picker so it can show the previous
                // choice. Either way the result returns to onActivityResult with code 777.
                if (numall == 0) {
                    startActivityForResult(new Intent(CreatesVoteActivity.this, ChoiceGroupNumberActivity.class).putExtra("isnumall", false).putExtra("numall", numall), 777);
                } else {
                    startActivityForResult(new Intent(CreatesVoteActivity.this, ChoiceGroupNumberActivity.class).putExtra("isnumall", true).putExtra("numall", numall).putExtra("jxAddressLists", (Serializable) jxAddressLists).putExtra("mGroupGetUser", (Serializable) mGroupGetUser), 777);
                }
            }
        });


        //结束时间
        rel_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelector.show();

            }
        });

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click does nothing and shows no message.
                if (NetWorkUtil.isNetworkAvailable(CreatesVoteActivity.this)) {
                    String title = edt_question_title.getText().toString();
                    String content = edt_question_introduce.getText().toString();
                    // Creating checks in this order: recipients, then title, then start time, then
                    // end time. Editing checks only the title and always sends IsPublish 0.
                    if (!isEdit) {
                        if (!"".equals(members)) {
                            if (title.length() == 0) {
                                alertWaring("请输入标题", CreatesVoteActivity.this);
                            } else if ("".equals(start_time)) {
                                alertWaring("请选择开始时间", CreatesVoteActivity.this);
                            } else if ("".equals(end_time)) {
                                alertWaring("请选择结束时间", CreatesVoteActivity.this);
                            } else {
                                showLodingDialog(CreatesVoteActivity.this);
                                addVote(title, content, start_time, end_time, members);
                            }

                        } else

                        {
                            alertWaring("请选择接收人", CreatesVoteActivity.this);
                        }

                    } else

                    {
                        if (title.length() == 0) {
                            alertWaring("请输入标题", CreatesVoteActivity.this);
                        } else {
                            // The request is sent before the loading dialog is shown. This is
                            // harmless because its result reaches the Handler as a message, and
                            // the main thread handles that only after this click handler returns,
                            // so CloseLodingDialog never runs before showLodingDialog.
                            update(draftVoteList.getId() + "", title, content, start_time, end_time, members, 0);
                            showLodingDialog(CreatesVoteActivity.this);
                        }

                    }


                }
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
     * Recipient count returned by the picker. It is shown as "N人" and sent back to the picker to
     * restore the selection.
     */
    int numall = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the 777 picker is accepted. Any other result, such as backing
        // out, keeps the previous selection.
        if (requestCode == 777 && resultCode == 1) {
            members = data.getStringExtra("members");
            numall = data.getIntExtra("numall", 0);
            // These empty lists are replaced on the next lines by the lists deserialized from the
            // result extras.
            jxAddressLists = new ArrayList<JXAddressList>();
            mGroupGetUser = new ArrayList<UsersList>();
            jxAddressLists = (List<JXAddressList>) data.getSerializableExtra("jxAddressLists");
            mGroupGetUser = (List<UsersList>) data.getSerializableExtra("mGroupGetUser");
            tv_person_number.setText(numall + "人");
        }
    }

    /**
     * Recipient id string from the picker, posted as UserIdsStr and passed on as an extra. An
     * empty value blocks creating a questionnaire.
     */
    String members = "";

    /**
     * Runs on the main thread. what 0 means a network or parse failure, 1 a create result in
     * base_entity and 2 an update result in base_entity_edit. The OkHttp thread writes the field
     * before it sends the message.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", CreatesVoteActivity.this);
                    break;
                case 1:        //创建问卷结果
                    CloseLodingDialog();
                    // ResultType 0 counts as success, and AppendData carries the new vote id for
                    // the question list. Any other value shows the server's message.
                    if (base_entity.getResultType() == 0) {
                        Intent intent = new Intent(CreatesVoteActivity.this, VoteQuestionListActivity.class);
                        intent.putExtra("voteId", base_entity.getAppendData());
                        intent.putExtra("UserIdsStr", members);
                        startActivity(intent);
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(), CreatesVoteActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (base_entity_edit.getResultType() == 0) {
                        Intent intent = new Intent(CreatesVoteActivity.this, VoteQuestionListActivity.class);
                        // After an update the draft's own id is passed on, and the response's
                        // AppendData is not read.
                        intent.putExtra("voteId", draftVoteList.getId() + "");
                        intent.putExtra("UserIdsStr", members);
                        startActivity(intent);
                        finish();
                    } else {
                        alertWaring(base_entity_edit.getMessage(), CreatesVoteActivity.this);
                    }
                    break;
            }
        }
    };


    // 创建问卷
    public void addVote(String Title, String Content, String beginTime, String endTime, String UserIdsStr) {
        // One timestamp is used both as the "timestamp" field and inside the token. For example,
        // uid "12" and time 1000 give tk = MD5("121000").
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The user id comes from the Cookie preferences and is "" if none is stored.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // The "" + prefix sends a null argument as the text "null".
        builder.add("Title", "" + Title);
        builder.add("Contents", "" + Content);
        builder.add("BeginTime", "" + beginTime);
        builder.add("EndTime", "" + endTime);
        builder.add("UserIdsStr", "" + UserIdsStr);
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        final Request request = new Request.Builder()
                .url("http://api.campus-vote.example/V2.2/JXVote/CreateVote").post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Reading the body is inside the try, so both read errors and JSON errors end
                    // in message 0.
                    base_entity = JSON.parseObject(response.body().string(), BaseVoteEntity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    // 修改问卷
    public void update(String id, String Title, String Content, String beginTime, String endTime, String UserIdsStr, int publish) {
        // Same request pattern as addVote, plus the draft Id and IsPublish. The only caller shown
        // passes publish 0.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Title", "" + Title);
        builder.add("Id", "" + id);
        builder.add("Contents", "" + Content);
        builder.add("BeginTime", "" + beginTime);
        builder.add("EndTime", "" + endTime);
        builder.add("UserIdsStr", "" + UserIdsStr);
        builder.add("IsPublish", "" + publish);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.campus-vote.example/V2.2/JXVote/UpdateVote" + "&BeginTime=" + beginTime + "&EndTime=" + endTime + "&Title=" + Title + "&Contents=" + Content + "&UserIdsStr=" + UserIdsStr + "?uid=" + uid + "&timestamp=" + time + "&Id=" + id);
        final Request request = new Request.Builder()
                .url("http://api.campus-vote.example/V2.2/JXVote/UpdateVote").post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity_edit = JSON.parseObject(response.body().string(), BaseVoteEntity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * These hold the parts of the last end-time choice, zero-padded after a pick. Only end_time,
     * the date part, is shown and sent.
     */
    String end_month = "";
    String end_day = "";
    String end_hh = "";
    String end_mm = "";
    String end_time = "";

    String start_month = "";
    String start_day = "";
    String start_hh = "";
    String start_mm = "";
    /**
     * Stays "" until a date is set, and the create path checks for that.
     */
    String start_time = "";

    /**
     * Builds the end-date selector. Its earliest choice is the shifted current time, its latest is
     * 23:59 on December 31 of that year, and its first selection comes from the end_ fields.
     */
    public void initdate2() {
        //底部弹出时间选择器部分
        Time time = new Time("GMT+8");
        time.setToNow(); // 取得系统时间。
        // The clock is moved 8 hours ahead. normalize(true) carries any overflow into the day,
        // month and year, so hour 20 becomes hour 4 of the next day.
        time.hour += 8;
        time.normalize(true);
        Log.e("hour", "hour =" + time.hour);

        // Only the first build fills the end_ fields from the shifted time. After a pick they keep
        // the padded values chosen.
        if ("".equals(end_month)) {
            // Time.month counts from 0, hence the +1.
            end_month = (time.month + 1) + "";
            end_day = time.monthDay + "";
            end_hh = time.hour + "";
            end_mm = time.minute + "";
        }

        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Splits the selector result on "-", then " ", then ":". For month 3, day 5 and
                // time 7:04 it sets end_month "03", end_day "05", end_hh "07" and end_mm "04".
                // Values above 9 are kept as parsed.
                String[] ya = time.split("-");
                if (Integer.parseInt(ya[1]) > 9) {
                    end_month = Integer.parseInt(ya[1]) + "";
                } else {
                    end_month = "0" + Integer.parseInt(ya[1]);
                }

                String[] day = ya[2].split(" ");

                if (Integer.parseInt(day[0]) > 9) {
                    end_day = Integer.parseInt(day[0]) + "";
                } else {
                    end_day = "0" + Integer.parseInt(day[0]);
                }

                String[] hh = day[1].split(":");
                if (Integer.parseInt(hh[0]) > 9) {
                    end_hh = Integer.parseInt(hh[0]) + "";
                } else {
                    end_hh = "0" + Integer.parseInt(hh[0]);
                }

                if (Integer.parseInt(hh[1]) > 9) {
                    end_mm = Integer.parseInt(hh[1]) + "";
                } else {
                    end_mm = "0" + Integer.parseInt(hh[1]);
                }

                // Keeps only the text before the first space, so the hour and minute never reach
                // the request.
                end_time = time.split(" ")[0].toString();
                tv_end_time.setTextColor(getResources().getColor(R.color.black_deep));
                tv_end_time.setText(end_time);
            }
        }, time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute,
                time.year + "-12-31 23:59", time.year + "-" + end_month + "-" + end_day + " " + end_hh + ":" + end_mm, 2);


    }


    /**
     * Builds the start-date selector the same way as initdate2, with the same 8-hour shift,
     * year-end limit and padding, but it fills the start_ fields and tv_start_time.
     */
    public void initdate1() {
        //底部弹出时间选择器部分
        Time time = new Time("GMT+8");
        time.setToNow(); // 取得系统时间。
        time.hour += 8;
        time.normalize(true);
        Log.e("hour", "hour =" + time.hour);

        // Filled only on the first build. Later builds reuse the last padded choice as the first
        // selection.
        if ("".equals(start_month)) {
            start_month = (time.month + 1) + "";
            start_day = time.monthDay + "";
            start_hh = time.hour + "";
            start_mm = time.minute + "";
        }

        timeSelector2 = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] ya = time.split("-");
                if (Integer.parseInt(ya[1]) > 9) {
                    start_month = Integer.parseInt(ya[1]) + "";
                } else {
                    start_month = "0" + Integer.parseInt(ya[1]);
                }

                String[] day = ya[2].split(" ");
                if (Integer.parseInt(day[0]) > 9) {
                    start_day = Integer.parseInt(day[0]) + "";
                } else {
                    start_day = "0" + Integer.parseInt(day[0]);
                }

                String[] hh = day[1].split(":");
                if (Integer.parseInt(hh[0]) > 9) {
                    start_hh = Integer.parseInt(hh[0]) + "";
                } else {
                    start_hh = "0" + Integer.parseInt(hh[0]);
                }

                if (Integer.parseInt(hh[1]) > 9) {
                    start_mm = Integer.parseInt(hh[1]) + "";
                } else {
                    start_mm = "0" + Integer.parseInt(hh[1]);
                }

                // As for the end date, only the date part is kept as start_time.
                start_time = time.split(" ")[0].toString();
                tv_start_time.setTextColor(getResources().getColor(R.color.black_deep));
                tv_start_time.setText(start_time);

            }
        }, time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":" + time.minute,
                time.year + "-12-31 23:59", time.year + "-" + start_month + "-" + start_day + " " + start_hh + ":" + start_mm, 2);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent page start and resume here pair with the page end and pause in
        // onPause, under the same page name.
        MobclickAgent.onPageStart("CreatesVoteActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreatesVoteActivity");
        MobclickAgent.onPause(this);
    }


}
