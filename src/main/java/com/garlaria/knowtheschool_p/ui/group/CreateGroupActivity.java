/*
 * Lets the user pick contacts from an address book, grouped into sections, and then either creates
 * a new discussion group or adds the picked users to an existing group. The address book comes
 * from the intent when "isnumall" is set, and otherwise from a POST request. Child clicks and
 * whole-section toggles keep three things in step: the per-user selected flags in jxAddressLists,
 * the horizontal strip of picked users in mGroupGetUser, and the count numall. Each network
 * callback runs off the main thread and posts a message code to handler, which updates the UI and
 * shows dialogs on the main thread.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.Create_Group_Adapter;
import com.garlaria.knowtheschool_p.adapter.ImgTopAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.JXAddressList_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shared selection state lives in the fields below and is changed only from UI callbacks and
 * handler, so all of it is touched on the main thread.
 */
public class CreateGroupActivity extends BaseActivity {

    /**
     * Wraps SharedPreferences and supplies UserId, RealName and LogType for every request.
     */
    private Cookie mCookie = null;
    private Create_Group_Adapter jxAddress_elv_adapter = null;
    /**
     * Sections of the address book, each holding users with selected flags; the expandable list
     * adapter is built on this same list instance.
     */
    private List<JXAddressList> jxAddressLists = null;
    /**
     * Parsed result of the create-group call, written on the OkHttp thread before message 2 is
     * posted.
     */
    Base_Entity base_entity;
    /**
     * Number of currently selected users, shown on the confirm button as "确定(n)".
     */
    int numall = 0;
    /**
     * Comma-terminated id list rebuilt on every confirm click.
     */
    String members = "";
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.user_address_expand)
    private ExpandableListView user_address_expand;
    /**
     * Parsed address-book response, read by handler case 1.
     */
    private JXAddressList_Base jxAddressList_base;
    /**
     * Picked users shown in the top strip; one entry per selected user.
     */
    private List<UsersList> mGroupGetUser = null;//群用户集合
    @ViewInject(R.id.gc_gview)
    private RecyclerView mRecyclerView;
    /**
     * False means "create a new group"; true means "add members to HxOwnGroupId".
     */
    private boolean isNotNewGroup = false;
    private String HxOwnGroupId = "";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_group_number);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        x.view().inject(this);
        // The caller decides the mode and, in add mode, which group to add to.
        isNotNewGroup = getIntent().getBooleanExtra("isNotNewGroup", false);
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        if (!isNotNewGroup) {
            name.setText("创建讨论组");
        } else {
            name.setText("邀请新成员");
        }
        tv_back.setText("取消");

        jxAddressLists = new ArrayList<>();
        mGroupGetUser = new ArrayList<>();

        // Must run before the isnumall branch, which calls adapter.setDataList.
        intRecyleView();
        boolean isnumall = getIntent().getBooleanExtra("isnumall", false);
        // Restores a previous selection passed through the intent instead of fetching the list
        // again, so numall, the sections and the picked list all come from the caller.
        if (isnumall) {
            numall = getIntent().getIntExtra("numall", 0);
            jxAddressLists = (List<JXAddressList>) getIntent().getSerializableExtra("jxAddressLists");
            mGroupGetUser = (List<UsersList>) getIntent().getSerializableExtra("mGroupGetUser");
            adapter.setDataList(mGroupGetUser);
        } else {
            // With no network the loading dialog is never shown and the list stays empty.
            if (NetWorkUtil.isNetworkAvailable(this)) {
                showLodingDialog(this);
                getAddress();
            }

        }
        // Sets the initial button label from numall, which is non-zero only when restored from the
        // intent.
        if (numall == 0) {
            tv_add.setText("确定");
        } else {
            tv_add.setText("确定(" + numall + ")");
        }
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        user_address_expand.setGroupIndicator(null);
        // Created after the intent branch so it binds to whichever jxAddressLists instance that
        // branch left in place.
        jxAddress_elv_adapter = new Create_Group_Adapter(this, jxAddressLists);
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        // Tapping a user toggles their selection and rebuilds the top strip from mGroupGetUser.
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The strip is cleared first and refilled at the end, because mGroupGetUser may
                // lose entries from the middle.
                adapter.clear();
                if (jxAddressLists.get(groupPosition).getUsers().get(childPosition).isSelected()) {
                    jxAddressLists.get(groupPosition).getUsers().get(childPosition).setSelected(false);
                    // Removes every entry whose id matches, stepping m back after each removal so
                    // the element shifted into slot m is still checked.
                    for (int m = 0; m < mGroupGetUser.size(); m++) {
                        if (jxAddressLists.get(groupPosition).getUsers().get(childPosition).getId() == mGroupGetUser.get(m).getId()) {
                            mGroupGetUser.remove(m);
                            m--;
                        }
                    }
                    // Example: with users 5 and 9 picked, numall is 2 and the label reads "确定(2)";
                    // deselecting 9 drops it to 1.
                    numall--;
                } else {
                    numall++;
                    jxAddressLists.get(groupPosition).getUsers().get(childPosition).setSelected(true);
                    mGroupGetUser.add(jxAddressLists.get(groupPosition).getUsers().get(childPosition));
                }

                if (numall == 0) {
                    tv_add.setText("确定");
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tv_add.setText("确定(" + numall + ")");
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Refills the strip in selection order, then refreshes both views so the
                // checkmarks and the strip agree.
                adapter.addAll(mGroupGetUser);
                jxAddress_elv_adapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    @Event(value = {R.id.tv_back})
    private void tv_back(View view) {
        finish();

    }

    @Event(value = {R.id.tv_add})
    private void tv_add(View view) {
        //key=选中的id(逗号隔开)
        members = "";
        // The id list is built from the selected flags in the sections, not from mGroupGetUser.
        for (int i = 0; i < jxAddressLists.size(); i++) {
            for (int j = 0; j < jxAddressLists.get(i).getUsers().size(); j++) {
                if (jxAddressLists.get(i).getUsers().get(j).isSelected()) {
                    // Example: selected ids 5 then 9 give "5,9,". With nothing selected an empty
                    // string is still sent.
                    members += jxAddressLists.get(i).getUsers().get(j).getId() + ",";
                }
            }
        }
        // Each branch shows the loading dialog and reports back through handler, with code 2 for
        // create and code 3 for add.
        if (!isNotNewGroup) {
            createGroup(members);
        } else {
            AddMember(members, HxOwnGroupId);
        }

    }


    /**
     * Posts the create request. The group name and description both come from the stored RealName,
     * and the time window is sent blank.
     */
    private void createGroup(String JoinUserIds) {
        showLodingDialog(this);
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("GroupName", mCookie.getShare().getString("RealName", "") + "创建的");
        builder.add("GroupDesc", mCookie.getShare().getString("RealName", "") + "创建的");
        builder.add("JoinUserIds", JoinUserIds);
        builder.add("beginTime", "");
        builder.add("IsOpenDiscuss", "0");
        builder.add("endTime", "");
        // The token is the MD5 of uid followed by the same timestamp sent above; for example uid
        // "12" and time 1000 hash "121000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/Create")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // A transport failure or an unparsable body both post code 0, so the user sees the same
        // busy-service error either way.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // base_entity is assigned before the message is sent, so case 2 reads the
                    // parsed value.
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
     * Adapter for the horizontal strip of picked users.
     */
    private ImgTopAdapter adapter = null;

    /**
     * 初始化recycleview
     */
    public void intRecyleView() {
        // Gives the strip a fresh backing list; the isnumall branch may replace it afterwards with
        // the list from the intent.
        mGroupGetUser = new ArrayList<>();
        adapter = new ImgTopAdapter(this);
        adapter.setDataList(mGroupGetUser);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal layout so the picked avatars form a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Fetches the address book and reports back with code 1 on success or code 0 on failure.
     */
    public void getAddress() {
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        // Defaults to 1 when no LogType has been stored.
        builder.add("userType", "" + mCookie.getShare().getInt("LogType", 1));

        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXAddressList/GetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body that fails to parse posts code 0 instead of 1.
                    jxAddressList_base = JSON.parseObject(response.body().string(), JXAddressList_Base.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created when the activity is constructed, so it is bound to the main looper, where the UI
     * changes below must run.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", CreateGroupActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A ResultType of 0 counts as success. The list is cleared and refilled in
                    // place because the expandable adapter holds this same instance.
                    if (jxAddressList_base.getResultType() == 0) {
                        jxAddressLists.clear();
                        jxAddressLists.addAll(jxAddressList_base.getAppendData());
                        jxAddress_elv_adapter.notifyDataSetChanged();
                    } else {
                        alertWaring(jxAddressList_base.getMessage(), CreateGroupActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    // Success shows a dialog whose confirm button closes the activity.
                    if (base_entity.getResultType() == 0) {
                        alertSuccess2("群组创建成功", CreateGroupActivity.this);
                    } else {
                        alertWaring(base_entity.getMessage(), CreateGroupActivity.this);
                    }
                    break;
                case 3:
                    CloseLodingDialog();
                    // After members are added, the "refresh" broadcast lets any registered
                    // receiver reload before this screen closes.
                    if (base_delete_entity.getResultType() == 0) {
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh");
                        sendBroadcast(intentBroad);
                        alertSuccess2("添加成功", CreateGroupActivity.this);
                    } else {
                        alertWaring(base_delete_entity.getMessage(), CreateGroupActivity.this);
                    }
                    break;

            }
            // Keeps the default dispatch after the switch.
            super.dispatchMessage(msg);
        }

    };

    /**
     * Parsed result of the add-members call, read by handler case 3.
     */
    private Base_Entity base_delete_entity = null;

    /**
     * Adds the selected ids to the group identified by HxOwnGroupId, using the same uid, timestamp
     * and token scheme as the other calls.
     */
    private void AddMember(String JoinUserIds, String HxOwnGroupId) {
        showLodingDialog(this);
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("JoinUserIds", "" + JoinUserIds);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // Logs the request as a GET-style URL string without the token; the actual request is the
        // POST below.
        Log.e("TAG", "=====http://api.example/V2.2/JXGroup/AddUsers?uid=" + uid +
                "&JoinUserIds=" + JoinUserIds +
                "&HxOwnGroupId=" + HxOwnGroupId +
                "&timestamp=" + time);
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/AddUsers")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Assigned before code 3 is posted, so the handler reads the fresh result.
                    base_delete_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }



    /**
     * Success dialog whose confirm button dismisses it and finishes the activity, returning to the
     * caller.
     */
    public void alertSuccess2(String message, Context context) {

        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                })
                .show();

    }

    /**
     * Toggles a whole section based on the section's own flag, not on whether each user inside it
     * is selected.
     */
    public void CheckBoxClick(int groupPosition) {
        if (!jxAddressLists.get(groupPosition).isSelected()) {
            jxAddressLists.get(groupPosition).setSelected(true);
            // Only users whose state actually changes adjust numall and the strip. Example: a
            // section of 3 with 1 already picked adds 2, so numall goes up by 2 and nothing is
            // duplicated.
            for (int j = 0; j < jxAddressLists.get(groupPosition).getUsers().size(); j++) {
                if (!jxAddressLists.get(groupPosition).getUsers().get(j).isSelected()) {
                    jxAddressLists.get(groupPosition).getUsers().get(j).setSelected(true);
                    numall++;
                    mGroupGetUser.add(jxAddressLists.get(groupPosition).getUsers().get(j));
                }
            }
        } else {
            jxAddressLists.get(groupPosition).setSelected(false);
            // Deselecting a section subtracts only the users that were selected and removes each
            // of them from mGroupGetUser by id.
            for (int j = 0; j < jxAddressLists.get(groupPosition).getUsers().size(); j++) {
                if (jxAddressLists.get(groupPosition).getUsers().get(j).isSelected()) {
                    jxAddressLists.get(groupPosition).getUsers().get(j).setSelected(false);
                    numall--;
                    // Steps back after each removal so the element that shifted into slot m is
                    // still checked.
                    for (int m = 0; m < mGroupGetUser.size(); m++) {
                        if (jxAddressLists.get(groupPosition).getUsers().get(j).getId() == mGroupGetUser.get(m).getId()) {
                            mGroupGetUser.remove(m);
                            m--;
                        }
                    }
                }
            }
        }

        adapter.clear();
        // The label and strip visibility follow numall, just as they do after a single child
        // click.
        if (numall < 1) {
            tv_add.setText("确定");
            mRecyclerView.setVisibility(View.GONE);
        } else {
            tv_add.setText("确定(" + numall + ")");
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The strip is cleared first and refilled here, then both adapters are refreshed.
        adapter.addAll(mGroupGetUser);
        jxAddress_elv_adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reported under the name "ChoiceGroupNumberActivity", which must match
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("ChoiceGroupNumberActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume so the page's time and duration are recorded.
        MobclickAgent.onPageEnd("ChoiceGroupNumberActivity");
        MobclickAgent.onPause(this);
    }
}
