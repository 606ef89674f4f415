/*
 * Shows a teacher's homework list for one day, fetched from the server, with a month calendar
 * above it to choose other days. Each fetch runs on an OkHttp background thread, stores the parsed
 * reply in myBase and posts a message to handler. The handler runs on the main thread and copies
 * the reply into dataList, which the expandable-list adapter shares. onCreate sets up the calendar
 * and the list before the first fetch. Tapping a day refetches for that date, and tapping a
 * homework row opens its detail screen.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.JxAddress_Home_Adapter;
import com.garlaria.knowtheschool_p.base_entity.TeacherGetList_Base;
import com.garlaria.knowtheschool_p.entity.TeacherGetList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CalendarView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教学作业 新建页面==>HomeworkAddActivity
 */
public class Homework_TActivity extends BaseActivity {


    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    //选择日期的类
    private CalendarView calendar;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    private SimpleDateFormat format;
    private Cookie mCookie;

    private JxAddress_Home_Adapter jxAddress_elv_adapter = null;
    int Page = 1;
    private TeacherGetList_Base myBase = null;
    List<TeacherGetList> dataList = null;
    @ViewInject(R.id.user_address_expand)
    private ExpandableListView user_address_expand;

    /**
     * Created on the main thread, so both message cases touch views safely. Message 0 means a
     * network or parse failure, and message 1 means myBase holds a fresh reply; each case closes
     * the loading dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试",Homework_TActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 marks success. The list is cleared and refilled in place
                    // rather than reassigned, because the adapter holds this same List instance
                    // and would not see a new one.
                    if (myBase.getResultType() == 0) {
                        dataList.clear();
                        dataList.addAll(myBase.getAppendData());
                        jxAddress_elv_adapter.notifyDataSetChanged();
                    }else {
                        alertWaring(myBase.getMessage(),Homework_TActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework__t);
        x.view().inject(this);

        // Must be created before GetData, which reads the stored UserId from it.
        mCookie = new Cookie(this);
        name.setText("作业");
        tv_back.setText("hi school");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Homework_TActivity.this,HomeworkAddActivity.class));
            }
        });

        // The list and adapter must exist before GetData, because the handler dereferences
        // dataList and the adapter when the reply arrives.
        intCalendar();

        intExpandableListView();

        // The dialog is closed by the handler on both success and failure.
        showLodingDialog(this);

        //初始化拉数据
        GetData();

    }

    /***
     * 加载数据到列表中
     */
    private void intExpandableListView() {
        //数据对象
        dataList = new ArrayList<>();
        //去掉默认带的箭头
        user_address_expand.setGroupIndicator(null);
        // The adapter is given the same list instance that the handler later refills.
        jxAddress_elv_adapter = new JxAddress_Home_Adapter(Homework_TActivity.this,dataList);
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        //设置子列表的点击事件
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                //把对象传过去
                startActivity(new Intent(Homework_TActivity.this, HomeworkDetailActivity.class).putExtra("dataList",(Serializable) dataList.get(groupPosition).getHomeWorks().get(childPosition)));
                // Returning false leaves the event unconsumed after the detail screen is started.
                return false;
            }
        });
    }

    private void intCalendar() {
        //日期格式化
        format = new SimpleDateFormat("yyyy-MM-dd");
        // 初始化控件
        calendar = (CalendarView) findViewById(R.id.calendar);
        calendar.setSelectMore(false); //单选

        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);
        //判断日历的选择状态 设置上方月份的值
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0]+"." + ya[1]);
        if (Integer.parseInt(ya[1]) < 10) {
            calendarCenter.setText(ya[0]+"." + "0" + ya[1]);
        }

        //左边点击 set月份
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickLeftMonth moves the calendar back one month and returns the new
                // "year-month", which is formatted the same way as the initial header.
                String[] ya = calendar.clickLeftMonth().split("-");
                calendarCenter.setText(ya[0]+"."+ya[1]);
                if (Integer.parseInt(ya[1]) < 10) {
                    calendarCenter.setText(ya[0]+"." + "0" + ya[1]);
                }

            }
        });

        //右边点击设置月份的值
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ya = calendar.clickRightMonth().split("-");
                calendarCenter.setText(ya[0]+"."+ya[1]);
                if (Integer.parseInt(ya[1]) < 10) {
                    calendarCenter.setText(ya[0]+"." + "0" + ya[1]);
                }
            }
        });

        //日期条点击拉取数据
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // Without a connection the tap does nothing at all: no dialog is shown and no
                // request is sent.
                if(NetWorkUtil.isNetworkAvailable(Homework_TActivity.this)) {
                    // The tapped day is formatted as yyyy-MM-dd, the same format the no-argument
                    // GetData uses for today.
                    String mydownDate=format.format(downDate);
                    showLodingDialog(Homework_TActivity.this);
                    GetData(mydownDate);
                }
            }
        });

    }

    /***
     * 返回
     */
    @Event(value = {R.id.tv_back}, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /***
     * 默认获取当前日期
     */
    private void GetData() {
        // The same timestamp is sent as a field and hashed into tk together with uid. The two
        // values must come from this single reading, or they would not match each other.
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty uid is sent if no UserId has been stored.
        String uid =mCookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        SimpleDateFormat  sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd");
        String    date    =    sDateFormat.format(new Date());
        builder.add("DayTime",date+"");
        builder.add("tk", MyMD5.MD5Encode(uid+time));
        formBody = builder.build();
        Request request = new Request.Builder().url("http://api.school.example/V2.2/JXHomeWork/TeacherGetList").post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        // Both callbacks run off the main thread, so they only set myBase and post to the handler.
        // Any exception while reading or parsing the body is reported as message 0.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    myBase = JSON.parseObject(response.body().string(), TeacherGetList_Base.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /***
     * 根据天数获取数据
     * @param mydownDate
     */
    private void GetData(String mydownDate) {
        // Same request as GetData(), except that DayTime comes from the caller instead of today's
        // date.
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid =mCookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        builder.add("DayTime",mydownDate+"");
        builder.add("tk", MyMD5.MD5Encode(uid+time));
        formBody = builder.build();
        Request request = new Request.Builder().url("http://api.school.example/V2.2/JXHomeWork/TeacherGetList").post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    myBase = JSON.parseObject(response.body().string(), TeacherGetList_Base.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 友盟统计界面
     */
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onResume starts it and onPause ends it, under the same page
        // name.
        MobclickAgent.onPageStart("Homework_TActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Homework_TActivity");
        MobclickAgent.onPause(this);
    }
}
