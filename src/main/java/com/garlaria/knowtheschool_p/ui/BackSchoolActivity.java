/*
 * Shows the current list of class groups and their students for the "放学系统" screen. It fetches that
 * list from the server, opens a detail screen to add entries or edit one class, and cancels a
 * whole class or a single student after the user confirms. Each request is built with the same
 * uid, timestamp and tk fields and enqueued on a background thread. The reply is parsed into a
 * field, and a numbered message is sent to the handler, which updates the shared list, the adapter
 * and the visible views on the main thread. The index fields are set by the click methods and must
 * still point at the same rows when the matching reply arrives.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.BackSchoolAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.GetDayStateBase;
import com.garlaria.knowtheschool_p.entity.GetDayState;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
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
 * 放学系统主页面
 */
public class BackSchoolActivity extends BaseActivity{
    @ViewInject(R.id.tv_back)//返回
    private TextView tv_back;

    @ViewInject(R.id.name)//标题
    private TextView name;

    @ViewInject(R.id.tv_add)//添加
    private TextView tv_add;

    @ViewInject(R.id.lv_data)//列表
    private ListView lv_data;

    @ViewInject(R.id.lv_student)
    private LinearLayout lv_student;

    @ViewInject(R.id.no_data)
    private LinearLayout no_data;

    private Cookie mCookie=null;

    BackSchoolAdapter backSchoolAdapter=null;

    List<GetDayState> list;

    GetDayStateBase getDayStateBase=null;

    /**
     * Created during field initialisation on the main thread, so messages from the network
     * callbacks are handled on the UI thread. Code 0 means failure, 1 means the list fetch, 2
     * means a student removal and 3 means a class removal.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    // Code 0 is used both for transport failures and for replies that could not be
                    // read or parsed.
                    CloseLodingDialog();
                    alertErrorDialog("Error!",BackSchoolActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A result type of 0 is treated as success; any other value shows the server's
                    // message and leaves the current list untouched.
                    if (getDayStateBase.getResultType()==0){
                        if (getDayStateBase.getAppendData().size()>0){
                            lv_student.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            // Clearing and refilling keeps the same list object that was handed to
                            // the adapter in onCreate. The adapter is then notified of the change.
                            list.clear();
                            list.addAll(getDayStateBase.getAppendData());
                            backSchoolAdapter.notifyDataSetChanged();
                            // The add button is shown only when there is data; the empty view
                            // hides it.
                            tv_add.setVisibility(View.VISIBLE);
                        }else{
                            lv_student.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            tv_add.setVisibility(View.GONE);
                        }
                    }else{
                        alertWaring(getDayStateBase.getMessage(),BackSchoolActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (base_entity.getResultType()==0){
                        // Uses the parent_pos and pos saved by click_One_Student. For example, if
                        // group 2 had a single student, removing index 0 empties it, so group 2
                        // itself is removed. If that was the last group, the empty view is shown.
                        list.get(parent_pos).getStudents().remove(pos);
                        if (list.get(parent_pos).getStudents().size()==0){
                            list.remove(parent_pos);
                            if (list.size()==0){
                                lv_student.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                                tv_add.setVisibility(View.GONE);
                            }
                        }
                        backSchoolAdapter.notifyDataSetChanged();
                    }else{
                        alertWaring(base_entity.getMessage(),BackSchoolActivity.this);
                    }

                    break;
                case 3:
                    CloseLodingDialog();
                    // Reads the reply stored by removeClass and the class_parent_pos saved by
                    // click_One_Class, then drops that whole group from the list.
                    if (base_entity_remove_class.getResultType()==0){
                        list.remove(class_parent_pos);
                        if (list.size()==0){
                            lv_student.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            tv_add.setVisibility(View.GONE);
                        }
                        backSchoolAdapter.notifyDataSetChanged();
                    }else{
                        alertWaring(base_entity_remove_class.getMessage(),BackSchoolActivity.this);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_school);
        // Binds the annotated view fields. It must run after setContentView and before any of
        // those fields are used, or they are still null.
        x.view().inject(this);
        tv_back.setText("广场");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        name.setText("放学系统");
        tv_add.setText("添加");
        mCookie=new Cookie(this);
        list=new ArrayList<>();
        // The adapter receives this activity and the list, and every later refresh changes this
        // same list in place.
        backSchoolAdapter=new BackSchoolAdapter(BackSchoolActivity.this,list);
        lv_data.setAdapter(backSchoolAdapter);
        // When offline, no request is sent and no loading dialog appears, so the list stays empty.
        if (NetWorkUtil.isNetworkAvailable(BackSchoolActivity.this)){
            getStudent();
            showLodingDialog(BackSchoolActivity.this);
        }

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 130 pairs with the check in onActivityResult, so a save on the
                // detail screen triggers a reload.
                startActivityForResult(new Intent(BackSchoolActivity.this,BackSchoolDetailActivity.class),130);
            }
        });
    }

    /**
     * Bound through xUtils event injection rather than a listener set in code; it opens the detail
     * screen just as the add button does.
     */
    @Event(value = {R.id.btn_get_school_student},
            type = View.OnClickListener.class)
    private void btn_get_school_studentEvent(View view) {
        startActivityForResult(new Intent(BackSchoolActivity.this,BackSchoolDetailActivity.class),130);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 130:
                // Only a result code of 130 from the detail screen reloads the list; backing out
                // with any other code leaves it as it is.
                if (resultCode==130){
                    //刷新页面
                    showLodingDialog(BackSchoolActivity.this);
                    getStudent();
                }
                break;
        }
    }

    /**
     * 获取正在请假的学生学生
     *
     */
    public void getStudent(){
        // Every request signs itself the same way: tk is the MD5 of the uid string joined to the
        // decimal timestamp. For example, uid "12" and time 1000 give the MD5 of "121000".
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        // The user id comes from the stored preferences, with an empty string if none has been
        // saved.
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time+"");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request=new Request.Builder()
                .url("http://api.example/V2.2/JXLeaveSchool/GetDayState")
                .post(builder.build())
                .build();

        Log.e("TAG","http://api.example/V2.2/JXLeaveSchool/GetDayState"+"?uid="+uid+"&timestamp="+time);
        final Call call=mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so they only store the parsed object and post a
        // message code; all view changes happen in the handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try{
                    // The parsed object is stored in a field before message 1 is sent, so the
                    // handler can read it. A body that fails to parse is reported as code 0
                    // instead.
                    getDayStateBase= JSON.parseObject(response.body().string(),GetDayStateBase.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    public void click(int pos){
        // Passes the class id of the row at pos under the extra key "schoolCalssId", so the detail
        // screen opens on that class.
        startActivityForResult(new Intent(BackSchoolActivity.this,BackSchoolDetailActivity.class).putExtra("schoolCalssId",list.get(pos).getSchoolClassId()),130);
    }

    public void click_delete(int par_po){
        // Deleting from a row goes through the same confirmation flow as cancelling a class.
        click_One_Class(par_po);
    }

    /**
     * 点击提示是否取消离校
     */
    public void click_One_Class(final int par_po){
        // Sets both index fields: the confirm listener reads parent_pos, while handler case 3
        // reads class_parent_pos.
        this.parent_pos=par_po;
        this.class_parent_pos=par_po;
        new SweetAlertDialog(BackSchoolActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("是否取消"+list.get(par_po).getClassName()+"留校")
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
                        if (NetWorkUtil.isNetworkAvailable(BackSchoolActivity.this)) {
                            showLodingDialog(BackSchoolActivity.this);
                            // Sends the chosen class id with an Id of 0, so the request targets
                            // the whole class rather than one student.
                            removeClass(list.get(parent_pos).getSchoolClassId(),0);
                        }
                    }
                })
                .show();
    }

    /**
     * 点击提示是否取消离校
     */
    public void click_One_Student(final int par_po,final int po){
        // Saves the group and student indexes so the confirm listener and handler case 2 use the
        // same rows.
        this.parent_pos=par_po;
        this.pos=po;
        new SweetAlertDialog(BackSchoolActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("是否取消"+list.get(par_po).getStudents().get(po).getUserName()+"留校")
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
                        if (NetWorkUtil.isNetworkAvailable(BackSchoolActivity.this)) {
                            showLodingDialog(BackSchoolActivity.this);
                            // Sends a class id of 0 and the student's own id, the reverse of
                            // removeClass, so only that student is cancelled.
                            removeStudent(0, list.get(parent_pos).getStudents().get(pos).getId());
                        }
                    }
                })
                .show();
    }

    /**
     * Shared between the dialog listeners and the handler. Each click overwrites them, so they
     * describe only the latest confirmation.
     */
    int class_parent_pos=0;
    int parent_pos=0;
    int pos=0;

    /**
     * 取消某个学生的放学系统
     */
    public void removeStudent(int SchoolCalssId,int Id){
        // Posts to the same endpoint and with the same signature fields as removeClass. It differs
        // only in which of Id and SchoolCalssId carries a real value, and in replying with message
        // 2.
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time+"");
        builder.add("Id", Id + "");
        builder.add("SchoolCalssId", SchoolCalssId + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request=new Request.Builder()
                .url("http://api.example/V2.2/JXLeaveSchool/DeleteLeaveStudent")
                .post(builder.build())
                .build();


        Log.e("TAG","====="+"http://api.example/V2.2/JXLeaveSchool/DeleteLeaveStudent"+"?uid="+uid+"&timestamp="+time+"&Id="+Id+"&SchoolCalssId="+SchoolCalssId);
        final Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try{
                    // The reply goes into base_entity, which handler case 2 reads.
                    base_entity= JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(2);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Holds the latest student-removal reply between the background callback and handler case 2.
     */
    Base_Entity base_entity=null;
    /**
     * 取消放学
     */
    public void removeClass(int SchoolCalssId,int Id){
        // This method checks the network again by itself; when offline, nothing is sent.
        if (NetWorkUtil.isNetworkAvailable(BackSchoolActivity.this)){
            long time=System.currentTimeMillis();
            OkHttpClient mOkHttpClient=new OkHttpClient();
            FormEncodingBuilder builder=new FormEncodingBuilder();
            String uid=mCookie.getShare().getString("UserId", "");
            builder.add("uid", uid);
            builder.add("timestamp", time+"");
            builder.add("Id", Id + "");
            builder.add("SchoolCalssId", SchoolCalssId + "");
            builder.add("tk", MyMD5.MD5Encode(uid + time));
            Request request=new Request.Builder()
                    .url("http://api.example/V2.2/JXLeaveSchool/DeleteLeaveStudent")
                    .post(builder.build())
                    .build();


            Log.e("TAG","====="+"http://api.example/V2.2/JXLeaveSchool/DeleteLeaveStudent"+"?uid="+uid+"&timestamp="+time+"&Id="+Id+"&SchoolCalssId="+SchoolCalssId);
            final Call call=mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try{
                        // The reply is stored in its own field, so a class reply and a student
                        // reply are kept apart, and message 3 is sent.
                        base_entity_remove_class= JSON.parseObject(response.body().string(),Base_Entity.class);
                        handler.sendEmptyMessage(3);
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Holds the latest class-removal reply for handler case 3.
     */
    Base_Entity base_entity_remove_class=null;

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and is ended in onPause, so each visible period of this screen
        // is recorded as one page view.
        MobclickAgent.onPageStart("BackSchoolActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, closing the page timing under the same page name.
        MobclickAgent.onPageEnd("BackSchoolActivity");
        MobclickAgent.onPause(this);
    }
}
