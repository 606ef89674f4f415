/*
 * Lists a student's homework for one day, with a month calendar for choosing the day and
 * pull-to-refresh. On creation it requests today's list when a network is available. Tapping a
 * calendar day requests that day instead and remembers it, so a later refresh repeats the same
 * day. Both GetData overloads post to the ParentGetList endpoint and hand the parsed reply to
 * handler, which replaces the list on success. Tapping a row opens HomeworkDetailActivity with
 * that row's record.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.HomeworkAdapter;
import com.garlaria.knowtheschool_p.base_entity.ParentGetList_Base;
import com.garlaria.knowtheschool_p.entity.ParentGetListList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CalendarView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Homework_PActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;

    private CalendarView calendar;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    private SimpleDateFormat format;
    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private HomeworkAdapter adapter=null;
    /**
     * True only while a pull-to-refresh request is outstanding. Handler clears it and ends the
     * refresh animation on every reply, whether it succeeds or fails.
     */
    private boolean isRefresh = false;
    int Page=1;
    /**
     * Day last picked in the calendar, in yyyy-MM-dd form. It stays null until the first pick, and
     * while it is null a refresh falls back to today.
     */
    private String selectedDate = null;

    private Cookie mCookie;
    private ParentGetList_Base myBase = null;
    /**
     * Rows in display order. The click handler indexes this list by position, so it must be kept
     * in step with the adapter.
     */
    List<ParentGetListList> dataList = null;

    @ViewInject(R.id.img_add)
    private ImageView img_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework__p);
        x.view().inject(this);
        mCookie = new Cookie(this);
        name.setText("作业");
        tv_back.setText("历史作业");
        tv_back.setVisibility(View.VISIBLE);
        intCalendar();
        // The list is set up only when the device is online. Without a network, adapter stays null
        // until a calendar day is picked.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
            showLodingDialog(this);
            GetData();

        }
    }

    /**
     * Builds the adapter pair and wires up refresh and row clicks. It must run before any reply
     * reaches handler, because handler calls adapter and mRecyclerView directly.
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();
        adapter=new HomeworkAdapter(this);
        adapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Style value passed through to the library unchanged.
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
            @Override
            public void onRefresh() {
                // Resets the footer and the page counter, then repeats the last request: the
                // picked day if there is one, otherwise today.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh=true;
                Page=1;
                if (selectedDate != null) {
                    GetData(selectedDate);
                } else {
                    GetData();
                }
            }
            @Override
            public void onBottom() {
                // Returns early only while the footer shows Loading; no request is made from here.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if(state == LoadingFooter.State.Loading) {
                    return;
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the row's own record as the dataList extra, so the detail screen can fill
                // its header before its server reply arrives.
                startActivity(new Intent(Homework_PActivity.this, HomeworkDetailActivity.class).putExtra("dataList",dataList.get(position)));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void intCalendar() {

        // Uses the same pattern as the DayTime value sent to the server, so a picked day and
        // today's date reach the endpoint in the same format.
        format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = (CalendarView) this.findViewById(R.id.calendar);
        calendar.setSelectMore(false); //单选
        calendarLeft = (ImageButton) this.findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) this.findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) this.findViewById(R.id.calendarRight);
        // The calendar reports the year and month as text joined by a dash. The label zero-pads
        // the month, so a month part of 3 shows as .03 while 11 stays .11.
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0] + "." + ya[1]);
        if (Integer.parseInt(ya[1]) < 10) {
            calendarCenter.setText(ya[0] + ".0" + ya[1]);
        }

        calendarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving back or forward a month only changes the label; no request is sent until
                // a day is tapped.
                String[] ya = calendar.clickLeftMonth().split("-");
                calendarCenter.setText(ya[0] + "." + ya[1]);
                if (Integer.parseInt(ya[1]) < 10) {
                    calendarCenter.setText(ya[0] + ".0" + ya[1]);
                }

            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] ya = calendar.clickRightMonth().split("-");
                calendarCenter.setText(ya[0] + "." + ya[1]);
                if (Integer.parseInt(ya[1]) < 10) {
                    calendarCenter.setText(ya[0] + ".0" + ya[1]);
                }

            }
        });

        // 单选点击响应
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                String mydownDate = format.format(downDate);
                selectedDate = mydownDate;
                // Creates the list on demand when onCreate skipped it for lack of a network.
                // Unlike onCreate, this path sends the request without checking the network.
                if (adapter == null) {
                    intRecyleView();
                }
                showLodingDialog(Homework_PActivity.this);
                GetData(mydownDate);
            }
        });
    }
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }



    /**
     * Requests today's list. DayTime is the current date formatted as yyyy-MM-dd at the moment of
     * the call, and cid is the stored StudentId.
     */
    private void GetData() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd");
        String    date    =    sDateFormat.format(new    java.util.Date());
        builder.add("DayTime", ""+date);
        builder.add("cid", mCookie.getShare().getString("StudentId", "") );
        // tk is the MD5 of the uid text followed by the timestamp text; for example, uid "42" and
        // time 1000 give "421000". The timestamp field must therefore carry the same time value.
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXHomeWork/ParentGetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Stored in a field on the OkHttp worker thread before code 1 is posted,
                    // because handler reads myBase on the main thread.
                    myBase = JSON.parseObject(response.body().string(), ParentGetList_Base.class);
                    handler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Sends the same request as GetData() but with the given day in DayTime. Both overloads fill
     * the same myBase field and post the same handler codes.
     */
    private void GetData(String mydownDate) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("DayTime", ""+mydownDate);
        builder.add("cid", mCookie.getShare().getString("StudentId", "") );
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXHomeWork/ParentGetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    myBase = JSON.parseObject(response.body().string(), ParentGetList_Base.class);
                    handler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Runs on the main thread because it is built with no Looper while the activity is constructed
     * there. Code 0 means a network failure or an unparseable reply; code 1 means a parsed reply.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    if (isRefresh){
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    alertErrorDialog("服务繁忙！请稍后再试",Homework_PActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa"," case 1:");
                    if (myBase.getResultType() == 0){

                        // Each successful reply replaces the list, so no rows from the previously
                        // shown day are kept.
                        adapter.clear();
                        dataList.clear();
                        dataList.addAll(myBase.getAppendData().getItems());
                        adapter.addAll(myBase.getAppendData().getItems());
                        if (isRefresh){
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }else{
                            // For a load that is not a refresh, the footer is reset to Normal
                            // instead, so it does not stay in a loading state.
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }

                        Log.e("aaa"," case 1:"+"size = "+dataList.size());
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else{
                        if (isRefresh){
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        // A nonzero ResultType leaves the current rows untouched and shows the
                        // server's message.
                        alertWaring(myBase.getMessage(),Homework_PActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        };
    };
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that the analytics library times each visit to this
        // screen.
        MobclickAgent.onPageStart("Homework_PActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Homework_PActivity"); //统计页面
        MobclickAgent.onPause(this);
    }
}
