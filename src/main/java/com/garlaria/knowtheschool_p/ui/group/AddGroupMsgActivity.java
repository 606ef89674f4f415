/*
 * Shows a group's announcement list and, above it, a row for the group's notice. onCreate reads
 * the launching intent's extras, wires the click handlers and starts an asynchronous OkHttp fetch.
 * The fetch callback runs off the main thread: it stores the parsed GroupList in a field and posts
 * a message to the handler, which fills the shared list on the main thread. A "refresh_list"
 * broadcast repeats the fetch, and results returned by the notice screens re-run initXuZhiDetail
 * to redraw the notice row.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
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

public class AddGroupMsgActivity extends BaseActivity{
    /**
     * Sent to the server as the list's group key; only initXuZhiDetail sets it.
     */
    private String GroupId;
    /**
     * Not sent to the server; it is only forwarded to every screen this one opens.
     */
    private String HxOwnGroupId;
    private String NoticeImageUrl;
    private String NoticeDesc;
    private String NoticeUpdateTime;
    @ViewInject(R.id.lv_data)
    private ListView lv_data;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.rel_xuzhi)
    private RelativeLayout rel_xuzhi;
    @ViewInject(R.id.tv_xuzhi_intro)
    private TextView tv_xuzhi_intro;
    @ViewInject(R.id.img_red)
    private ImageView img_red;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    /**
     * True when there is no notice text; decides whether a tap on the notice row opens the editor
     * or the detail screen.
     */
    private boolean isNot=true;
    private Intent data_intent=null;
    private Cookie cookie=null;
    /**
     * Read from the launching intent; with LogType 1 it allows creating a notice, and it is passed
     * on to the detail screens.
     */
    private boolean isIsMy=false;
    private boolean IsFirst=false;
    private GroupListAdapter groupListAdapter=null;
    /**
     * Backing list shared with the adapter; it is refilled in place with clear/addAll so the
     * adapter keeps the same reference.
     */
    List<GroupList.AppendDataBean> list=null;
    /**
     * Written by the OkHttp callback thread and read only in the handler's case 1, which runs
     * after it is set.
     */
    GroupList groupList=null;
    UpdataReceiver updataReceiver;
    /**
     * Built during field initialisation, so it runs on the main thread; what 0 means failure, what
     * 1 means a parsed response is waiting in groupList.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user),AddGroupMsgActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // Only resultType 0 replaces the rows; any other value leaves the old rows and
                    // shows the server's message.
                    if (groupList.getResultType() == 0) {
                        list.clear();
                        list.addAll(groupList.getAppendData());
                        groupListAdapter.notifyDataSetChanged();
                    } else {
                        alertWaring(groupList.getMessage(), AddGroupMsgActivity.this);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_msg);
        x.view().inject(this);
        cookie=new Cookie(AddGroupMsgActivity.this);
        UpdataReceiverinit();
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("返回");
        img_add.setVisibility(View.VISIBLE);
        name.setText("公告");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddGroupMsgActivity.this.finish();
            }
        });
        data_intent= getIntent();
        isIsMy =data_intent.getBooleanExtra("isIsMy",false);
        IsFirst=data_intent.getBooleanExtra("IsFirst",false);
        initXuZhiDetail(data_intent);
        rel_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNot){
                    // A LogType of 1 combined with isIsMy is the only case that leads to the
                    // create-notice screen; every other case shows a warning.
                    if (cookie.getShare().getInt("LogType",0)==1){
                        if (isIsMy){
                            Intent intent=new Intent(AddGroupMsgActivity.this,AddXuZhiActivity.class);
                            intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                            startActivityForResult(intent, 1100);
                        }else{
                            alertWaring("没有须知内容",AddGroupMsgActivity.this);
                        }
                    }else{
                        alertWaring("没有须知内容",AddGroupMsgActivity.this);
                    }
                }else{
                    Intent intent=new Intent(AddGroupMsgActivity.this,XuZhiDetailActivity.class);
                    intent.putExtra("NoticeDesc",NoticeDesc);
                    intent.putExtra("NoticeImageUrl",NoticeImageUrl);
                    intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                    intent.putExtra("isIsMy",isIsMy);
                    intent.putExtra("NoticeUpdateTime",NoticeUpdateTime);
                    startActivityForResult(intent,1101);
                }

            }
        });
    img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AddMsgActivity
                Intent intent=new Intent(AddGroupMsgActivity.this,AddMsgActivity.class);
                intent.putExtra("HxOwnGroupId", HxOwnGroupId);
                startActivity(intent);
            }
        });
        // The request is asynchronous, so its handler message is processed only after onCreate
        // returns, by which time list and the adapter below already exist.
        getData(GroupId);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row read locally and redraws it before opening the detail, so the
                // unread mark clears without refetching.
                list.get(position).setIsRead(1);
                Intent intent=new Intent(AddGroupMsgActivity.this,GongGaoDetailActivity.class);
                intent.putExtra("HxOwnGroupId", HxOwnGroupId);
                if (list.get(position).getIsMy()==1){
                    intent.putExtra("IsMy",true);
                }else{
                    intent.putExtra("IsMy",false);
                }
                intent.putExtra("isCreate",isIsMy);
                // The bean is handed over whole as a Serializable extra.
                intent.putExtra("AppendDataBean",(Serializable)list.get(position));
                groupListAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });
        // LogType 3 hides the add button, overriding the VISIBLE set earlier.
        if (cookie.getShare().getInt("LogType",0)==3){
            img_add.setVisibility(View.GONE);
        }
        list=new ArrayList<>();
        groupListAdapter=new GroupListAdapter(list,AddGroupMsgActivity.this);
        lv_data.setAdapter(groupListAdapter);
    }
    /**
     * Called on create and again with the intent returned from the notice screens, so each call
     * fully redraws the notice row from that intent.
     */
    private void initXuZhiDetail(Intent data){
        NoticeDesc=data.getStringExtra("NoticeDesc");
        NoticeImageUrl=data.getStringExtra("NoticeImageUrl");
        NoticeUpdateTime=data.getStringExtra("NoticeUpdateTime");
        HxOwnGroupId=data.getStringExtra("HxOwnGroupId");
        GroupId=data.getExtras().getString("GroupId",GroupId);//the notice screens' results carry no GroupId: keep the group's
        if (IsFirst){
            img_red.setVisibility(View.VISIBLE);
        }else{
            img_red.setVisibility(View.GONE);
        }
        // Both an empty string and the literal text "null" count as no notice; a missing extra
        // yields null, which matches neither and so counts as a notice.
        if ("".equals(NoticeDesc)||"null".equals(NoticeDesc)){
            isNot=true;
            tv_xuzhi_intro.setText("对组员说点什么");
        }else {
            isNot=false;
            tv_xuzhi_intro.setText(NoticeUpdateTime);

        }
    }
    /**
     * Posts uid, timestamp and a token to the news-list URL; the token is the MD5 of uid and
     * timestamp joined, e.g. uid "42" at time 1000 hashes "421000".
     */
    private void getData(String GroupId){
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An absent UserId gives an empty uid, and the token is then the MD5 of the timestamp
        // alone.
        String uid=cookie.getShare().getString("UserId","");
        builder.add("uid", uid);
        builder.add("timestamp",""+time);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // String concatenation turns a null GroupId into the text "null" rather than omitting the
        // field.
        builder.add("GroupId",""+GroupId);
        Log.e("TAG","====="+RequestUrl.GetNewsList+"?uid="+uid+"&GroupId="+GroupId+"&timestamp="+time);
        Request request = new Request.Builder()
                .url(RequestUrl.GetNewsList)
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
                    // Any parse error, including an empty body, is caught and reported through
                    // message 0, just like a network failure.
                    groupList= JSON.parseObject(response.body().string(),GroupList.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The notice screens must answer with the same code they were started with; other results
        // leave the row unchanged.
        if (requestCode == 1100 && resultCode == 1100){
            initXuZhiDetail(data);
        }
        if (requestCode == 1101 && resultCode == 1101){
                initXuZhiDetail(data);
            }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate before anything else, so this check only guards
        // an early failure.
        if(updataReceiver!=null)
            unregisterReceiver(updataReceiver); //最后要取消注册。
    }
    /**
     * Registered once per activity instance and paired with the unregister in onDestroy.
     */
    private void UpdataReceiverinit(){
        updataReceiver=new UpdataReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("refresh_list");
        registerReceiver(updataReceiver,filter);
    }
    class UpdataReceiver extends  BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches with whatever GroupId is current, so a later notice result that kept the
            // old id still targets the same group.
            if (intent.getAction().equals("refresh_list")){
                getData(GroupId);
            }
        }

    }
}
