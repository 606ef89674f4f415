/*
 * Shows one contact's family details from the UsersList passed in the launching Intent, and lets
 * the user call or message a parent or open the call history. Tapping a parent row asks for
 * confirmation. It then posts a call-history record to the server with OkHttp, storing the number
 * in current_phone first. The asynchronous callback stores the parsed reply in phone_base and
 * signals the main-thread handler, which places the call. On API 23 and later the handler may
 * instead request the CALL_PHONE permission, and onRequestPermissionsResult then dials the same
 * stored number.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 学生个人详细资料页
 */

public class UserAddresDetailActivity extends BaseActivity {
    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.user_nick)
    private TextView user_nick;
    @ViewInject(R.id.dad_tv_name)
    private TextView dad_tv_name;
    @ViewInject(R.id.dad_tv_phone)
    private TextView dad_tv_phone;
    @ViewInject(R.id.mom_lin)
    private LinearLayout mom_lin;
    @ViewInject(R.id.dad_mom_name)
    private TextView dad_mom_name;
    @ViewInject(R.id.dad_mom_phone)
    private TextView dad_mom_phone;
    @ViewInject(R.id.dad_lin)
    private LinearLayout dad_lin;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.history_call)
    private Button history_call;

    @ViewInject(R.id.img_sms_father)
    private ImageView img_sms_father;
    @ViewInject(R.id.img_sms_mother)
    private ImageView img_sms_mother;
    @ViewInject(R.id.content_lin)
    private LinearLayout content_lin;
    /**
     * Gives access to stored preferences; CreatePhone_Record reads the logged-in "UserId" from it.
     */
    private Cookie mCookie;
    /**
     * Parsed server reply to the latest call-record request, written on the OkHttp callback thread
     * just before message 1 is sent and read by the handler.
     */
    private Base_Entity phone_base = null;
    private UsersList usersList;
    /**
     * Number of the call being set up, set by CreatePhone_Record and reused by the handler and
     * after a permission grant, because the permission result carries no number.
     */
    private String current_phone = "";
    /**
     * Created during activity construction on the main thread, so it runs there: what 0 means the
     * request failed or the reply could not be parsed, and what 1 means a reply is ready in
     * phone_base.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", UserAddresDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A ResultType of 0 means the server accepted the record; any other value
                    // shows the server's message and places no call.
                    if (phone_base.getResultType() == 0) {
                        // Runtime permissions start at API 23; below that CALL_PHONE is granted at
                        // install, so the else branch dials directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ActivityCompat.checkSelfPermission(UserAddresDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Both branches make the same request with code 999 and show no
                                // rationale; the call is placed in onRequestPermissionsResult once
                                // the permission is granted.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(UserAddresDetailActivity.this,
                                        Manifest.permission.CALL_PHONE))
                                {
                                    ActivityCompat.requestPermissions(UserAddresDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);

                                } else {
                                    ActivityCompat.requestPermissions(UserAddresDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);
                                }
                            } else {
                                Intent intent_phone = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + current_phone);
                                intent_phone.setData(data);
                                startActivity(intent_phone);
                            }
                        }else{
                            Intent intent_phone = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + current_phone);
                            intent_phone.setData(data);
                            startActivity(intent_phone);
                        }
                    } else {
                        alertWaring(phone_base.getMessage(), UserAddresDetailActivity.this);
                    }
                    break;
            }
            // Passing the message on lets the base Handler dispatch continue after the switch.
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addres_detail);
        // Fills the @ViewInject fields and binds the @Event method, so it must follow
        // setContentView and come before any view field is used.
        x.view().inject(this);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        name.setText("详细资料");
        tv_back.setText("通讯录");
        tv_back.setVisibility(View.VISIBLE);
        // Every later method reads the contact from this extra.
        usersList = (UsersList) getIntent().getSerializableExtra("user");
        // initData may call finish, but setViewListener still runs afterwards because finish does
        // not stop onCreate.
        initData();
        setViewListener();
    }

    public void setViewListener() {
        dad_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty-string number is rejected with a warning; any other value goes to
                // the confirmation dialog.
                if ("".equals(usersList.getHomeInfo().getFatherMobile())) {
                    alertWaring("未获取到用户手机", UserAddresDetailActivity.this);
                } else {
                    alertConfirm(usersList.getHomeInfo().getFatherMobile());
                }
            }
        });
        mom_lin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(usersList.getHomeInfo().getMotherMobile())) {
                    alertWaring("未获取到用户手机", UserAddresDetailActivity.this);
                } else {
                    alertConfirm(usersList.getHomeInfo().getMotherMobile());
                }
            }
        });

        // Both message icons open MySendMsgActivity in choose mode with the same contact id and
        // real name, so the target activity is not told which parent was tapped.
        img_sms_father.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAddresDetailActivity.this, MySendMsgActivity.class).putExtra("isChoose", true)
                        .putExtra("uid", usersList.getId()).putExtra("uname", usersList.getRealName()));
            }
        });
        img_sms_mother.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAddresDetailActivity.this, MySendMsgActivity.class).putExtra("isChoose", true)
                        .putExtra("uid", usersList.getId()).putExtra("uname", usersList.getRealName()));
            }
        });

        // Passes the contact id as a string under "CallUserId", the same key the call-record
        // request sends.
        history_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "=======" + usersList.getId());
                Intent intent = new Intent(UserAddresDetailActivity.this, PhoneRecordActivity.class);
                intent.putExtra("CallUserId", usersList.getId() + "");
                startActivity(intent);
            }
        });

    }

    /**
     * Every parent field comes from the home info, so when it is null this shows a toast and
     * closes the screen instead of filling the views.
     */
    public void initData() {
        if (usersList.getHomeInfo() != null) {
            ImageLoader.getInstance().displayImage(usersList.getHomeInfo().getChildHead(), user_img);
            user_nick.setText(usersList.getHomeInfo().getChildName());
            dad_tv_name.setText(usersList.getHomeInfo().getFatherName());
            dad_tv_phone.setText(usersList.getHomeInfo().getFatherMobile());
            dad_mom_name.setText(usersList.getHomeInfo().getMotherName());
            dad_mom_phone.setText(usersList.getHomeInfo().getMotherMobile());
        } else {
            Toast.makeText(this, "家庭信息获取失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }

    /**
     * Confirming dismisses the dialog and records the call only when a network is available; with
     * no network nothing further happens, and cancelling just dismisses.
     */
    private void alertConfirm(final String phone) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确认拨打电话?")
                .setContentText(phone).setCancelText("取消").setConfirmText("呼叫")
                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                if (NetWorkUtil.isNetworkAvailable(UserAddresDetailActivity.this)) {
                    showLodingDialog("初始化通话..", UserAddresDetailActivity.this);
                    CreatePhone_Record(phone);
                }
            }
        }).show();
    }

    /**
     * Builds a form with uid, a millisecond timestamp, the contact id, the number and tk, the MD5
     * of the uid string followed by the timestamp; for uid "42" and time 1000 the hashed text is
     * "421000".
     */
    public void CreatePhone_Record(final String phone) {
        long time = System.currentTimeMillis();
        current_phone = phone;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Falls back to an empty uid when none is stored, in which case tk is the hash of the
        // timestamp digits alone.
        final String uid = mCookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("CallUserId", usersList.getId() + "");
        builder.add("Mobile", phone);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXCallHistory/Create")
                .post(builder.build()).build();
        Log.e("LoginActivity", "errorhttp://api.school.example/V2.2/JXCallHistory/Create?" + "uid=" + uid + "timestamp=" + time + "&Mobile=" + phone + "&CallUserId=" + usersList.getId());
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so results reach the UI only through
        // handler messages.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body that cannot be read or parsed throws into the catch and is reported
                    // with message 0, the same as a network failure.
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
        // Only request 999 whose first result is granted starts the call; a denial or an empty
        // result array does nothing more.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent_phone = new Intent(Intent.ACTION_CALL);
            intent_phone.setData(Uri.parse("tel:" + current_phone));
            startActivity(intent_phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing for analytics under this screen's name, paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart( "UserAddresDetailActivity" );
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume under the same name so each visit is counted
        // once.
        MobclickAgent.onPageEnd( "UserAddresDetailActivity" );
        MobclickAgent.onPause(this);
    }
}
