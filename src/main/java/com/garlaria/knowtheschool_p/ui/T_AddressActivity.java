/*
 * Shows the signed-in user's contact book, downloaded once in onCreate and grouped into an
 * expandable list whose groups hold UsersList entries. getAddress posts the request on OkHttp's
 * background thread, stores the parsed reply in jxAddressList_base and signals the main-thread
 * handler, which fills jxAddressLists and refreshes the adapter. The parent, friend and search
 * actions all read jxAddressList_base, so they do nothing useful until that reply has arrived. The
 * screen switches between three panels: the overview lin_all, the grouped list user_address_expand
 * and the search results user_address_search; back() and the search button move between them.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.JxAddress_ELV_Adapter;
import com.garlaria.knowtheschool_p.adapter.RecyListView_SearchAdapter;
import com.garlaria.knowtheschool_p.base_entity.JXAddressList_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.ui.group.CreateGroupActivity;
import com.garlaria.knowtheschool_p.ui.group.GroupListActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class T_AddressActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;//返回
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.rel_parent)
    private RelativeLayout rel_parent;
    @ViewInject(R.id.rel_friend)
    private RelativeLayout rel_friend;
    @ViewInject(R.id.rel_group)
    private RelativeLayout rel_group;
    @ViewInject(R.id.user_address_expand)
    private ExpandableListView user_address_expand;
    @ViewInject(R.id.search_edit) //搜索文字框
    private EditText search_edit;
    @ViewInject(R.id.search) //搜索
    private TextView search;
    @ViewInject(R.id.user_address_search) //搜索结果列表
    private RecyclerView user_address_search;
    @ViewInject(R.id.lin_all) //概览
    private LinearLayout lin_all;
    @ViewInject(R.id.lin_content)
    private LinearLayout lin_content;
    @ViewInject(R.id.img_add) //添加
    private ImageView img_add;

    /**
     * Wraps the shared preferences that hold the login values UserId and LogType, read when the
     * request is built.
     */
    private Cookie mCookie = null;
    private JxAddress_ELV_Adapter jxAddress_elv_adapter = null;
    /**
     * Backing list for the expandable adapter; it is cleared and refilled in place so the adapter
     * built over it can be refreshed with notifyDataSetChanged.
     */
    private List<JXAddressList> jxAddressLists = null;
    /**
     * Matches from the latest search, shown by recyListView_searchAdapter and emptied again by the
     * cancel branch of search().
     */
    private List<UsersList> usersLists_search = null;
    private RecyListView_SearchAdapter recyListView_searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(T_AddressActivity.this);
        x.view().inject(this);
        //初始化
        name.setText("通讯录");
        tv_back.setText("消息");
        img_add.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
        // Passing null removes the default expand arrow that ExpandableListView draws beside each
        // group.
        user_address_expand.setGroupIndicator(null); //去除自带的箭头

        jxAddressLists = new ArrayList<JXAddressList>();
        //适配器
        jxAddress_elv_adapter = new JxAddress_ELV_Adapter(this, jxAddressLists);
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        // Without a network the request is never sent, so lin_content stays in its layout state
        // and jxAddressList_base stays null, which turns the filter and search actions into
        // no-ops.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showLodingDialog(this);
            getAddress();
        }
        rel_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only groups of type 2; the null check guards clicks made before the
                // download finished. For example, groups of types 1, 2 and 3 leave just the type-2
                // group in the list.
                if (jxAddressList_base != null && jxAddressList_base.getAppendData().size() > 0) {
                    jxAddressLists.clear();
                    for (int i = 0; i < jxAddressList_base.getAppendData().size(); i++) {
                        if (jxAddressList_base.getAppendData().get(i).getType() == 2)
                            jxAddressLists.add(jxAddressList_base.getAppendData().get(i));
                    }
                    jxAddress_elv_adapter.notifyDataSetChanged();
                    lin_all.setVisibility(View.GONE);
                    user_address_expand.setVisibility(View.VISIBLE);
                }
            }
        });
        rel_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complement of the parent filter: keeps every group whose type is not 2, so types
                // 1 and 3 would both stay.
                if (jxAddressList_base != null && jxAddressList_base.getAppendData().size() > 0) {
                    jxAddressLists.clear();
                    for (int i = 0; i < jxAddressList_base.getAppendData().size(); i++) {
                        if (jxAddressList_base.getAppendData().get(i).getType() != 2)
                            jxAddressLists.add(jxAddressList_base.getAppendData().get(i));
                    }
                    jxAddress_elv_adapter.notifyDataSetChanged();
                    lin_all.setVisibility(View.GONE);
                    user_address_expand.setVisibility(View.VISIBLE);
                }
            }
        });

        rel_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(T_AddressActivity.this, GroupListActivity.class);
                startActivity(intent);
            }
        });
        user_address_expand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Flips the group's selected flag, which the adapter can use to draw the open or
                // closed state. Returning false leaves expanding and collapsing to
                // ExpandableListView.
                if (jxAddressLists.get(groupPosition).isSelected())
                    jxAddressLists.get(groupPosition).setSelected(false);
                else
                    jxAddressLists.get(groupPosition).setSelected(true);
                return false;
            }
        });
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Chooses the detail screen from the group's type, not the user's: 1 opens the
                // teacher detail, 2 the user detail, and any other type only shows a warning. The
                // chosen UsersList is passed as the Serializable extra "user".
                if (jxAddressLists.get(groupPosition).getType() == 1) {
                    startActivity(new Intent(T_AddressActivity.this, TeacherAddressDetailActivity.class).putExtra("user", (Serializable) jxAddressLists.get(groupPosition).getUsers().get(childPosition)));
                } else if (jxAddressLists.get(groupPosition).getType() == 2) {
                    startActivity(new Intent(T_AddressActivity.this, UserAddresDetailActivity.class).putExtra("user", (Serializable) jxAddressLists.get(groupPosition).getUsers().get(childPosition)));
                } else
                    alertWaring("未知用户类型", T_AddressActivity.this);
                return false;
            }
        });

        //初始化
        usersLists_search = new ArrayList<UsersList>();

        //列表
        user_address_search.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over usersLists_search, so search() only has to change that list
        // and notify.
        recyListView_searchAdapter = new RecyListView_SearchAdapter(T_AddressActivity.this, usersLists_search);
        Log.e("usersLists_search", "size = " + usersLists_search.size());
        user_address_search.setAdapter(recyListView_searchAdapter);


    }

    //搜索列表的跳转
    public void ClickSearchData(int pos) {
        // Unlike the child-click handler, this routes on the type stored in the matched UsersList
        // itself, with the same 1 and 2 mapping and a warning for anything else.
        if (usersLists_search.get(pos).getType() == 1)
            startActivity(new Intent(T_AddressActivity.this, TeacherAddressDetailActivity.class).putExtra("user", usersLists_search.get(pos)));
        else if (usersLists_search.get(pos).getType() == 2)
            startActivity(new Intent(T_AddressActivity.this, UserAddresDetailActivity.class).putExtra("user", usersLists_search.get(pos)));
        else
            alertWaring("未知用户类型", this);
    }

    /**
     * 搜索 / 取消 按钮
     */
    @Event(type = View.OnClickListener.class, value = {R.id.search})
    private void search(View view) {
        // 搜索功能
        if ("搜索".equals(search.getText().toString())) { // 搜索
            // An empty query stays in search mode and only shows a prompt; the button label is
            // what decides between search and cancel on the next press.
            if (search_edit.getText().toString().length() > 0) {
                search.setText("取消");
                user_address_expand.setVisibility(View.GONE);
                user_address_search.setVisibility(View.VISIBLE);
                lin_all.setVisibility(View.GONE);
                if (jxAddressList_base != null) {
                    // Scans every downloaded group, whatever filter is active. Matching is a
                    // case-sensitive substring test on the real name, and a user listed in two
                    // groups is added once for each group.
                    for (int i = 0; i < jxAddressList_base.getAppendData().size(); i++) {
                        JXAddressList jxAddressList = jxAddressList_base.getAppendData().get(i);
                        for (int k = 0; k < jxAddressList.getUsers().size(); k++) {
                            UsersList usersList = jxAddressList.getUsers().get(k);
                            if (usersList.getRealName().contains(search_edit.getText().toString())) {
                                usersLists_search.add(usersList);

                            }
                            Log.e("usersLists_search", "i = " + i + "; k = " + k);
                        }
                    }
                }
                // With no matches the screen goes back to the overview, the label returns to
                // search and the query is cleared, so the next press starts a fresh search.
                if (usersLists_search.size() > 0) {
                    Log.e("usersLists_search", "size = " + usersLists_search.size());
                    recyListView_searchAdapter.notifyDataSetChanged();
                } else {
                    lin_all.setVisibility(View.VISIBLE);
                    user_address_expand.setVisibility(View.GONE);
                    user_address_search.setVisibility(View.GONE);
                    search.setText("搜索");
                    alertWaring("未找到相关信息", this);
                    search_edit.getText().clear();

                }
            } else
                alertWaring("请输入搜索人名", this);
        } else { // 取消
            // Cancel restores the overview and empties the result list, so results from one query
            // do not carry over into the next.
            lin_all.setVisibility(View.VISIBLE);
            user_address_expand.setVisibility(View.GONE);
            user_address_search.setVisibility(View.GONE);
            search.setText("搜索");
            search_edit.getText().clear();
            usersLists_search.clear();
        }
    }

    /**
     * Last parsed server reply. It is written on OkHttp's callback thread before the handler
     * message is sent, and read on the main thread by the handler, the filters and search().
     */
    private JXAddressList_Base jxAddressList_base;

    /**
     * 通讯录
     */
    public void getAddress() {
        // The same millisecond timestamp goes into the form and into the token, so the server can
        // recompute tk from uid and timestamp. For example, uid "12" and time 1000 give tk =
        // MD5Encode("121000").
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A missing UserId falls back to an empty string and a missing LogType to 1, so the
        // request is still sent.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("userType", mCookie.getShare().getInt("LogType", 1) + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXAddressList/GetList")
                .post(builder.build())
                .build();
        Log.e("TAG", "http://api.example/V2.2/JXAddressList/GetList" + "?uid=" + uid + "&timestamp=" + time + "&userType=" + mCookie.getShare().getInt("LogType", 1));
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs asynchronously, so both callbacks run off the main thread and only post
        // message codes to handler instead of touching views.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any parse error or failure to read the body ends up in the same "busy"
                    // message as a network failure.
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
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages are handled on the main thread, where the views and the adapter may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Code 0 is a network or parse failure and code 1 is a parsed reply; both close the
            // loading dialog that onCreate opened.
            switch (msg.what) {
                case 0://服务繁忙
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", T_AddressActivity.this);
                    break;
                case 1://更新数据
                    CloseLodingDialog();
                    // A result type of 0 counts as success: the list then shows every group,
                    // unfiltered, and lin_content becomes visible, which back() later uses to tell
                    // whether data ever loaded. Any other result type shows the server's message
                    // instead.
                    if (jxAddressList_base.getResultType() == 0) {
                        lin_content.setVisibility(View.VISIBLE);
                        jxAddressLists.clear();
                        jxAddressLists.addAll(jxAddressList_base.getAppendData());
                        jxAddress_elv_adapter.notifyDataSetChanged();
                    } else
                        alertWaring(jxAddressList_base.getMessage(), T_AddressActivity.this);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * 返回
     */
    @Event(type = View.OnClickListener.class, value = {R.id.tv_back})
    private void tv_back(View view) {
        back();
    }

    public void back() {
        // Three cases: if content never loaded, or the overview is already visible, the activity
        // closes; otherwise the grouped or search panel is hidden and the overview comes back.
        if (!lin_content.isShown()) {
            finish();
        } else if (lin_all.isShown()) {
            finish();
        } else {
            lin_all.setVisibility(View.VISIBLE);
            user_address_expand.setVisibility(View.GONE);
            user_address_search.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is passed to back(), so a held key does not close several levels at
        // once. Returning false reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) // 响应返回键
        {
            back();

        }

        return false;

    }

    /**
     * 添加
     */
    @Event(type = View.OnClickListener.class, value = {R.id.img_add})
    private void img_add(View view) {
        Intent intent = new Intent(T_AddressActivity.this, CreateGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to onPageStart must match the one given to onPageEnd in onPause so
        // the analytics library pairs the two calls.
        MobclickAgent.onPageStart("T_AddressActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("T_AddressActivity");
        MobclickAgent.onPause(this);
    }
}
