/*
 * Lists the school's students in an expandable view grouped by StudentsInfo entries, and opens a
 * student's attendance calendar on tap. onCreate starts getStudent only when the network is
 * available, then builds the empty list and adapter. The OkHttp callback stores the parsed
 * AllStudent_BaseEntity in student_base and posts 0 on failure or 1 on a reply. The handler, on
 * the main thread, refills the list and refreshes the adapter when the result type is 0.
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
import com.garlaria.knowtheschool_p.adapter.Elv_Kaoqin_Adapter;
import com.garlaria.knowtheschool_p.base_entity.AllStudent_BaseEntity;
import com.garlaria.knowtheschool_p.entity.StudentsInfo;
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

/**
 * 描述：教师获取学生考勤列表
 */
public class Get_StudentActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.expand_student)
    private ExpandableListView user_address_expand;
    private Cookie mCookie;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing the same object.
     */
    private List<StudentsInfo> jxAddressLists = null;
    Elv_Kaoqin_Adapter jxAddress_elv_adapter = null;
    /**
     * Written on the OkHttp thread and read only by handler case 1, after the message is posted.
     */
    private AllStudent_BaseEntity student_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get__student);
        // Fills the @ViewInject fields, so it must run after setContentView and before tv_back or
        // name is used.
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("广场");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_back.setVisibility(View.VISIBLE);
        name.setText("学生考勤统计");
        // The request starts before jxAddressLists exists. This works because the reply is handled
        // through the main-thread handler, which cannot run until onCreate returns. With no
        // network, nothing is requested and the list stays empty.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            getStudent();
            showLodingDialog(this);
        }
        jxAddressLists = new ArrayList<StudentsInfo>();
        jxAddress_elv_adapter = new Elv_Kaoqin_Adapter(this, jxAddressLists);
        // A null group indicator hides the expand arrow drawn beside each group.
        user_address_expand.setGroupIndicator(null);
        user_address_expand.setAdapter(jxAddress_elv_adapter);
        user_address_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent intent = new Intent(Get_StudentActivity.this, CalendarActivity.class);
                intent.putExtra("isTeacherSearch", true);
                // groupPosition picks the StudentsInfo group and childPosition the student within
                // it; that student's UserId is passed as cid.
                intent.putExtra("cid", jxAddressLists.get(groupPosition).getStudents().get(childPosition).getUserId());
                startActivity(intent);
                return false;
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("Error!", Get_StudentActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // student_base is null if the body parsed to null, and that case gets the same
                    // error dialog as a network failure.
                    if (student_base == null) {
                        alertErrorDialog("Error!", Get_StudentActivity.this);
                    } else if (student_base.getResultType() == 0) {
                        jxAddressLists.clear();
                        // A null AppendData leaves the list empty instead of failing, and the
                        // adapter is still refreshed.
                        if (student_base.getAppendData() != null) {
                            jxAddressLists.addAll(student_base.getAppendData());
                        }
                        jxAddress_elv_adapter.notifyDataSetChanged();

                    } else {
                        alertWaring(student_base.getMessage(), Get_StudentActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Posts uid, timestamp and the stored SchoolId, which is 0 when absent, with tk =
     * MyMD5.MD5Encode(uid + time). The school id is not part of the token.
     */
    public void getStudent() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("schoolId", "" + mCookie.getShare().getInt("SchoolId", 0));
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXCommon/GetSchoolStudent")
                .post(builder.build())
                .build();
        // Logs the same parameters as a query string at error level; the token is left out, and
        // the request is not affected.
        Log.e("LoginActivity", "error" + "http://api.school.example/V2.2/JXCommon/GetSchoolStudent?"
                + "uid=" + uid + "&timestamp=" + time + "&schoolId=" + mCookie.getShare().getInt("SchoolId", 0));
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    student_base = JSON.parseObject(response.body().string(), AllStudent_BaseEntity.class);

                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * 友盟统计
     */

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Get_StudentActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Get_StudentActivity");
        MobclickAgent.onPause(this);
    }
}
