/*
 * Builds a form for a new discussion group. The form has a name and a description, a member picker
 * launched for a result, and an optional discussion window whose start and end times come from two
 * TimeSelector dialogs. save checks the form, then SendOut posts it through OkHttp. The callback
 * stores the parsed reply in entity and signals handler, which shows the outcome on the main
 * thread. onActivityResult also has a RESULT_OK branch that creates a chat group through EMClient
 * on a worker thread and then finishes the activity. The start_* and end_* strings are shared by
 * initdate and the selector callbacks.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager.EMGroupOptions;
import com.hyphenate.chat.EMGroupManager.EMGroupStyle;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CustomEditText;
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

import org.feezu.liuli.timeselector.TimeSelector;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建讨论组
 */
public class NewGroupActivity extends BaseActivity {
    /**
     * These five views are looked up by findViewById in onCreate instead of being injected, so
     * they are null until onCreate has run.
     */
    private CustomEditText groupNameEditText;
    private CustomEditText introductionEditText;
    private TextView secondTextView;
    /**
     * Chooses between public and private group styles in the EMClient branch, and each change
     * swaps the hint shown in secondTextView.
     */
    private CheckBox publibCheckBox;
    private CheckBox memberCheckbox;

    private ProgressDialog progressDialog;

    /**
     * Its checked state decides whether save demands start and end times and whether IsOpenDiscuss
     * is sent as 1 or 0. The ll_istime handler flips it together with the visibility of ll_iscb1.
     */
    @ViewInject(R.id.cb_1)
    private CheckBox cb_1;
    @ViewInject(R.id.ll_add_number)
    private LinearLayout ll_add_number;
    @ViewInject(R.id.ll_istime)
    private LinearLayout ll_istime;//是否开启讨论

    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;//开始时间
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;//结束时间
    @ViewInject(R.id.ll_iscb1)
    private LinearLayout ll_iscb1;//开始结束栏
    @ViewInject(R.id.tv_1)
    private TextView tv_1;//成员人数

    /**
     * SendOut reads UserId from this to sign the request.
     */
    private Cookie mCookie = null;

    private TimeSelector timeSelector;
    private TimeSelector timeSelector2;

    /**
     * Zero-padded parts of the chosen start time. initdate first fills them, unpadded, from the
     * clock, and they build the selector's third time string.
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
     * The raw strings returned by the selectors. They stay empty until a time is picked and are
     * sent unchanged as beginTime and endTime.
     */
    String start_time = "";
    String end_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_group);
        mCookie = new Cookie(NewGroupActivity.this);
        // Fills the @ViewInject fields and binds the @Event methods. It must follow setContentView
        // so the ids resolve.
        x.view().inject(this);
        groupNameEditText = (CustomEditText) findViewById(R.id.edit_group_name);
        groupNameEditText.setLength(10);
        introductionEditText = (CustomEditText) findViewById(R.id.edit_group_introduction);
        introductionEditText.setLength(40);
        publibCheckBox = (CheckBox) findViewById(R.id.cb_public);
        memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
        secondTextView = (TextView) findViewById(R.id.second_desc);

        // Both selectors are built only here, and the click handlers only call show on them.
        initdate();

        publibCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    secondTextView.setText(R.string.join_need_owner_approval);
                }else{
                    secondTextView.setText(R.string.Open_group_members_invited);
                }
            }
        });
    }

    @Event(value = R.id.ll_add_number,type = View.OnClickListener.class)
    private void addnumber(View view) {
        // numall is the member count from the last picker result, and 0 means nothing has been
        // picked yet. A nonzero count also sends back the two lists returned last time. Request
        // code 777 is the one onActivityResult checks.
        if(numall==0) {
            startActivityForResult(new Intent(NewGroupActivity.this, ChoiceGroupNumberActivity.class).putExtra("isnumall", false).putExtra("numall", numall), 777);
        }else{
            startActivityForResult(new Intent(NewGroupActivity.this,ChoiceGroupNumberActivity.class).putExtra("isnumall",true).putExtra("numall",numall).putExtra("jxAddressLists",(Serializable)jxAddressLists).putExtra("mGroupGetUser",(Serializable)mGroupGetUser),777 );
        }
    }

    @Event(value = R.id.ll_istime,type = View.OnClickListener.class)
    private void ll_istime(View view) {
        // The checkbox and the start/end row always change together, so the row is visible exactly
        // when the window is enabled.
        if(cb_1.isChecked()){
            cb_1.setChecked(false);
            ll_iscb1.setVisibility(View.GONE);
        }else{
            cb_1.setChecked(true);
            ll_iscb1.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = R.id.tv_start_time,type = View.OnClickListener.class)
    private void tv_start_time(View view) {
        timeSelector.show();
    }

    @Event(value = R.id.tv_end_time,type = View.OnClickListener.class)
    private void tv_end_time(View view) {
        timeSelector2.show();
    }



    Base_Entity entity;

    /**
     * The guards run in order and stop at the first failure: network, empty name, empty
     * description, no members, then the start and end times, which are checked only when cb_1 is
     * checked. The loading dialog is shown before SendOut because both handler cases close it.
     */
    public void save(View v) {

        if(!NetWorkUtil.isNetworkAvailable(NewGroupActivity.this)){
            alertWaring("网络不可用",NewGroupActivity.this);
            return;
        }
        if("".equals(groupNameEditText.getText().toString())){
            Toast.makeText(NewGroupActivity.this,"请输入讨论组名称",Toast.LENGTH_LONG).show();
            return;
        }
        if("".equals(introductionEditText.getText().toString())){
            Toast.makeText(NewGroupActivity.this,"请输入讨论内容",Toast.LENGTH_LONG).show();
            return;
        }
        // members stays empty until the picker returns result code 1 with a members extra.
        if("".equals(members)){
            Toast.makeText(NewGroupActivity.this,"请选择讨论组成员",Toast.LENGTH_LONG).show();
            return;
        }
        if(cb_1.isChecked()){
            if("".equals(start_time)||start_time==null){
                alertWaring("请选择开始时间",NewGroupActivity.this);
                return;
            }
            if("".equals(end_time)||end_time==null){
                alertWaring("请选择结束时间",NewGroupActivity.this);
                return;
            }
        }
        // Input has passed every check here, so the dialog is opened and the request is started.
        showLodingDialog(NewGroupActivity.this);
        SendOut();
    }

    String members = "";

    /**
     * Posts the form asynchronously. The callback runs on an OkHttp worker thread, so it touches
     * no views: it only stores entity and sends a message to handler.
     */
    public void SendOut(){
        long time = System. currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        // tk hashes the uid joined with the same timestamp sent here. For example, uid "42" with
        // time 123 hashes "42123".
        builder.add("timestamp", time+"");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        builder.add("GroupName",groupNameEditText.getText().toString()  );//组名
        builder.add("GroupDesc",introductionEditText.getText().toString()  );//描述
        builder.add("JoinUserIds",members  );//加入用户的ID
        // Both times are sent even when cb_1 is unchecked; they may then be empty or hold an
        // earlier pick, and IsOpenDiscuss carries the switch.
        builder.add("beginTime",start_time );//开启讨论时间
        builder.add("endTime",end_time );//结束讨论时间
        if(cb_1.isChecked()){
            builder.add("IsOpenDiscuss","1");//是否开启讨论
        }else{
            builder.add("IsOpenDiscuss","0");//是否开启讨论
        }
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXGroup/Create")
                .post( builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                try{
                    // body().string() reads the whole reply. A null parse result and any thrown
                    // exception both end as message 0.
                    entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(entity != null ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so messages are handled there. Message 0
     * covers network and parse failures. Message 1 means entity holds a reply: ResultType 0 is
     * success, and any other value shows its message.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试",NewGroupActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if(entity.getResultType()==0){
                        alertSuccess("讨论组创建成功", NewGroupActivity.this);
                    }else{
                        alertWaring(entity.getMessage(),NewGroupActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * The last picker result, kept so that a later visit to the picker receives it back.
     */
    int numall=0;
    private List<JXAddressList> jxAddressLists = null;
    private List<UsersList> mGroupGetUser = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 777 with result code 1 is the member picker's answer. members becomes
        // JoinUserIds and numall is shown in tv_1 as, for example, "3人". The list extras may be
        // absent, which leaves the fields null.
        if(requestCode==777&&resultCode==1){
            members = data.getStringExtra("members");
            numall =   data.getIntExtra("numall",0);
            jxAddressLists = new ArrayList<JXAddressList>();
            mGroupGetUser = new ArrayList<UsersList>();
            jxAddressLists = (List<JXAddressList>) data.getSerializableExtra("jxAddressLists");
            mGroupGetUser = (List<UsersList>) data.getSerializableExtra("mGroupGetUser");
            tv_1.setText(numall+"人");
        }
        String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
        final String st2 = getResources().getString(R.string.Failed_to_create_groups);
        // This check ignores the request code. RESULT_OK is -1, so the picker's result code 1
        // never takes this branch, and this branch expects a newmembers string array in data.
        if (resultCode == RESULT_OK) {
            // new group
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(st1);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // createGroup is called off the main thread, and both outcomes return to the main
            // thread through runOnUiThread to dismiss the dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String groupName = groupNameEditText.getText().toString().trim();
                    String desc = introductionEditText.getText().toString();
                    String[] members = data.getStringArrayExtra("newmembers");
                    try {
                        EMGroupOptions option = new EMGroupOptions();
                        // Caps the chat group at 200 members.
                        option.maxUsers = 200;
                        String reason = NewGroupActivity.this.getString(R.string.invite_join_group);
                        // The invitation reason is the current user name, then the invite text,
                        // then the trimmed group name.
                        reason = EMClient.getInstance().getCurrentUser() + reason + groupName ;
                        // Maps the two checkboxes to a group style. Public with the member box
                        // checked needs approval to join, and public without it is open join.
                        // Private with the member box checked lets members invite, and private
                        // without it lets only the owner invite.
                        if(publibCheckBox.isChecked()){
                            option.style = memberCheckbox.isChecked() ? EMGroupStyle.EMGroupStylePublicJoinNeedApproval : EMGroupStyle.EMGroupStylePublicOpenJoin;
                        }else{
                            option.style = memberCheckbox.isChecked() ? EMGroupStyle.EMGroupStylePrivateMemberCanInvite : EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
                        }
                        EMClient.getInstance().groupManager().createGroup(groupName, desc, members, reason, option);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Reports RESULT_OK to the caller only after createGroup has
                                // returned without throwing.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } catch (HyphenateException e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(NewGroupActivity.this, st2, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }
    }



    @Override
    public void back(View view) {
        finish();
    }
    /**
     * Seeds the start and end parts from the clock and builds both selectors. Each selector is
     * given three time strings: the current time, 23:59 on December 31 of this year, and one built
     * from the seeded parts.
     */
    public void initdate(){
        final Time time = new Time("GMT+8");
        time.setToNow();
        // normalize(true) carries any overflow into the day, month and year. For example, 20:15
        // becomes 28:15, which normalizes to 04:15 the next day.
        time.hour += 8;
        time.normalize(true);

        // Both fields start empty, so this seeding always happens on the call from onCreate.
        if("".equals(start_month)){
            // Time.month counts from 0, so March (2) becomes "3". Nothing is padded here, unlike
            // in the selector callbacks.
            start_month = (time.month + 1)+"";
            start_day = time.monthDay+"";
            start_hh = time.hour+"";
            start_mm = time.minute+"";
        }
        if("".equals(end_month)){
            end_month = (time.month + 1)+"";
            end_day = time.monthDay+"";
            end_hh = time.hour+"";
            end_mm = time.minute+"";
        }
        /** 开始时间 **/
        timeSelector = new TimeSelector(NewGroupActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The code expects a shape like "Y-M-D h:m". Splitting on "-" gives the month and
                // a "D h:m" part, the space splits the day from the time, and ":" splits hour from
                // minute. Each part below 10 gets a leading zero, so "7" becomes "07". Any other
                // shape throws from parseInt or an array index.
                String[] ya = time.split("-");

                if(Integer.parseInt(ya[1])>9){
                    start_month = ""+Integer.parseInt(ya[1]);
                }else{
                    start_month = "0"+Integer.parseInt(ya[1]);
                }

                String[] day = ya[2].split(" ");
                if(Integer.parseInt(day[0])>9){
                    start_day = ""+Integer.parseInt(day[0]);
                }else{
                    start_day = "0"+Integer.parseInt(day[0]);
                }

                String[] hh = day[1].split(":");
                if(Integer.parseInt(hh[0])>9){
                    start_hh = ""+Integer.parseInt(hh[0]);
                }else{
                    start_hh = "0"+Integer.parseInt(hh[0]);
                }
                if(Integer.parseInt(hh[1])>9){
                    start_mm = ""+Integer.parseInt(hh[1]);
                }else{
                    start_mm = "0"+Integer.parseInt(hh[1]);
                }

                // The raw selector string, not the padded parts, is what gets shown and sent.
                start_time = time;
                tv_start_time.setText(start_time);
            }
        }, time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":"
                + time.minute, time.year +"-12-31 23:59",time.year +"-"+start_month +"-"+start_day+" "+start_hh+":"+start_mm);

        // Parses the same way as the start selector but writes the end_* fields and end_time. Each
        // selector keeps its own state.
        timeSelector2 = new TimeSelector(NewGroupActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String[] ya = time.split("-");

                if(Integer.parseInt(ya[1])>9){
                    end_month = ""+Integer.parseInt(ya[1]);
                }else{
                    end_month = "0"+Integer.parseInt(ya[1]);
                }

                String[] day = ya[2].split(" ");
                if(Integer.parseInt(day[0])>9){
                    end_day = ""+Integer.parseInt(day[0]);
                }else{
                    end_day = "0"+Integer.parseInt(day[0]);
                }

                String[] hh = day[1].split(":");
                if(Integer.parseInt(hh[0])>9){
                    end_hh = ""+Integer.parseInt(hh[0]);
                }else{
                    end_hh = "0"+Integer.parseInt(hh[0]);
                }
                if(Integer.parseInt(hh[1])>9){
                    end_mm = ""+Integer.parseInt(hh[1]);
                }else{
                    end_mm = "0"+Integer.parseInt(hh[1]);
                }

                // end_time is not compared with start_time anywhere in this class.
                end_time = time;
                tv_end_time.setText(end_time);
            }
        }, time.year + "-" + (time.month + 1) + "-" + time.monthDay + " " + time.hour + ":"
                + time.minute, time.year +"-12-31 23:59",time.year +"-"+end_month +"-"+end_day+" "+end_hh+":"+end_mm);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are keyed by the same name in onResume and onPause, so each visit is
        // recorded as one page view.
        MobclickAgent.onPageStart("NewGroupActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewGroupActivity");
        MobclickAgent.onPause(this);
    }
}
