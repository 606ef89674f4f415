/*
 * Shows one activity's details and lets the current user sign up, withdraw, or cancel an activity
 * they created. onCreate binds the views, wires the click listeners and starts getVote. Each
 * request (getVote, join, cancle, delete) posts a signed form on an OkHttp worker thread, parses
 * the reply with fastjson into a field, then sends a numbered message to handler, which updates
 * the views on the main thread. The button and icon listeners all read modelActicityBase, so they
 * rely on the detail load having filled it. A successful join, withdrawal or deletion broadcasts a
 * refresh intent for the list screen.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.HeadActivityGv_Adapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.ModelActicityBase;
import com.garlaria.knowtheschool_p.entity.ModelUsers;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.view.ExpandTextView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state lives in the injected views plus four result fields; every network reply is handed
 * to the main thread through handler before any view is touched.
 */
public class GarlariaDetailActivity extends BaseActivity {
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Built in onCreate; each request reads the stored "UserId" through it, falling back to an
     * empty string when none is saved.
     */
    private Cookie mCookie = null;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_activity_title)
    private TextView tv_activity_title;
    @ViewInject(R.id.tv_activity_name)
    private TextView tv_activity_name;
    @ViewInject(R.id.tv_activity_has_count)
    private TextView tv_activity_has_count;
    @ViewInject(R.id.tv_activity_all_count)
    private TextView tv_activity_all_count;
    @ViewInject(R.id.tv_activity_time)
    private TextView tv_activity_time;
    @ViewInject(R.id.tv_activity_add)
    private TextView tv_activity_add;
    @ViewInject(R.id.tv_activity_content)
    private ExpandTextView tv_activity_content;
    @ViewInject(R.id.btn_state)
    private Button btn_state;
    @ViewInject(R.id.gv_person)
    private GridView gv_person;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.img_ismy)
    private ImageView img_ismy;
    @ViewInject(R.id.user_head_lin)
    private LinearLayout user_head_lin;
    @ViewInject(R.id.tv_activity_img)
    private ImageView tv_activity_img;
    @ViewInject(R.id.content_rel)
    private RelativeLayout content_rel;
    @ViewInject(R.id.img_activity_icon)
    private ImageView img_activity_icon;
    @ViewInject(R.id.tv_all_count)
    private TextView tv_all_count;
    @ViewInject(R.id.tv_join_count)
    private TextView tv_join_count;

    /**
     * Parsed detail reply, written on an OkHttp worker thread by getVote and read by handler case
     * 1 and by every click listener below.
     */
    private ModelActicityBase modelActicityBase;
    /**
     * One result per action. Each is written by its own callback just before that callback sends
     * its code (2 for delete, 3 for join, 4 for cancel), and is read only in the matching handler
     * case.
     */
    private Base_Entity base_entity_delete, base_entity_join, base_entity_cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garlaria_detail);
        // The @ViewInject fields stay null until this call, so it must come after setContentView
        // and before any of them is used.
        x.view().inject(this);
        tv_back.setText("活动");
        name.setText("活动详情");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(GarlariaDetailActivity.this);
        // Without a connection no request is made and no loading dialog is shown, so the views
        // keep their layout defaults.
        if (NetWorkUtil.isNetworkAvailable(GarlariaDetailActivity.this)) {
            showLodingDialog(GarlariaDetailActivity.this);
            getVote(getIntent().getStringExtra("id"));
        }

        // img_add is the creator's cancel-activity control; handler case 1 decides whether it
        // stays visible.
        img_add.setBackgroundResource(R.drawable.img_activity_detail_one);

        user_head_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full, unfiltered user list to the grid screen, whereas the inline
                // grid shows only users whose sign state is 2.
                startActivity(new Intent(GarlariaDetailActivity.this, GridHeadActivity.class).putExtra("result", (Serializable) modelActicityBase.getAppendData().getUsers()));
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancelling the whole activity asks for confirmation first; the dialog warns that
        // participants will be notified.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(GarlariaDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("是否确定取消该活动?")
                        .setContentText("注，参与该活动的用户将收到活动已取消的消息!")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                showLodingDialog(GarlariaDetailActivity.this);
                                // The numeric id is turned into a string with + "" because delete,
                                // like the other requests, takes a String; the reply arrives as
                                // handler case 2.
                                delete(modelActicityBase.getAppendData().getId() + "");
                            }
                        }).show();
            }
        });

        // One button serves both sign-up and withdrawal; the label set by the handler decides
        // which request a press sends.
        btn_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact sign-up label leads to join; any other label leads to cancle. The
                // full and cancelled states are made non-clickable, so their presses never reach
                // this listener.
                if ("立即报名".equals(btn_state.getText().toString())) {
                    new SweetAlertDialog(GarlariaDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText("是否确定报名活动?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    showLodingDialog(GarlariaDetailActivity.this);
                                    join(modelActicityBase.getAppendData().getId() + "");
                                }
                            }).show();
                } else {
                    new SweetAlertDialog(GarlariaDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("提示")
                            .setContentText("是否确定取消报名活动?")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    showLodingDialog(GarlariaDetailActivity.this);
                                    // Withdrawal reply arrives as handler case 4, which turns the
                                    // button back into the sign-up label.
                                    cancle(modelActicityBase.getAppendData().getId() + "");
                                }
                            }).show();
                }

            }
        });

        img_activity_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover image opens in the gallery only when the detail load succeeded (result
                // type 0).
                if (modelActicityBase.getResultType() == 0) {
                    List<String> list = new ArrayList<String>();
                    // The full address is host plus relative path, the same string handler case 1
                    // uses to show the thumbnail.
                    list.add(modelActicityBase.getAppendData().getImageHost() + modelActicityBase.getAppendData().getImageUrl());
                    Intent intent = new Intent(GarlariaDetailActivity.this, GallaryActivity.class);
                    intent.putExtra("img_data", (Serializable) list);
                    // The flag value 1 is handed to GallaryActivity together with the one-item
                    // image list.
                    intent.putExtra("network", 1);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so it is tied
     * to the main looper and every case below runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super runs the default dispatch first; the real work is the switch on the code sent
            // by the request callbacks.
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Code 0 covers both transport failures and replies that could not be read or
                // parsed, for every request.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", GarlariaDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // Result type 0 means the server accepted the request; any other value shows
                    // the server's own message instead.
                    if (modelActicityBase.getResultType() == 0) {
                        content_rel.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(modelActicityBase.getAppendData().getImageHost() + modelActicityBase.getAppendData().getImageUrl(), img_activity_icon);
                        //判断活动是否是自己发起的  1是自己发起的
                        if (modelActicityBase.getAppendData().getIsMy() == 1) {
                            // Creator view: the owner marker is shown and the sign-up button
                            // hidden, since a creator does not sign up for their own activity.
                            img_ismy.setVisibility(View.VISIBLE);
                            btn_state.setVisibility(View.GONE);
                            //判断活动是否取消
                            if (modelActicityBase.getAppendData().getIsDel() == 1) {
                                tv_activity_img.setVisibility(View.VISIBLE);
                                // A cancelled activity shows the cancelled image and hides the
                                // cancel control; otherwise the control is offered.
                                img_add.setVisibility(View.GONE);
                            } else {
                                tv_activity_img.setVisibility(View.GONE);
                                img_add.setVisibility(View.VISIBLE);
                            }
                            //判断活动结束
                            if (modelActicityBase.getAppendData().getIsEnd() == 1) {
                                // Checked after the cancel state, so an ended activity hides the
                                // cancel control even when it was never cancelled.
                                img_add.setVisibility(View.GONE);
                            }
                        } else {
                            // Non-creator view: the cancel control is always hidden and the
                            // sign-up button shown.
                            img_ismy.setVisibility(View.GONE);
                            img_add.setVisibility(View.GONE);
                            btn_state.setVisibility(View.VISIBLE);
                            //判断人数已满
                            if (modelActicityBase.getAppendData().getUserLimit() == modelActicityBase.getAppendData().getJoinCount() && modelActicityBase.getAppendData().getUserLimit() != 0
                                    && modelActicityBase.getAppendData().getSignStates() == 1 && modelActicityBase.getAppendData().getIsEnd() != 1 && modelActicityBase.getAppendData().getIsDel() != 1) {
                                // Reached only when a non-zero limit equals the join count, the
                                // sign state is 1, and the activity is neither ended nor
                                // cancelled. For example, a limit of 30 with 30 joined and sign
                                // state 1 shows the full label. A limit of 0 never counts as full.
                                btn_state.setText("人数已满");
                                btn_state.setClickable(false);
                                btn_state.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed));
                            } else {
                                //判断活动结束
                                if (modelActicityBase.getAppendData().getIsEnd() == 1) {
                                    // An ended activity hides the button entirely, whatever the
                                    // sign state.
                                    btn_state.setVisibility(View.GONE);
                                    img_add.setVisibility(View.GONE);
                                } else {
                                    btn_state.setVisibility(View.VISIBLE);
                                    //判断活动取消
                                    if (modelActicityBase.getAppendData().getIsDel() == 1) {
                                        // Cancelled activities keep the button visible but grey
                                        // and non-clickable, with the cancelled label.
                                        tv_activity_img.setVisibility(View.VISIBLE);
                                        btn_state.setText("该活动已取消");
                                        btn_state.setClickable(false);
                                        img_add.setVisibility(View.GONE);
                                        btn_state.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed));
                                    } else {
                                        // Sign state 1 offers sign-up; any other value is shown as
                                        // already signed up and offers withdrawal.
                                        if (modelActicityBase.getAppendData().getSignStates() == 1) {
                                            btn_state.setText("立即报名");
                                            btn_state.setClickable(true);
                                            btn_state.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                                        } else {
                                            btn_state.setVisibility(View.VISIBLE);
                                            btn_state.setText("取消报名");
                                            btn_state.setClickable(true);
                                            btn_state.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed));
                                        }
                                    }
                                }
                            }
                        }
                        //标题
                        tv_activity_title.setText(modelActicityBase.getAppendData().getTitle());
                        //发起人
                        tv_activity_name.setText(modelActicityBase.getAppendData().getCreateByName());
                        //多少人已参加
                        tv_activity_has_count.setText(modelActicityBase.getAppendData().getJoinCount()+"");
                        //时间
                        tv_activity_time.setText(modelActicityBase.getAppendData().getBeginTime() + " - " + modelActicityBase.getAppendData().getEndTime());
                        //判断人数是否限制
                        if (modelActicityBase.getAppendData().getUserLimit() != 0) {
                            // A non-zero limit is used as the denominator; with 0 the count falls
                            // back to getUserCount(). For example, limit 0 and user count 50 shows
                            // "/50".
                            tv_activity_all_count.setText("/" + modelActicityBase.getAppendData().getUserLimit());
                        } else {
                            tv_activity_all_count.setText("/" + modelActicityBase.getAppendData().getUserCount());
                        }
                        // The same denominator also goes to the second counter, which sits beside
                        // tv_join_count.
                        if (modelActicityBase.getAppendData().getUserLimit() != 0) {
                            tv_all_count.setText("/" + modelActicityBase.getAppendData().getUserLimit());
                        } else {
                            tv_all_count.setText("/" + modelActicityBase.getAppendData().getUserCount());
                        }
                        tv_join_count.setText(modelActicityBase.getAppendData().getJoinCount()+"");
                        //地址
                        tv_activity_add.setText(modelActicityBase.getAppendData().getPlace());
                        //内容
                        tv_activity_content.setText(modelActicityBase.getAppendData().getContents());

                        //头像
                        List<ModelUsers> publishUsers_temp = new ArrayList<ModelUsers>();
                        // Only users with sign state 2 get an avatar here; everyone else is
                        // dropped from the inline grid.
                        for (int i = 0; i < modelActicityBase.getAppendData().getUsers().size(); i++) {
                            if (modelActicityBase.getAppendData().getUsers().get(i).getSignStates() == 2) {
                                publishUsers_temp.add(modelActicityBase.getAppendData().getUsers().get(i));
                            }
                        }
                        // The adapter is rebuilt on each successful load; the 1 is a mode value
                        // passed to HeadActivityGv_Adapter.
                        gv_person.setAdapter(new HeadActivityGv_Adapter(publishUsers_temp, GarlariaDetailActivity.this, 1));
                    } else {
                        // On a non-zero result type nothing else is filled in, so the content area
                        // keeps its layout visibility.
                        alertWaring(modelActicityBase.getMessage(), GarlariaDetailActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    // A successful delete refreshes the list screen and closes this one, since the
                    // shown activity no longer applies.
                    if (base_entity_delete.getResultType() == 0) {
                        //刷新动态
                        Intent mIntent = new Intent("com.pahtent.knowtheschool_p.ui.GarlariaActivity");
                        // The receiver on the list screen is expected to read the "refresh" extra
                        // to reload.
                        mIntent.putExtra("refresh", true);
                        sendBroadcast(mIntent);
                        finish();
                    } else {
                        alertWaring(base_entity_delete.getMessage(), GarlariaDetailActivity.this);
                    }
                    break;
                case 3:
                    CloseLodingDialog();
                    if (base_entity_join.getResultType() == 0) {
                        alertSuccess("报名成功", GarlariaDetailActivity.this);
                        // After a successful join the button switches to the withdrawal label, so
                        // the next press takes the cancle branch of the listener. The counters
                        // keep the values from the last load.
                        btn_state.setText("取消报名");
                        btn_state.setClickable(true);
                        btn_state.setBackgroundColor(getResources().getColor(R.color.btn_gray_pressed));
                        //刷新动态
                        Intent mIntent = new Intent("com.pahtent.knowtheschool_p.ui.GarlariaActivity");
                        mIntent.putExtra("refresh", true);
                        sendBroadcast(mIntent);
                    } else {
                        alertWaring(base_entity_join.getMessage(), GarlariaDetailActivity.this);
                    }
                    break;
                case 4:
                    CloseLodingDialog();
                    // Mirrors case 3: a successful withdrawal restores the sign-up label and
                    // colour and also broadcasts a list refresh.
                    if (base_entity_cancle.getResultType() == 0) {
                        btn_state.setText("立即报名");
                        btn_state.setClickable(true);
                        btn_state.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                        //刷新动态
                        Intent mIntent = new Intent("com.pahtent.knowtheschool_p.ui.GarlariaActivity");
                        mIntent.putExtra("refresh", true);
                        sendBroadcast(mIntent);
                    } else {
                        alertWaring(base_entity_cancle.getMessage(), GarlariaDetailActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the activity by id. The reply is parsed into modelActicityBase, and a failure or
     * parse error sends code 0.
     */
    public void getVote(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        // The same millisecond value goes into both the timestamp field and the token, so the two
        // stay consistent.
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        // request token: MD5 of user id and timestamp
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // The token is the MD5 of the user id followed by the timestamp. For example, uid "42"
        // with time 1234 hashes the string "421234". The other three requests build their forms
        // the same way.
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXActivity/GetModel")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call off the main thread. The callbacks below therefore touch no views
        // and only store results and send codes.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failure (no connection, timeout) goes to the generic busy-service
                // dialog in case 0.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A missing body or malformed JSON throws here and is reported as code 0 rather
                // than case 1.
                try {
                    String str = response.body().string();
                    // The field is assigned before the message is sent, so case 1 sees the new
                    // value when it runs.
                    modelActicityBase = JSON.parseObject(str, ModelActicityBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Deletes the activity with the given id. Its reply goes to base_entity_delete and code 2, or
     * to code 0 on failure.
     */
    public void delete(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // Logs the request parameters as a query string for debugging; the actual request sends
        // them as a POST form.
        Log.e("TAG", "=====http://api.school.example/V2.2/JXActivity/Delete?uid=" + uid + "&Id=" + id + "&timestamp=" + time);
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXActivity/Delete")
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
                    String str = response.body().string();
                    // A parse failure throws before code 2 is sent, so case 2 never sees a result
                    // left over from an unparsed reply.
                    base_entity_delete = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Withdraws the current user from the activity. Its reply goes to base_entity_cancle and code
     * 4, or to code 0 on failure.
     */
    public void cancle(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXActivity/Out")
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
                    String str = response.body().string();
                    // Stored before code 4 is sent, for the same ordering reason as in getVote.
                    base_entity_cancle = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Signs the current user up for the activity. Its reply goes to base_entity_join and code 3,
     * or to code 0 on failure.
     */
    public void join(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXActivity/Join")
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
                    String str = response.body().string();
                    // Stored before code 3 is sent so that case 3 reads this reply's result type
                    // and message.
                    base_entity_join = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Analytics page tracking uses the same page name here and in onPause, so start and end calls
     * pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GarlariaDetailActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page span opened in onResume and pauses the session tracking.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GarlariaDetailActivity");
        MobclickAgent.onPause(this);
    }

}
