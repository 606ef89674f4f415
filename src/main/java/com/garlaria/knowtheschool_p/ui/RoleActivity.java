/*
 * Lets a user with several identities choose which one the app acts as. On creation it fetches the
 * identity list and pre-checks the entry matching the stored LogType, and for type 3 also the
 * stored StudentId. The list is shown so that a tap checks a single row. Confirming posts the
 * checked entry's user type and child id to the change-identity endpoint. On success the reply
 * overwrites the stored profile values in Cookie and MainActivity is restarted in a fresh task.
 * Both network callbacks report through one Handler: 0 for failure, 1 for the identity list and 2
 * for the switch reply, with parsed results held in the role and login_base fields.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.RoleAdapter;
import com.garlaria.knowtheschool_p.base_entity.Login_Base;
import com.garlaria.knowtheschool_p.entity.Role;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 切换角色
 */

public class RoleActivity extends BaseActivity {
    private Cookie mCookie = null;
    private Role role;
    /**
     * The adapter was built with this list object, so it is refilled in place with clear then
     * addAll rather than replaced, keeping the adapter on the same instance.
     */
    private List<Role.AppendDataBean> role_list_bean = new ArrayList<>();
    private RoleAdapter role_adapter = null;
    private ListView role_list;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Set to 1 when the confirm handler finds a checked row; while it is 0, confirming only closes
     * the screen.
     */
    private int flag = 0;
    private Login_Base login_base = null;
    /**
     * LogType and student_id are read once in onCreate and used by message 1 to pre-check the
     * current identity.
     */
    private int LogType;
    private String student_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("取消");
        tv_back.setVisibility(View.VISIBLE);
        name.setText("切换角色");
        tv_add.setText("确定");
        tv_add.setVisibility(View.VISIBLE);
        role_list = (ListView) findViewById(R.id.role_list);
        role_adapter = new RoleAdapter(this, role_list_bean);
        role_list.setAdapter(role_adapter);
        role_adapter.notifyDataSetChanged();
        // The request is enqueued before the loading dialog is shown and before LogType and
        // student_id are read. Its reply is posted to the main thread, which is busy running
        // onCreate, so the Handler sees both values and a dialog it can close.
        getRole();
        showLodingDialog(this);
        LogType = mCookie.getShare().getInt("LogType", 0);
        // StudentId defaults to the string "0" and is later compared as a string against the child
        // id converted with "" + concatenation.
        student_id = mCookie.getShare().getString("StudentId", "0");
        role_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every row is unchecked first, then only the tapped position is
                // checked and the list is redrawn.
                for (int i = 0; i < role_list_bean.size(); i++) {
                    role_list_bean.get(i).setCheck(false);
                }
                role_list_bean.get(position).setCheck(true);
                role_adapter.notifyDataSetChanged();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling asks for confirmation, then finishes without sending any request.
                new SweetAlertDialog(RoleActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示?")
                        .setContentText("确定取消切换角色!")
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
                                RoleActivity.this.finish();
                            }
                        })
                        .show();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(RoleActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示?")
                        .setContentText("确定切换角色!")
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
                                // Role is called once for each checked row. A tap leaves exactly
                                // one row checked, but the marks from the initial load can check
                                // more than one row when several entries share the stored LogType
                                // and are not type 3.
                                for (int i = 0; i < role_list_bean.size(); i++) {
                                    if (role_list_bean.get(i).isCheck()) {
                                        flag = 1;
                                        Role("" + role_list_bean.get(i).getUserType(), "" + role_list_bean.get(i).getChildId());
                                    }
                                }
                                if (flag == 0) {
                                    RoleActivity.this.finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Posts uid, timestamp and tk, where tk hashes uid followed by the time, e.g. uid "7" at time
     * 1000 hashes "71000"; the reply arrives as message 1, or 0 on failure.
     */
    public void getRole() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://service.example/V2.2/JXCommon/GetUserIdentity")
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
                    // A reply whose body cannot be read or parsed falls into the catch and is
                    // reported as message 0, like a network failure.
                    role = JSON.parseObject(response.body().string(), Role.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Shows its own loading dialog, then sends the chosen user type and child id with the same
     * uid-plus-time token as getRole, so the token does not cover the chosen identity; the reply
     * arrives as message 2.
     */
    public void Role(String userTypeId, String ChildId) {
        showLodingDialog(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("userTypeId", userTypeId + "");
        builder.add("ChildId", ChildId + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://service.example/V2.2/JXCommon/ChangeIdentity")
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
                    login_base = JSON.parseObject(response.body().string(), Login_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Created on the main thread, so both callbacks' messages run here on the UI thread; the
     * default dispatch runs first, then the switch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // Failures of both requests share this case, so either one closes its loading
                    // dialog before the error dialog appears.
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", RoleActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (role.getResultType() == 0) {
                        for (int i = 0; i < role.getAppendData().size(); i++) {
                            Log.e("TAG","=====logintype:"+role.getAppendData().get(i).getUserType()+";===student_id:"+student_id+";==childId"+role.getAppendData().get(i).getChildId());
                            // An entry is checked when its UserType equals the stored LogType, and
                            // for type 3 its ChildId must also equal the stored StudentId. E.g.
                            // with LogType 3 and StudentId "12", entry (3, 12) is checked, (3, 15)
                            // is unchecked and (2, 0) is unchecked.
                            if (role.getAppendData().get(i).getUserType() == LogType) {
                                role.getAppendData().get(i).setCheck(true);
                                if (role.getAppendData().get(i).getUserType()==3) {
                                    if((role.getAppendData().get(i).getChildId()+"").equals(student_id)){
                                        role.getAppendData().get(i).setCheck(true);
                                    }else {
                                        role.getAppendData().get(i).setCheck(false);
                                    }

                                }
                            } else {
                                role.getAppendData().get(i).setCheck(false);
                            }
                        }
                        // Replaces the visible rows with the freshly marked server list in the
                        // same list object the adapter holds.
                        role_list_bean.clear();
                        role_list_bean.addAll(role.getAppendData());
                        role_adapter.notifyDataSetChanged();
                    } else {
                        alertWaring(role.getMessage(), RoleActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    // On success every profile value in the reply is written into Cookie,
                    // including UserId and Token, so later requests in this app send the new
                    // identity's uid.
                    if (login_base.getResultType() == 0) {
                        mCookie.set("OrgName", login_base.getAppendData().getOrgName());
                        mCookie.set("IsOrgAdmin", login_base.getAppendData().getIsOrgAdmin());
                        mCookie.set("OrgPosition", login_base.getAppendData().getOrgPosition());
                        mCookie.set("NickName", login_base.getAppendData().getNickName());
                        mCookie.set("RealName", login_base.getAppendData().getRealName());
                        mCookie.set("Head", login_base.getAppendData().getHead());
                        mCookie.set("Sex", login_base.getAppendData().getSex());
                        mCookie.set("Birthday", login_base.getAppendData().getBirthday());
                        mCookie.set("Tel", login_base.getAppendData().getTel());
                        mCookie.set("IdCard", login_base.getAppendData().getIdCard());
                        mCookie.set("Mobile", login_base.getAppendData().getMobile());
                        mCookie.set("IsVerifyMobile", login_base.getAppendData().getIsVerifyMobile());
                        mCookie.set("Email", login_base.getAppendData().getEmail());
                        mCookie.set("IsVerifyEmail", login_base.getAppendData().getIsVerifyEmail());
                        mCookie.set("QQ", login_base.getAppendData().getQQ());
                        mCookie.set("Address", login_base.getAppendData().getAddress());
                        mCookie.set("ZipCode", login_base.getAppendData().getZipCode());
                        mCookie.set("CityId", login_base.getAppendData().getCityId());
                        mCookie.set("CityName", login_base.getAppendData().getCityName());
                        mCookie.set("IsRealVerify", login_base.getAppendData().getIsRealVerify());
                        mCookie.set("Token", login_base.getAppendData().getToken());
                        mCookie.set("UserId", login_base.getAppendData().getUserId());
                        mCookie.set("Account", login_base.getAppendData().getAccount());
                        mCookie.set("UserTypes", login_base.getAppendData().getUserTypes());
                        mCookie.set("TeacherSubject", login_base.getAppendData().getTeacherSubject());
                        mCookie.set("Student", login_base.getAppendData().getStudent());
                        mCookie.set("Bureaus", login_base.getAppendData().getBureaus());
                        mCookie.set("LogTypeName", login_base.getAppendData().getLogTypeName());
                        mCookie.set("LogType", login_base.getAppendData().getLogType());

                        // School ids are taken from the first teacher entry only when the list is
                        // non-null and non-empty; otherwise the earlier stored values are left
                        // unchanged.
                        if (login_base.getAppendData().getTeacher() != null && login_base.getAppendData().getTeacher().size() > 0) {
                            mCookie.set("SchoolId", login_base.getAppendData().getTeacher().get(0).getSchoolId());
                            mCookie.set("SchoolDepartmentId", login_base.getAppendData().getTeacher().get(0).getSchoolDepartmentId());
                        }
                        // For a parent, the first child's values are stored. IdCard is written a
                        // second time here, so it ends up holding the first child's value rather
                        // than the one set above.
                        if (login_base.getAppendData().getParent() != null && login_base.getAppendData().getParent().getChildren().size() > 0) {
                            mCookie.set("StudentId", login_base.getAppendData().getParent().getChildren().get(0).getStudentId());
                            mCookie.set("RelationId", login_base.getAppendData().getParent().getChildren().get(0).getRelationId());
                            mCookie.set("StudentName", login_base.getAppendData().getParent().getChildren().get(0).getStudentName());
                            mCookie.set("IdCard", login_base.getAppendData().getParent().getChildren().get(0).getIdCard());
                            mCookie.set("RealtionName", login_base.getAppendData().getParent().getChildren().get(0).getRealtionName());
                        }
                        Intent intent = new Intent();
                        intent.setClass(RoleActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so the back stack holds only the new MainActivity after this one
                        // finishes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // A rejected switch shows the server's message as the title of a warning
                        // dialog and keeps this screen open.
                        CloseLodingDialog();
                        SweetAlertDialog pDialog = new SweetAlertDialog(RoleActivity.this, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText(login_base.getMessage())
                                .show();

                    }
                    break;

            }
        }
    };
}
