/*
 * Collects a reason, a set of students and a time for keeping students after school, then posts
 * them to the server. The reason and student pickers are child screens started for a result; their
 * replies come back through onActivityResult into the reson, sutdent_id and count fields. The time
 * picker writes end_time directly. Confirming checks these values, opens a loading dialog and
 * sends an asynchronous form request. The callback hands the outcome to a main-thread Handler
 * through base_entity and message codes 0 and 1.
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
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.feezu.liuli.timeselector.TimeSelector;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加、申请留校
 */
public class BackSchoolDetailActivity extends BaseActivity  {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.rel_reson)
    private RelativeLayout rel_reson;

    @ViewInject(R.id.tv_reson)
    private TextView tv_reson;

    @ViewInject(R.id.rel_student)
    private RelativeLayout rel_student;

    @ViewInject(R.id.tv_count)
    private TextView tv_count;

    @ViewInject(R.id.rel_time)
    private RelativeLayout rel_time;
    @ViewInject(R.id.school_time)
    private TextView school_time;
    /**
     * Built once in initdate(), which onCreate calls as its last step, so a tap on rel_time relies
     * on onCreate having finished.
     */
    private TimeSelector timeSelector;

    private Cookie mCookie = null;
    /**
     * Zero means no class id came with the launching Intent; the student picker is then opened
     * without that extra.
     */
    private int schoolCalssId=0;
    /**
     * Comma-joined or single id string as returned by the student picker; it is sent unchanged as
     * the userIds form field.
     */
    String sutdent_id="";//学生id
    /**
     * Only used for the "N人" label; it is not sent to the server.
     */
    int count = 0;
    String reson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_detail);
        x.view().inject(this);
        tv_back.setText("放学系统");
        tv_back.setVisibility(View.VISIBLE);

        tv_add.setText("确定");
        tv_add.setVisibility(View.VISIBLE);
        name.setText("留校详情");
        mCookie = new Cookie(this);
        schoolCalssId = getIntent().getIntExtra("schoolCalssId",0);

        rel_reson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 110 pairs with result code 110 in onActivityResult; the current
                // reason is passed so the picker can preselect it.
                startActivityForResult(new Intent(BackSchoolDetailActivity.this,BackSchoolResonActivity.class)
                        .putExtra("reson", reson),110);
            }
        });
        rel_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class id is forwarded only when it is known, and the previous selection is
                // always passed back so the picker can restore it.
                if(schoolCalssId!=0){
                    startActivityForResult(new Intent(BackSchoolDetailActivity.this,BaskSchoolStudentActivity.class)
                            .putExtra("schoolCalssId", schoolCalssId)
                            .putExtra("sutdent_id",sutdent_id),120);
                }else{
                    startActivityForResult(new Intent(BackSchoolDetailActivity.this,BaskSchoolStudentActivity.class)
                            .putExtra("sutdent_id",sutdent_id),120);
                }

            }
        });
        rel_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeSelector.show();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order of reason, then students, then time, and only the
                // first empty value is reported; the request is sent only when all three are
                // non-empty.
                if (!"".equals(reson)) {
                    if (!"".equals(sutdent_id)) {
                        if (!"".equals(end_time)) {
                            showLodingDialog(BackSchoolDetailActivity.this);
                            addStudent();
                        }else{
                            alertWaring("请输入留校时间",BackSchoolDetailActivity.this);
                        }
                    }else {
                        alertWaring("请输入留校学生",BackSchoolDetailActivity.this);
                    }
                }else{
                    alertWaring("请输入留校原因",BackSchoolDetailActivity.this);
                }
            }
        });
        initdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so backing out of the child screen without a result leaves the
        // previous reason untouched.
        if(requestCode == 110 && resultCode == 110){
            reson = data.getStringExtra("reson");
            tv_reson.setText(reson);
        }
        // The student picker reports both the id string and a count, for example "12,15" with
        // count 2 shows "2人".
        if(requestCode == 120 && resultCode == 120){
            sutdent_id = data.getStringExtra("sutdent_id");
            count = data.getIntExtra("count",0);
            tv_count.setText(count+"人");
        }
    }

    //网络相关
    Base_Entity base_entity=null;
    /**
     * Reads the stored UserId, stamps the request with the current milliseconds and signs it as
     * tk. The tk value is MyMD5.MD5Encode of uid followed by that same timestamp, so both fields
     * must use one time value.
     */
    public void addStudent() {

        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");

        builder.add("userIds",sutdent_id);
        builder.add("dTime",end_time);
        builder.add("reason",reson);

        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("https://api.example/V2.2/JXLeaveSchool/AddNoLeaveStudent")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so they touch no views and only
        // post message codes to handler.
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The parsed entity is stored in the shared field before message 1 is sent, so the
                // handler always reads the result of this call; any parse or read failure is
                // routed to the error path as code 0.
                try { base_entity= JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Created as a field during construction on the main thread, so its messages are handled on
     * the UI thread where dialogs and finish() are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", BackSchoolDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 counts as success: result code 130 tells the opener to
                    // refresh, and this screen closes. Any other value shows the server message.
                    if(base_entity.getResultType()==0){
                        setResult(130);
                        finish();
                    }else{
                        alertWaring(base_entity.getMessage(),BackSchoolDetailActivity.this);
                    }
                    break;

            }}
    };

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_backEvent(View view) {
        finish();
    }

    /**
     * The end_* parts hold the preselected time shown by the picker; end_time stays empty until
     * the user picks, and that empty value blocks confirmation.
     */
    String end_month="";
    String end_day="";
    String end_hh="";
    String end_mm="";
    String end_time="";
    public void initdate(){
        // The Time is built in the GMT+8 zone, then moved eight hours ahead. normalize carries
        // overflow, so 20:30 becomes 04:30 on the next day.
        final Time time=new Time("GMT+8");
        time.setToNow();
        time.hour += 8;
        time.normalize(true);
        Log.e("hour","hour ="+time.hour);
        // end_month is still empty on the first call, so the picker starts on the shifted current
        // time.
        if("".equals(end_month)){
            end_month=""+(time.month+1);
            end_day=""+time.monthDay;
            end_hh=""+time.hour;
            end_mm=""+time.minute;
        }
        // The picker gets strings built from the shifted current time, the last minute of the same
        // year, and the end_* parts, followed by the flag 1. The callback receives the chosen time
        // as "year-month-day hour:minute".
        timeSelector = new TimeSelector(BackSchoolDetailActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time_str) {
                String[] ya = time_str.split("-");
                // Each part is zero-padded to two digits, so month 3 becomes "03" and month 11
                // stays "11"; Integer.parseInt first strips any padding the picker already added.
                if(Integer.parseInt(ya[1])>9){
                    end_month=""+Integer.parseInt(ya[1]);
                }else{
                    end_month="0"+Integer.parseInt(ya[1]);
                }
                String[] day =ya[2].split(" ");
                if(Integer.parseInt(day[0])>9){
                    end_day=""+Integer.parseInt(day[0]);
                }else{
                    end_day="0"+Integer.parseInt(day[0]);
                }
                String[] hh =day[1].split(":");
                if(Integer.parseInt(hh[0])>9){
                    end_hh=""+Integer.parseInt(hh[0]);
                }else{
                    end_hh="0"+Integer.parseInt(hh[0]);
                }
                if(Integer.parseInt(hh[1])>9){
                    end_mm=""+Integer.parseInt(hh[1]);
                }else{
                    end_mm="0"+Integer.parseInt(hh[1]);
                }
                // end_time keeps the picked string as received, not the padded parts, and that
                // string is what the request sends as dTime.
                end_time=time_str;
                school_time.setText(end_time);
            }
        }, time.year+"-"+(time.month+1)+"-"+time.monthDay+" "+time.hour+":"+time.minute, time.year+"-12-31 23:59",time.year+"-"+end_month+"-"+end_day+" "+end_hh+":"+end_mm,1);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BackSchoolDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BackSchoolDetailActivity");
        MobclickAgent.onPause(this);
    }
}
