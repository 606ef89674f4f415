/*
 * Shows one contact passed in the "user" extra and lets the user call them once the call has been
 * logged on the server. The call button checks for a mobile number and asks for confirmation; if
 * the network is up, it posts uid, timestamp, mobile, callee id and a hash token. The OkHttp
 * callback stores the parsed reply in phone_base and posts message 1 or 0 to the main-thread
 * handler. On a result type of 0 the handler dials at once if CALL_PHONE is held, or requests it
 * with code 999 so onRequestPermissionsResult can dial after the grant.
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class P_TeacherAddressDetailActivity extends BaseActivity {

    @ViewInject(R.id.user_nick)
    private TextView user_nick;
    @ViewInject(R.id.user_subject)
    private TextView user_subject;
    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;

    private UsersList usersList;
    private Cookie mCookie;
    /**
     * Set on the OkHttp worker thread before message 1 is sent; the handler reads it only in that
     * case.
     */
    private Base_Entity phone_base = null;

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //失败
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", P_TeacherAddressDetailActivity.this);
                    break;
                case 1:
                    //成功
                    CloseLodingDialog();
                    // The phone is dialled only after the server reports success; any other result
                    // type shows the server's message and no call is placed.
                    if (phone_base.getResultType() == 0) {
                        //android 6.0 手机拨号
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(P_TeacherAddressDetailActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(P_TeacherAddressDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                    // Both branches send the same request with code 999, so no
                                    // separate explanation is shown before the system prompt.
                                    ActivityCompat.requestPermissions(P_TeacherAddressDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);
                                } else {
                                    ActivityCompat.requestPermissions(P_TeacherAddressDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);
                                }
                            } else {
                                // ACTION_CALL starts the call itself rather than opening the
                                // dialer, which is why the permission check above is needed.
                                Intent intent_phone = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + usersList.getMobile());
                                intent_phone.setData(data);
                                startActivity(intent_phone);
                            }
                        } else {
                            Intent intent_phone = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + usersList.getMobile());
                            intent_phone.setData(data);
                            startActivity(intent_phone);
                        }
                    } else {
                        alertWaring(phone_base.getMessage(), P_TeacherAddressDetailActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_teacher_address_detail);
        x.view().inject(this);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        name.setText("详细资料");
        tv_back.setText("通讯录");
        tv_back.setVisibility(View.VISIBLE);
        // The contact must be present: initData and every button handler read usersList without a
        // null check.
        usersList = (UsersList) getIntent().getSerializableExtra("user");
        initData();
    }

    public void initData() {
        ImageLoader.getInstance().displayImage(usersList.getHead(), user_img);
        user_nick.setText(usersList.getRealName());
        // Only an empty string hides the subject line; any other value is shown as given.
        if ("".equals(usersList.getExpandName1())) {
            user_subject.setVisibility(View.GONE);
        } else {
            user_subject.setText(usersList.getExpandName1());
        }
    }

    @Event(R.id.btn_call)
    private void btn_call(View view) {
        // An empty mobile stops the flow here, so no confirmation, request or call follows.
        if ("".equals(usersList.getMobile())) {
            alertWaring("未获取到用户手机", this);
        } else {
            alertConfirm();
        }
    }

    @Event(R.id.btn_call_record)
    private void btn_call_record(View view) {
        Log.e("TAG", "=======" + usersList.getId());
        Intent intent = new Intent(this, PhoneRecordActivity.class);
        // The id is sent as text because the record screen reads it as a string extra named
        // CallUserId.
        intent.putExtra("CallUserId", usersList.getId() + "");
        startActivity(intent);
    }

    @Event(R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }

    //电话询问
    private void alertConfirm() {
        // The confirm button alone leads on to the network request; cancel only closes the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认拨打电话?")
                .setContentText(usersList.getMobile())
                .setCancelText("取消")
                .setConfirmText("呼叫")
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
                        // With no network the dialog just closes and nothing is sent or dialled.
                        if (NetWorkUtil.isNetworkAvailable(P_TeacherAddressDetailActivity.this)) {
                            showLodingDialog("初始化通话..", P_TeacherAddressDetailActivity.this);
                            CreatePhone_Record();
                        }

                    }
                }).show();
    }

    public void CreatePhone_Record() {
        // Enqueues the call-record request asynchronously; its outcome is handled only by the
        // handler, which also closes the loading dialog shown before this call.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Mobile", usersList.getMobile());
        builder.add("CallUserId", usersList.getId() + "");
        // The token uses the same scheme as the address list: the MD5 of uid followed by the
        // timestamp. Mobile and CallUserId are not part of it.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.schoolapp.example/V2.2/JXCallHistory/Create")
                .post(builder.build())
                .build();

        Log.e("LoginActivity", "errorhttp://api.schoolapp.example/V2.2/JXCallHistory/Create?" + "uid=" + uid + "timestamp=" + time + "&Mobile=" + usersList.getMobile() + "&CallUserId=" + usersList.getId());
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                try {
                    phone_base = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 999 matches the request made in the handler. An empty result array, as when the
        // prompt is interrupted, places no call.
        if (requestCode == 999 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent_phone = new Intent(Intent.ACTION_CALL);
            intent_phone.setData(Uri.parse("tel:" + usersList.getMobile()));
            startActivity(intent_phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name reported here differs from the class name; start/end and resume/pause are
        // paired so the visit is timed.
        MobclickAgent.onPageStart("TeacherAddressDetailActivity");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeacherAddressDetailActivity");
        MobclickAgent.onPause(this);

    }
}
