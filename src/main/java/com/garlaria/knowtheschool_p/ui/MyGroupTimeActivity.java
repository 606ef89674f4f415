/*
 * Edits whether and when a group's discussion is open. onCreate reads the group's name,
 * description, current times, open flag and id from the Intent, then mirrors the open flag into
 * the checkbox and the time panel. initdate builds two TimeSelector pickers whose results fill
 * start_time and end_time. tv_add checks the input and calls update, which posts all the group
 * fields with a hashed token on an OkHttp background thread. The main-thread handler reports the
 * outcome, broadcasts the update and refresh actions on success, and clears isloading, which
 * blocks a second submit while a request is in flight.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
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
 * 我的小组---设置讨论时间
 */

public class MyGroupTimeActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.ll_istime)
    private LinearLayout ll_istime;
    @ViewInject(R.id.cb_1)
    private CheckBox cb_1;
    @ViewInject(R.id.ll_iscb1)
    private LinearLayout ll_iscb1;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;
    /**
     * Written by the network callback before it signals handler with 1, then read by the handler
     * on the main thread.
     */
    Base_Entity entity;
    String GroupName = "";
    String GroupDesc = "";
    /**
     * Month, day, hour and minute pieces of each chosen time, kept as strings. The picker
     * callbacks store them padded to two digits.
     */
    String start_month = "";
    String start_day = "";
    String start_hh = "";
    String start_mm = "";
    String end_month = "";
    String end_day = "";
    String end_hh = "";
    String end_mm = "";
    /**
     * Hold the exact strings shown in the two time labels, which update sends as beginTime and
     * endTime.
     */
    String start_time = "";
    String end_time = "";
    String IsOpenDiscuss = "";
    String HxOwnGroupId = "";

    private Cookie mCookie = null;
    private TimeSelector timeSelector;
    private TimeSelector timeSelector2;

    /**
     * Set by update and cleared by both handler branches, so tv_add ignores taps until the
     * previous reply has been handled.
     */
    boolean isloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_time);
        x.view().inject(this);

        mCookie = new Cookie(this);

        GroupName = getIntent().getStringExtra("GroupName");
        GroupDesc = getIntent().getStringExtra("GroupDesc");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        IsOpenDiscuss = getIntent().getStringExtra("IsOpenDiscuss");
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        // The extra may be missing, empty or the text null; the label is set only for any other
        // value.
        if (!("".equals(start_time)) && !"null".equals(start_time)&& start_time != null) {

            tv_start_time.setText(start_time);
        }
        if (!("".equals(end_time)) && !"null".equals(end_time)&& end_time != null) {

            tv_end_time.setText(end_time);
        }
        Log.e("MyGroupTimeActivity", "IsOpenDiscuss = " + IsOpenDiscuss);
        name.setText("设置讨论时间");
        tv_back.setText(GroupName);
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setText("确定");
        // Only 0 and 1 change the checkbox and the panel; any other value, including a missing
        // extra, leaves the layout's default state. tv_add later sets IsOpenDiscuss from the
        // checkbox either way.
        if ("0".equals(IsOpenDiscuss)) {
            cb_1.setChecked(false);
            ll_iscb1.setVisibility(View.GONE);
            IsOpenDiscuss = "0";
        } else if ("1".equals(IsOpenDiscuss)) {
            cb_1.setChecked(true);
            ll_iscb1.setVisibility(View.VISIBLE);
            IsOpenDiscuss = "1";
        }

        initdate();
    }
    public void initdate() {
        // Takes the current time, moves it 8 hours forward and normalizes it, so a value that
        // rolls over carries into day, month and year: an hour of 17 becomes 1 on the next day.
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        t.hour += 8;
        t.normalize(true);

        // Pieces that are still empty are filled from the adjusted time without padding, so month
        // 3 is stored as 3 here but as 03 after a pick.
        if ("".equals(start_month)) {

            start_month = "" + (t.month + 1);
            start_day = "" + t.monthDay;
            start_hh = "" + t.hour;
            start_mm ="" + t.minute;

        }
        if ("".equals(end_month)) {

            end_month = "" + (t.month + 1);
            end_day = "" + t.monthDay;
            end_hh = "" + t.hour;
            end_mm = ""  + t.minute;
        }

        Log.e("hour", "hour =" + t.hour);
        // The three strings after the handler are built from the adjusted current time, from the
        // last minute of that year, and from the start pieces, all in year-month-day hour:minute
        // form.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

                // Parses a picker result by splitting on -, then on a space, then on a colon, and
                // pads each number to two digits. A result such as yyyy-3-5 9:07 gives month 03,
                // day 05, hour 09 and minute 07. A string missing any of these separators throws
                // here.
                String[] ya = time.split("-");
                if (Integer.parseInt(ya[1])  > 9) {
                    start_month = "" + Integer.parseInt(ya[1]);

                } else {
                    start_month = "0" + Integer.parseInt(ya[1]);
                }
                String[] day = ya[2].split(" ");
                if (Integer.parseInt(day[0])  > 9) {
                    start_day = "" + Integer.parseInt(day[0]);
                } else {
                    start_day = "0" + Integer.parseInt(day[0]);
                }
                String[] hh = day[1].split(":");
                if (Integer.parseInt(hh[0])  > 9) {
                    start_hh = "" + Integer.parseInt(hh[0]);
                } else {
                    start_hh = "0" + Integer.parseInt(hh[0]);
                }
                if (Integer.parseInt(hh[1])  > 9) {
                    start_mm = "" + Integer.parseInt(hh[1]);
                } else {
                    start_mm = "0" + Integer.parseInt(hh[1]);
                }

                // The picker's string itself, not the padded pieces, becomes start_time and is
                // what update sends.
                start_time = time;
                tv_start_time.setText(start_time);
            }
        }, t.year + "-" + (t.month + 1) + "-" + t.monthDay+ " " + t.hour + ":" + t.minute, t.year +  "-12-31 23:59", t.year + "-" + start_month + "-" + start_day + " " + start_hh + ":" + start_mm);

        // Same parsing as the start picker, but it writes the end pieces and end_time.
        timeSelector2 = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] ya = time.split("-");
                if (Integer.parseInt(ya[1])  > 9) {
                    end_month = "" + Integer.parseInt(ya[1]);
                } else {
                    end_month = "0" + Integer.parseInt(ya[1]);
                }
                String[] day = ya[2].split(" ");
                if (Integer.parseInt(day[0])  > 9) {
                    end_day = "" + Integer.parseInt(day[0]);
                } else {
                    end_day = "0" + Integer.parseInt(day[0]);
                }

                String[] hh = day[1].split(":");
                if (Integer.parseInt(hh[0])  > 9) {
                    end_hh = "" + Integer.parseInt(hh[0]);
                } else {
                    end_hh = "0" + Integer.parseInt(hh[0]);
                }
                if (Integer.parseInt(hh[1])  > 9) {
                    end_mm = "" + Integer.parseInt(hh[1]);
                } else {
                    end_mm = "0" + Integer.parseInt(hh[1]);
                }

                end_time = time;
                tv_end_time.setText(end_time);
            }
        }, t.year + "-" + (t.month + 1) + "-" + t.monthDay+ " " + t.hour + ":" + t.minute, t.year +  "-12-31 23:59", t.year + "-" + end_month + "-" + end_day + " " + end_hh + ":" + end_mm);
    }

    @Event(type = View.OnClickListener.class, value = R.id.ll_istime)
    private void ll_istime(View view) {
        // Flips the checkbox and the panel together, so the panel is visible exactly when the box
        // is checked.
        if (cb_1.isChecked()) {
            cb_1.setChecked(false);
            ll_iscb1.setVisibility(View.GONE);
        } else {
            cb_1.setChecked(true);
            ll_iscb1.setVisibility(View.VISIBLE);
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_start_time)
    private void tv_start_time(View view) {
        timeSelector.show();
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_end_time)
    private void tv_end_time(View view) {
        timeSelector2.show();
    }

    // 返回
    @Event(type = View.OnClickListener.class, value = R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }


    // 确定
    @Event(type = View.OnClickListener.class, value = R.id.tv_add)
    private void tv_add(View view) {
        // With discussion enabled, both times must be present before sending; with it disabled,
        // the flag is sent as 0 together with whatever times are held. "".equals(null) is false,
        // so the null test after it still catches a missing time.
        if(!isloading){
            if (cb_1.isChecked()) {
                IsOpenDiscuss = "1";
                if (!("".equals(start_time)) && null != start_time) {
                    if (!("".equals(end_time)) && null != end_time) {
                        update();
                    } else {
                        alertWaring("请选择结束时间", this);
                    }
                } else {
                    alertWaring("请选择开始时间", this);
                }
            } else {
                IsOpenDiscuss = "0";
                update();
            }
        }

    }


    /**
     * Marks a request as in flight, then posts the group's id, description, name, both times and
     * the open flag with a token.
     */
    public void update() {
        isloading = true;
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("HxOwnGroupId", HxOwnGroupId);
        builder.add("GroupDesc", GroupDesc);
        builder.add("GroupName", GroupName);
        builder.add("beginTime", start_time);
        builder.add("endTime", end_time);
        builder.add("IsOpenDiscuss", IsOpenDiscuss);
        // Unlike the password form, this token covers only uid and timestamp, and both come from
        // the same currentTimeMillis read.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXGroup/Update")
                .post(builder.build())
                .build();
        // Logs the same parameters, token included, as a query-style string; the request itself
        // sends them as a form body.
        Log.e("aaa", "http://api.school.example/V2.2/JXGroup/Update" + "?&uid=" + uid + "&timestamp=" + time + "&IsOpenDiscuss=" + IsOpenDiscuss + "&GroupDesc=" + GroupDesc + "&HxOwnGroupId=" + HxOwnGroupId + "&GroupName=" + GroupName + "&start_time=" + start_time + "&endTime=" + end_time + "&tk=" + MyMD5.MD5Encode(uid + time));
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // entity is set before the success signal is sent. A parse error or any other
                    // exception here signals failure instead.
                    entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Runs on the main thread. Both branches close the loading dialog and clear isloading, so
     * another submit is allowed afterwards.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", MyGroupTimeActivity.this);
                    isloading = false;
                    break;

                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 is success: the page stays open and broadcasts the update
                    // and refresh actions for any component registered for them. Any other value
                    // shows the server's message as a warning.
                    if (entity.getResultType() == 0) {
                        alertSuccess("设置讨论组时间成功", MyGroupTimeActivity.this);
                        Intent intent = new Intent();
                        intent.setAction("update");
                        sendBroadcast(intent);
                        //刷新
                        Intent intent2 = new Intent();
                        intent2.setAction("refresh");
                        sendBroadcast(intent2);
                    } else {
                        alertWaring(entity.getMessage(), MyGroupTimeActivity.this);
                    }
                    isloading = false;
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name that onPause passes to onPageEnd.
        MobclickAgent.onPageStart("MyGroupTimeActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyGroupTimeActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
