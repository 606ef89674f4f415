/*
 * Lets the user pick students, grouped by class, from an expandable list and returns the chosen
 * user ids to the activity that started it. onCreate reads the class id and any earlier chosen ids
 * from the intent, starts getStudent when the network is available, and wires the list and the two
 * title buttons. getStudent posts a signed form on an OkHttp background thread and passes the
 * parsed reply to handler, which fills jxAddressLists on the main thread and re-marks students
 * chosen earlier. Child clicks, CheckBoxClick and handler all adjust numall, the running count of
 * selected students, which sets the confirm label and gates the result.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.Student_Elv_Adapter;
import com.garlaria.knowtheschool_p.base_entity.Student_Base;
import com.garlaria.knowtheschool_p.entity.MyClass;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaskSchoolStudentActivity extends BaseActivity {
    @ViewInject(R.id.tv_back_no_arrow)
    private TextView tv_back_no_arrow; // 返回
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.expand_student)
    private ExpandableListView user_address_expand;// 可扩展的列表
    private Cookie mCookie;
    private Student_Base student_base;
    /**
     * The same list object is given to the adapter, so it is only ever changed in place
     * (clear/addAll, flag changes), never reassigned after onCreate.
     */
    private List<MyClass> jxAddressLists = null;// 孩子班级
    Student_Elv_Adapter jxAddress_elv_adapter = null;
    /**
     * Stays 0 when the intent carries no class id, in which case getStudent sends no schoolCalssId
     * field.
     */
    private int schoolCalssId = 0;
    /**
     * Count of students whose selected flag is set; each place that flips a flag adjusts it by one
     * so the label and the confirm check stay in step.
     */
    int numall = 0;
    /**
     * Comma-separated user ids chosen on an earlier visit; getStringExtra leaves it null when the
     * extra is absent, which handler checks.
     */
    private String sutdent_id = "";// 已选同学

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bask_school_student);
        x.view().inject(this);
        mCookie = new Cookie(BaskSchoolStudentActivity.this);
        tv_back_no_arrow.setText("取消");
        schoolCalssId = getIntent().getIntExtra("schoolCalssId", 0);// 班级ID
        sutdent_id = getIntent().getStringExtra("sutdent_id");
        tv_back_no_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back_no_arrow.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        name.setText("选择学生");
        tv_add.setText("确定");
        // Starting the request before the list and adapter exist still works, because handler is
        // bound to the main looper and cannot run its messages until onCreate returns.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            getStudent();
            showLodingDialog(this);
        }
        /** 加载孩子列表 */
        jxAddressLists = new ArrayList<MyClass>();
        jxAddress_elv_adapter = new Student_Elv_Adapter(BaskSchoolStudentActivity.this, jxAddressLists);
        user_address_expand.setGroupIndicator(null); // 去掉默认带的箭头
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        final int groupPosition, int childPosition, long id) {
                // Toggles the tapped student and moves numall by one; with two already selected,
                // selecting a third sets numall to 3 and the label to "确定(3)".
                if (jxAddressLists.get(groupPosition).getStudents()
                        .get(childPosition).isSelected()) {
                    jxAddressLists.get(groupPosition).getStudents()
                            .get(childPosition).setSelected(false);
                    numall--;
                } else {
                    numall++;
                    jxAddressLists.get(groupPosition).getStudents()
                            .get(childPosition).setSelected(true);
                }
                if (numall == 0) {
                    tv_add.setText("确定");
                } else {
                    tv_add.setText("确定(" + numall + ")");
                }
                jxAddress_elv_adapter.notifyDataSetChanged();
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        tv_back_no_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected a warning is shown and the activity stays open.
                if (numall != 0) {
                    StringBuilder sb = new StringBuilder();
                    // Walks every class and student in list order, appending each selected user id
                    // followed by a comma.
                    for (int i = 0; i < jxAddressLists.size(); i++) {
                        for (int k = 0; k < jxAddressLists.get(i).getStudents().size(); k++) {
                            if (jxAddressLists.get(i).getStudents().get(k).isSelected()) {
                                sb.append(jxAddressLists.get(i).getStudents().get(k).getUserId() + ",");
                            }
                        }
                    }
                    // Strips the comma after the last id, so ids 12 and 34 give "12,34," and then
                    // "12,34".
                    String result = sb.substring(0, sb.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("sutdent_id", result);
                    intent.putExtra("count", numall);
                    // The caller gets the ids under the same "sutdent_id" key this activity reads
                    // on start, plus the count, with result code 120.
                    setResult(120, intent);
                    finish();
                } else {
                    alertWaring("未选取任何学生！", BaskSchoolStudentActivity.this);
                }
            }
        });
    }

    public void getStudent() {
        // One time value feeds both the timestamp field and the tk hash, so the two always match.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        if (schoolCalssId != 0) {
            builder.add("schoolCalssId", schoolCalssId + "");
        }
        // tk is the MD5 of the user id followed by the timestamp digits.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.school.example/V2.2/JXLeaveSchool/GetMyClassStudent?uid=" + uid + "&timestamp=" + time + "&SchoolCalssId=" + schoolCalssId);
        Request request = new Request.Builder().url("http://api.school.example/V2.2/JXLeaveSchool/GetMyClassStudent").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, so results are handed to handler instead of
        // touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    student_base = JSON.parseObject(response.body().string(), Student_Base.class);
                    // A reply that parses to null is reported as a failure (0), the same as a
                    // network error or a parse exception.
                    handler.sendEmptyMessage(student_base == null ? 0 : 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            // Message 0 means failure and 1 means a parsed reply; both first close the loading
            // dialog opened in onCreate.
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", BaskSchoolStudentActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 means the data can be shown; any other value shows the server's
                    // message instead.
                    if (student_base.getResultType() == 0) {
                        jxAddressLists.clear();
                        jxAddressLists.addAll(student_base.getAppendData());

                        // Re-marks students chosen earlier by comparing each student's user id as
                        // a string with every split id; with "5,9", students 5 and 9 are marked
                        // and each match adds one to numall, giving "确定(2)".
                        if ((sutdent_id != null) && (!"".equals(sutdent_id))) {// 初始化已选中同学
                            String[] sutdent_array = sutdent_id.split(",");
                            for (int i = 0; i < jxAddressLists.size(); i++) {
                                for (int k = 0; k < jxAddressLists.get(i)
                                        .getStudents().size(); k++) {
                                    for (int j = 0; j < sutdent_array.length; j++) {
                                        if ((jxAddressLists.get(i).getStudents().get(k)
                                                .getUserId() + "")
                                                .equals(sutdent_array[j])) {
                                            jxAddressLists.get(i).getStudents()
                                                    .get(k).setSelected(true);
                                            numall++;
                                        }
                                    }

                                }
                            }
                            if (numall < 1) {
                                tv_add.setText("确定");
                            } else {
                                tv_add.setText("确定(" + numall + ")");
                            }
                        }
                        jxAddress_elv_adapter.notifyDataSetChanged();
                    } else {
                        alertWaring(student_base.getMessage(), BaskSchoolStudentActivity.this);
                    }
            }
            // Passes the message on to the normal Handler dispatch after the switch.
            super.dispatchMessage(msg);
        }
    };

    /**
     * 分组全选/取消全选
     */
    public void CheckBoxClick(int groupPosition) {
        // Flips the group's own flag; selecting counts only students not yet selected and clearing
        // counts only those selected, so a group of 4 with 1 already chosen adds 3 to numall.
        if (!jxAddressLists.get(groupPosition).isSelected()) {
            jxAddressLists.get(groupPosition).setSelected(true);
            for (int i = 0; i < jxAddressLists.get(groupPosition).getStudents().size(); i++) {
                if (!jxAddressLists.get(groupPosition).getStudents().get(i).isSelected()) {
                    jxAddressLists.get(groupPosition).getStudents().get(i).setSelected(true);
                    numall++;
                }
            }
            // Expands the group, with animation, so the newly checked students are visible.
            user_address_expand.expandGroup(groupPosition, true);
        } else {
            jxAddressLists.get(groupPosition).setSelected(false);
            for (int i = 0; i < jxAddressLists.get(groupPosition).getStudents().size(); i++) {
                if (jxAddressLists.get(groupPosition).getStudents().get(i).isSelected()) {
                    jxAddressLists.get(groupPosition).getStudents().get(i).setSelected(false);
                    numall--;
                }
            }
        }

        // Same label rule as the child click: a bare "确定" at zero, otherwise the count in
        // brackets.
        if (numall < 1) {
            tv_add.setText("确定");
        } else {
            tv_add.setText("确定(" + numall + ")");
        }
        jxAddress_elv_adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("BaskSchoolStudentActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("BaskSchoolStudentActivity");
        MobclickAgent.onPause(this);
    }
}
