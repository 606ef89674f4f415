/*
 * Lets the user pick members from a grouped member list and hands the picks back to the calling
 * screen. On a first visit it posts a signed request for groups and members, parses the reply on
 * the OkHttp thread and passes it to a main-thread Handler, which fills the shared group list in
 * place. When opened with the isnumall extra, it restores the earlier picks from the intent
 * instead of sending a request. Child taps and CheckBoxClick toggle each member's selected flag
 * and keep numall, the picked-user list and the horizontal avatar strip in step. The confirm
 * button returns all of it with result code 1.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.ImgTopAdapter;
import com.garlaria.knowtheschool_p.adapter.JxAddress_ELV2_Adapter;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChoiceGroupNumberActivity extends BaseActivity {
    /**
     * Set on the OkHttp callback thread and read only after the Handler receives message 1.
     */
    private JXAddressList_Base jxAddressList_base;//分组数据接收实体类
    @ViewInject(R.id.gc_gview)
    private RecyclerView mRecyclerView;//item图标与信息
    @ViewInject(R.id.name)//标题栏标题
    private TextView name;
    @ViewInject(R.id.tv_back)//标题栏返回键
    private TextView tv_back;
    @ViewInject(R.id.tv_add)//确定键
    private TextView tv_add;
    @ViewInject(R.id.user_address_expand)//分组列表
    private ExpandableListView user_address_expand;
    private Cookie mCookie = null;//cookie容器，用于存放用户ID等信息
    private JxAddress_ELV2_Adapter jxAddress_elv_adapter = null;//分组适配器
    private List<JXAddressList> jxAddressLists = null;//总的数据源，包括各分组基本信息和成员信息
    /**
     * Tracks how many members have their selected flag set; the confirm label and the avatar
     * strip's visibility are both derived from it.
     */
    int numall = 0;//记录选中人数的计数器
    /**
     * Built only in tv_add, as ids each followed by a comma.
     */
    String members = "";//参加讨论成员
    private List<UsersList> mGroupGetUser = null;//存放所有选中的小组成员的集合
    private ImgTopAdapter adapter = null;//上端图标与名字的listview是由这里弄得
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_group_number);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        x.view().inject(this);//使用xUtils框架初始化注解
        //设置标题栏信息
        name.setText("添加成员");
        tv_back.setText("取消");
        jxAddressLists = new ArrayList<>();
        mGroupGetUser = new ArrayList<>();

        // Runs before the restore branch below because that branch calls clear and addAll on the
        // avatar adapter created here.
        intRecyleView();//显示活跃人物（已选人物）

        //判断用户是否是从这个页面跳转到当前页面的
        boolean isnumall = getIntent().getBooleanExtra("isnumall", false);
        if (isnumall) {
            //如果是，就取之前页面传过来的数据
            numall = getIntent().getIntExtra("numall", 0);
            // Restoring both lists from the intent brings back the selected flags and picked users
            // from the earlier visit, so no request is sent on this path.
            jxAddressLists = (List<JXAddressList>) getIntent().getSerializableExtra("jxAddressLists");
            mGroupGetUser = (List<UsersList>) getIntent().getSerializableExtra("mGroupGetUser");
            adapter.clear();
            adapter.addAll(mGroupGetUser);
            adapter.notifyDataSetChanged();
            if (numall != 0)
                mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            //如果不是，就去获取小组与小组人员数据
            if (NetWorkUtil.isNetworkAvailable(this)) {
                showLodingDialog(this);
                // The reply reaches the Handler only after onCreate returns, because the message
                // is queued on the main thread, so the list adapter created below already exists
                // by then.
                getAddress();
            }
        }
        // Example: restoring with numall 3 labels the button 确定(3).
        if (numall == 0)//这里确保确认键显示内容
            tv_add.setText("确定");
        else
            tv_add.setText("确定(" + numall + ")");

        //显示标题栏按钮，初始化分组列表并设置点击监听
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        user_address_expand.setGroupIndicator(null);
        // The adapter is bound to the current jxAddressLists object; the Handler later clears and
        // refills that same object, so this adapter sees the new data without being replaced.
        jxAddress_elv_adapter = new JxAddress_ELV2_Adapter(this, jxAddressLists);
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                adapter.clear();//添加图标时，具体是将图标清空，再重新将数据全部加载进去，而不是逐个添加，避免意外的显示错误存在
                if (jxAddressLists.get(groupPosition).getUsers().get(childPosition).isSelected()) {//如果该项已经被选中，则将其取消选中并用下面这个循环将其清除

                    jxAddressLists.get(groupPosition).getUsers().get(childPosition).setSelected(false);

                    // Decrementing i after a removal keeps the index on the element that shifted
                    // into the freed slot, so every entry with this id is dropped.
                    for (int i = 0; i < mGroupGetUser.size(); i++) {
                        if (jxAddressLists.get(groupPosition).getUsers().get(childPosition).getId() == mGroupGetUser.get(i).getId())
                            mGroupGetUser.remove(i--);
                    }
                    numall--;

                } else {//否则设置为选中状态，并将其放入选中列表中（mGroupGetUser）
                    numall++;
                    jxAddressLists.get(groupPosition).getUsers().get(childPosition).setSelected(true);
                    mGroupGetUser.add(jxAddressLists.get(groupPosition).getUsers().get(childPosition));
                }

                //更新底部按钮的显示数值
                if (numall == 0) {
                    tv_add.setText("确定");
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    tv_add.setText("确定(" + numall + ")");
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                // Refilling from mGroupGetUser after the clear above shows the avatars in the
                // order the members were picked.
                adapter.addAll(mGroupGetUser);
                jxAddress_elv_adapter.notifyDataSetChanged();//更新分组列表
                adapter.notifyDataSetChanged();//更新活跃标识的listview
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * 返回键方法
     *
     * @param view
     */
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /**
     * 确定按钮
     *
     * @param view
     */
    @Event(value = R.id.tv_add, type = View.OnClickListener.class)
    private void tv_add(View view) {
        //拼接选中人员的id
        for (int i = 0; i < jxAddressLists.size(); i++) {

            // Ids are collected from the selected flags in group order, not from mGroupGetUser,
            // and each is followed by a comma; e.g. selected ids 5 then 9 give "5,9,".
            for (int j = 0; j < jxAddressLists.get(i).getUsers().size(); j++) {
                if (jxAddressLists.get(i).getUsers().get(j).isSelected()) {
                    members = members + jxAddressLists.get(i).getUsers().get(j).getId() + ",";
                }
            }
        }
        //通过意图返回数据
        Intent intent = new Intent();
        intent.putExtra("members", members);
        intent.putExtra("numall", numall);
        // The lists go back under the same keys onCreate reads when isnumall is set, so the caller
        // can reopen this screen in the same state.
        intent.putExtra("jxAddressLists", (Serializable) jxAddressLists);
        intent.putExtra("mGroupGetUser", (Serializable) mGroupGetUser);
        setResult(1, intent);
        finish();
    }

    /**
     * 显示活跃标识的listview初始化
     */
    public void intRecyleView() {
        // Starts with a new empty list that the avatar adapter receives as its data.
        mGroupGetUser = new ArrayList<>();
        adapter = new ImgTopAdapter(this);
        adapter.setDataList(mGroupGetUser);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout turns the avatars into a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 获取小组与小组成员数据服务器请求方法
     */
    public void getAddress() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An absent UserId becomes an empty uid, and an absent LogType is sent as userType 1.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("userType", "" + mCookie.getShare().getInt("LogType", 1));
        // tk is the MD5 of uid followed by the millisecond timestamp as text; e.g. uid 42 at time
        // 1000 hashes "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school-app.example/V2.2/JXAddressList/GetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread, so both callbacks only store the result
        // and post a message: 0 for failure, 1 for a parsed reply.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    jxAddressList_base = JSON.parseObject(response.body().string(), JXAddressList_Base.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that fails to parse is reported the same way as a network failure.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 复选框化分组参加讨论按钮点击（全选或者全取消选中）
     *
     * @param groupPosition
     */
    public void CheckBoxClick(int groupPosition) {
        // The group's own flag decides the direction: an unselected group selects all its members,
        // and a selected one clears them.
        if (!jxAddressLists.get(groupPosition).isSelected()) {
            jxAddressLists.get(groupPosition).setSelected(true);
            for (int i = 0; i < jxAddressLists.get(groupPosition).getUsers().size(); i++) {
                // Only members not yet selected are counted and added, so nobody is counted twice;
                // e.g. a group of 3 with 1 already picked raises numall by 2.
                if (!jxAddressLists.get(groupPosition).getUsers().get(i).isSelected()) {
                    jxAddressLists.get(groupPosition).getUsers().get(i).setSelected(true);
                    numall++;
                    mGroupGetUser.add(jxAddressLists.get(groupPosition).getUsers().get(i));
                }
            }
        } else {
            jxAddressLists.get(groupPosition).setSelected(false);
            for (int i = 0; i < jxAddressLists.get(groupPosition).getUsers().size(); i++) {
                if (jxAddressLists.get(groupPosition).getUsers().get(i).isSelected()) {
                    jxAddressLists.get(groupPosition).getUsers().get(i).setSelected(false);
                    numall--;
                    // Removes every picked entry with this member's id, stepping j back after each
                    // removal as in the child click handler.
                    for (int j = 0; j < mGroupGetUser.size(); j++) {
                        if (jxAddressLists.get(groupPosition).getUsers().get(i).getId() == mGroupGetUser.get(j).getId())
                            mGroupGetUser.remove(j--);
                    }
                }
            }
        }
        adapter.clear();
        //更新底部按钮的显示数值
        if (numall < 1) {
            tv_add.setText("确定");
            mRecyclerView.setVisibility(View.GONE);
        } else {
            tv_add.setText("确定(" + numall + ")");
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        adapter.addAll(mGroupGetUser);
        jxAddress_elv_adapter.notifyDataSetChanged();//更新分组listview
        adapter.notifyDataSetChanged();//更新显示标志的listview
    }


    /**
     * 请求结果处理用到的handler
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", ChoiceGroupNumberActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    //获取小组与小组人员信息数据
                    if (jxAddressList_base.getResultType() == 0) {
                        jxAddressLists.clear();
                        jxAddressLists.addAll(jxAddressList_base.getAppendData());
                        jxAddress_elv_adapter.notifyDataSetChanged();

                    } else {
                        alertWaring(jxAddressList_base.getMessage(), ChoiceGroupNumberActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics library can
        // time this screen.
        MobclickAgent.onPageStart("ChoiceGroupNumberActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceGroupNumberActivity");
        MobclickAgent.onPause(this);
    }
}
