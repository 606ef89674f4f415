/*
 * Shows a discussion group found by the "conversationId" extra and lets the user leave it or, as
 * its leader, dissolve it. onCreate binds the views, registers a "refresh" receiver and posts a
 * GetGroup request. Each OkHttp callback stores its parsed result in a field and sends a message
 * code; the handler then updates the views on the main thread. Leaving or dissolving goes through
 * op's confirmation dialog, then a LogOutGroup or Delete request, whose reply comes back as
 * message 3 or 2 and closes the screen on success. The check for LogType 1 together with isIsMy
 * decides the button text, which rows respond to taps, and whether an extra tile is shown.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.ui.MyGroupTimeActivity;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupDetail;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.MyScrollView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 讨论组详情
 */
public class GroupDetailActivity extends BaseActivity {


    @ViewInject(R.id.img_group_name_desc)
    private ImageView img_group_name_desc;   //组名描述


    @ViewInject(R.id.img_back)
    private ImageView img_back; //返回图片
    @ViewInject(R.id.gc_gview)
    private RecyclerView mRecyclerView;   //用户展示的列表
    @ViewInject(R.id.tv_user_number)
    private TextView tv_user_number; //用户数量的描述
    @ViewInject(R.id.rel_for_gong_gao)
    private RelativeLayout rel_for_gong_gao;  //公告
    @ViewInject(R.id.btn_op)
    private Button btn_op; //解散和退出的按钮
    @ViewInject(R.id.scr_list)
    private MyScrollView scr_list;
    @ViewInject(R.id.rel_for_gong_time)
    private RelativeLayout rel_for_gong_time;   //讨论与约见时间 服务对象可见
    @ViewInject(R.id.img_time)
    private ImageView img_time;      //时间小图标
    @ViewInject(R.id.tv_time)
    private TextView tv_time;        //只是时间

    @ViewInject(R.id.rel_for_gong_name)
    private RelativeLayout rel_for_gong_name;   //组名
    @ViewInject(R.id.tv_group_name)
    private TextView tv_group_name;    //组名
    @ViewInject(R.id.tv_group_name_desc)
    private TextView tv_group_name_desc;    //组名 跟tv_group_name一样


    /**
     * Set on the OkHttp callback thread by exit_GroupDetail and read by handler case 3.
     */
    Base_Entity base_exit_entity;//退出的返回结果
    /**
     * Set on the OkHttp callback thread by jiesan_GroupDetail and read by handler case 2.
     */
    Base_Entity base_jiesan_entity;//解散的返回结果
    /**
     * Last parsed GetGroup response, replaced on every refresh; it stays null until the first
     * response is parsed, and the click listeners read it.
     */
    GroupDetail groupDetail;


    /**
     * Taken from the "conversationId" extra; it is sent as HxOwnGroupId in every request and
     * passed on to each child screen.
     */
    private String HxOwnGroupId = "";


    /**
     * Current group name, filled from the GetGroup response or from the GroupNameActivity result,
     * and passed to the name and time screens.
     */
    private String name = "";


    private Cookie mCookie;     //缓存


    private GroupUserAdapter adapter = null;

    /**
     * The same list is handed to the adapter through setDataList; the handler refills it with at
     * most four members plus an optional extra tile.
     */
    private List<GroupDetail.AppendDataBean.UsersBean> mGroupGetUser = null;  //真实数据

    /**
     * 获得数据
     */


    Handler handler = new Handler() {
        // The handler is created as the activity is built on the main thread, so this switch runs
        // on the main looper after super.dispatchMessage; codes are 0 for failure, 1 for detail
        // loaded, 2 for dissolve result and 3 for leave result.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Shared by all three requests: both an OkHttp failure and any exception while
                // reading or parsing a response send 0.
                case 0:  //网络失败
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), GroupDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();

                    // A resultType of 0 means success; any other value shows the server's message
                    // and leaves the views as they were.
                    if (groupDetail.getResultType() == 0) {//成功

                        scr_list.setVisibility(View.VISIBLE);
                        name = groupDetail.getAppendData().getGroupName();
                        tv_group_name.setText(name);
                        tv_group_name_desc.setText(name);


                        // The LogType value in shared preferences defaults to 0, so only LogType 1
                        // with isIsMy true gets the dissolve text and the two edit icons; every
                        // other user gets the leave text.
                        if (mCookie.getShare().getInt("LogType", 0) == 1) {//服务对象
                            if (groupDetail.getAppendData().isIsMy() == true) {//自己是组长
                                btn_op.setText("解散该组");
                                img_time.setVisibility(View.VISIBLE);
                                img_group_name_desc.setVisibility(View.VISIBLE);

                            } else {//不是组长
                                btn_op.setText("退出该组");
                            }

                        } else {
                            btn_op.setText("退出该组");
                        }


                        // The time label is set only when IsOpenDiscuss is nonzero and BeginTime
                        // is not null, not the literal text "null" and not empty; otherwise
                        // tv_time keeps its earlier text.
                        if (groupDetail.getAppendData().getIsOpenDiscuss() == 0) {//时间未知
                        } else {//时间已知

                            if (groupDetail.getAppendData().getBeginTime() == null || "null".equals(groupDetail.getAppendData().getBeginTime())||"".equals(groupDetail.getAppendData().getBeginTime())) {
                            } else {
                                // Drops the first five characters of DescInfo; a 12-character
                                // DescInfo shows characters 5 to 11, seven in all.
                                tv_time.setText(groupDetail.getAppendData().getDescInfo().substring(5, groupDetail.getAppendData().getDescInfo().length()));
                            }
                        }


                        // Clearing before refilling keeps a refresh broadcast from appending the
                        // members again after the previous ones.
                        mGroupGetUser.clear();  //群返回来的对象
                        adapter.clear();         //数据清空

                        // The label counts every user, but the row is capped at four; with 7 users
                        // it reads "7名成员" and shows the first four, and with none it reads "0名成员"
                        // and shows no member tiles.
                        int result = groupDetail.getAppendData().getUsers().size();
                        tv_user_number.setText(result + "名成员");

                        if (result > 4) {
                            result = 4;
                        }

                        for (int i = 0; i < result; i++) {
                            mGroupGetUser.add(groupDetail.getAppendData().getUsers().get(i));
                        }


                        // For the leader only, a placeholder entry is appended after the members,
                        // with userId -1100 and a drawable resource id stored in its HxGroupId
                        // field rather than member data. With 7 users the row then holds five
                        // entries.
                        if (mCookie.getShare().getInt("LogType", 0) == 1 && groupDetail.getAppendData().isIsMy() == true) {//只有服务对象才能看见
                            GroupDetail.AppendDataBean.UsersBean usersBean = new GroupDetail.AppendDataBean.UsersBean();
                            usersBean.setUserId(-1100);
                            usersBean.setHxGroupId(R.drawable.img_taolz_tianjia);
                            usersBean.setUserName("资源");
                            mGroupGetUser.add(usersBean);
                        }


                        adapter.addAll(mGroupGetUser);
                        adapter.notifyDataSetChanged();
                    } else {
                        alertWaring(groupDetail.getMessage(), GroupDetailActivity.this);
                    }

                    break;


                // Dissolve reply: on success a toast is shown and the screen is closed; otherwise
                // the server message is shown and the screen stays open.
                case 2:
                    CloseLodingDialog();

                    if (base_jiesan_entity.getResultType() == 0) {//成功
                        Toast.makeText(GroupDetailActivity.this, "讨论组解散成功!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        alertWaring(base_jiesan_entity.getMessage(), GroupDetailActivity.this);
                    }

                    break;
                // Leave reply, handled the same way as the dissolve reply.
                case 3:
                    CloseLodingDialog();

                    if (base_exit_entity.getResultType() == 0) {//成功
                        Toast.makeText(GroupDetailActivity.this, "退出讨论组成功!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        alertWaring(base_exit_entity.getMessage(), GroupDetailActivity.this);
                    }

                    break;
            }
        }
    };

    /**
     * Registered in onCreate through UpdataReceiverinit and unregistered in onDestroy.
     */
    UpdataReceiver updataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before x.view().inject so the annotated views can be found, and
        // intRecyleView must follow the inject because it uses mRecyclerView.
        setContentView(R.layout.activity_group_detail);
        mCookie = new Cookie(GroupDetailActivity.this);
        x.view().inject(this);
        intRecyleView();



        // The loading dialog is closed by handler case 0 or 1 once GetGroup returns.
        showLodingDialog(GroupDetailActivity.this);

        UpdataReceiverinit();
        HxOwnGroupId = getIntent().getStringExtra("conversationId");
        // GroupId is sent empty; the group is looked up by HxOwnGroupId only.
        getGroupDetail("", HxOwnGroupId);


        rel_for_gong_gao.setOnClickListener(new View.OnClickListener() {  //组公告
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailActivity.this, AddGroupMsgActivity.class);
                // Concatenating with "" turns a null value into the text "null" rather than
                // passing null as the extra.
                intent.putExtra("NoticeDesc", "" +groupDetail.getAppendData().getNoticeDesc());
                intent.putExtra("NoticeImageUrl","" + groupDetail.getAppendData().getNoticeImageUrl());
                intent.putExtra("HxOwnGroupId",  HxOwnGroupId);
                intent.putExtra("GroupId", "" +  groupDetail.getAppendData().getId());
                intent.putExtra("isIsMy", groupDetail.getAppendData().isIsMy());
                // The int IsFirst becomes a boolean that is true only when it equals 1.
                intent.putExtra("IsFirst",groupDetail.getAppendData().getIsFirst() == 1);
                intent.putExtra("NoticeUpdateTime",""+groupDetail.getAppendData().getNoticeUpdateTime() );
                startActivity(intent);
            }
        });

        rel_for_gong_time.setOnClickListener(new View.OnClickListener() {  //讨论时间
            @Override
            public void onClick(View v) {
                // Only the leader (LogType 1 and isIsMy) can open the time screen; for anyone else
                // the tap does nothing.
                if (mCookie.getShare().getInt("LogType", 0) == 1 && groupDetail.getAppendData().isIsMy() == true) {//自己是组长

                    Intent intent = new Intent(GroupDetailActivity.this, MyGroupTimeActivity.class);
                    intent.putExtra("GroupName", name);
                    intent.putExtra("GroupDesc", groupDetail.getAppendData().getGroupDesc());
                    intent.putExtra("start_time","" + groupDetail.getAppendData().getBeginTime());
                    intent.putExtra("end_time", "" +  groupDetail.getAppendData().getEndTime());
                    intent.putExtra("IsOpenDiscuss", "" +  groupDetail.getAppendData().getIsOpenDiscuss());
                    intent.putExtra("HxOwnGroupId", ""+HxOwnGroupId );
                    startActivity(intent);
                }
            }
        });

        rel_for_gong_name.setOnClickListener(new View.OnClickListener() {  //组改组名
            @Override
            public void onClick(View v) {

                if (mCookie.getShare().getInt("LogType", 0) == 1 && groupDetail.getAppendData().isIsMy() == true) {//自己是组长

                    Intent intent = new Intent(GroupDetailActivity.this, GroupNameActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("HxOwnGroupId", HxOwnGroupId);
                    // Request code 110 is matched in onActivityResult, which also requires a
                    // result code of 110 before it applies the new name.
                    startActivityForResult(intent, 110);
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_user_number.setOnClickListener(new View.OnClickListener() {  //组成员
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GroupDetailActivity.this, GroupMemberActivity.class);
                // Passes the full users list, not the four entries shown in the row.
                intent.putExtra("userbean", (Serializable) (Serializable) groupDetail.getAppendData().getUsers());
                intent.putExtra("isIsMy", groupDetail.getAppendData().isIsMy());
                intent.putExtra("HxOwnGroupId", HxOwnGroupId);
                startActivity(intent);
            }
        });


        // The role check is repeated at click time so that it uses the latest groupDetail,
        // including after a refresh.
        btn_op.setOnClickListener(new View.OnClickListener() {  //退出或解散
            @Override
            public void onClick(View v) {
                if (mCookie.getShare().getInt("LogType", 0) == 1) {//服务对象
                    if (groupDetail.getAppendData().isIsMy() == true) {//自己是组长
                        op("确定解散该组");
                    } else {//不是组长
                        op("确定退出该组");
                    }
                } else {
                    op("确定退出该组");
                }


            }
        });


    }



    /**
     * result is the confirmation text shown in the dialog. Cancel only dismisses the dialog;
     * confirm repeats the role check and sends either the dissolve or the leave request.
     */
    public void op(String result) {


        new SweetAlertDialog(GroupDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText(result)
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
                        // The loading dialog is closed by handler case 0, 2 or 3 when the request
                        // finishes.
                        showLodingDialog(GroupDetailActivity.this);
                        showLodingDialog(GroupDetailActivity.this);


                        if (mCookie.getShare().getInt("LogType", 0) == 1) {//服务对象
                            if (groupDetail.getAppendData().isIsMy() == true) {//自己是组长
                                jiesan_GroupDetail(HxOwnGroupId);
                            } else {//不是组长
                                exit_GroupDetail(HxOwnGroupId);
                            }
                        } else {
                            exit_GroupDetail(HxOwnGroupId);
                        }


                        sDialog.dismiss();

                    }
                })
                .show();
    }


    /**
     * Opens CreateGroupActivity in add-members mode for this group; it does nothing unless the
     * user is LogType 1 and the group's leader.
     */
    public void addNewMember() {
        if (mCookie.getShare().getInt("LogType", 0) == 1 && groupDetail.getAppendData().isIsMy() == true) {//自己是服务对象而且是组长
            Intent intent = new Intent(GroupDetailActivity.this, CreateGroupActivity.class);
            intent.putExtra("isNotNewGroup", true);
            intent.putExtra("HxOwnGroupId", HxOwnGroupId);
            startActivity(intent);
        }
    }


    /**
     * 成员列表的初始化
     */
    public void intRecyleView() {


        // The handler later clears and refills this same reference, so the adapter and the field
        // must keep pointing at one list.
        mGroupGetUser = new ArrayList<>();
        adapter = new GroupUserAdapter(this);
        adapter.setDataList(mGroupGetUser);

        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Members are laid out as a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }


    /**
     * 获得详细的讨论组
     *
     * @param GroupId
     * @param HxOwnGroupId
     */
    private void getGroupDetail(String GroupId, String HxOwnGroupId) {
        // One timestamp is used both as a form field and inside tk, which is the MD5 of uid
        // followed by the timestamp; for example uid "12" and time 1000 hash the text "121000".
        long time = System.currentTimeMillis();
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // UserId comes from shared preferences and defaults to an empty string when absent.
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("GroupId", "" + GroupId);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("NeedUser", "true");
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Log.e("TAG","=====http://api.example/V2.2/JXGroup/GetGroup?uid=" + uid
                + "&GroupId=" + GroupId
                + "&HxOwnGroupId=" + HxOwnGroupId
                + "&NeedUser=true"
                + "&timestamp=" + time);

        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/GetGroup")
                .post(builder.build())
                .build();


        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            // Runs off the main thread, so it only posts message 0 and leaves all view work to the
            // handler.
            @Override
            public void onFailure(Request request, IOException e) {

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {

                    // The field is assigned before message 1 is sent, so the handler reads the new
                    // object; any exception here sends 0 instead.
                    groupDetail = JSON.parseObject(response.body().string(), GroupDetail.class);

                    handler.sendEmptyMessage(1);

                } catch (Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 解散讨论组
     *
     * @param HxOwnGroupId
     */
    private void jiesan_GroupDetail(String HxOwnGroupId) {
        // Builds the same uid, timestamp and tk fields as getGroupDetail, plus HxOwnGroupId, and
        // sends them to the Delete endpoint.
        long time = System.currentTimeMillis();
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/Delete")
                .post(builder.build())
                .build();


        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {

                    // Stored before message 2 is sent, so the handler reads this reply.
                    base_jiesan_entity = JSON.parseObject(response.body().string(), Base_Entity.class);


                    handler.sendEmptyMessage(2);

                } catch (Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 退出讨论组
     *
     * @param HxOwnGroupId
     */
    private void exit_GroupDetail(String HxOwnGroupId) {
        // Same form as jiesan_GroupDetail, but sent to LogOutGroup, with the reply handled as
        // message 3.
        long time = System.currentTimeMillis();
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Log.e("TAG", "=====http://api.example/V2.2/JXGroup/LogOutGroup?uid=" + uid
                + "&HxOwnGroupId=" + HxOwnGroupId
                + "&timestamp=" + time);

        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/LogOutGroup")
                .post(builder.build())
                .build();


        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                try {

                    // Stored before message 3 is sent; a parse failure sends 0 instead.
                    base_exit_entity = JSON.parseObject(response.body().string(), Base_Entity.class);


                    handler.sendEmptyMessage(3);

                } catch (Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * 修改讨论组的名字后返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 110 counts; a back press returns RESULT_CANCELED and leaves the
        // name unchanged.
        if (requestCode == 110 && resultCode == 110) {

            name = data.getStringExtra("name");
            tv_group_name.setText(name);
            tv_group_name_desc.setText(name);
            // changeGroupName can throw HyphenateException and is run on a separate thread off the
            // main thread; on failure the exception is only printed, and the labels keep the new
            // name.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMClient.getInstance().groupManager()
                                .changeGroupName(HxOwnGroupId, name);

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skips unregistering when registration never happened, which avoids an
        // IllegalArgumentException from unregisterReceiver.
        if (updataReceiver != null) {
            unregisterReceiver(updataReceiver);
        }
    }

    /**
     * 注册广播的方法
     */
    private void UpdataReceiverinit() {
        updataReceiver = new UpdataReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with the action "refresh" that reaches this receiver causes a full refetch
        // of the group.
        filter.addAction("refresh");
        registerReceiver(updataReceiver, filter);
    }


    class UpdataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refetch goes through handler case 1, which clears and rebuilds the member row
            // and updates the labels.
            if (intent.getAction().equals("refresh")) {
                getGroupDetail("", HxOwnGroupId);

            }
        }
    }
}
