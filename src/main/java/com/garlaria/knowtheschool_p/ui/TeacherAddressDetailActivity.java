/*
 * Shows the details of one contact passed in as the "user" intent extra, and offers to message
 * them, open their call records, or phone their mobile or short number. A call runs in stages. A
 * confirmation dialog leads to `CreatePhone_Record`, which posts a signed call record to the
 * server on OkHttp's background thread. `handler` then takes the result on the UI thread and dials
 * with ACTION_CALL once the server accepts. On Android M and later, the CALL_PHONE permission may
 * be requested first, and dialing then continues in `onRequestPermissionsResult`. `current_String`
 * carries the chosen number between these steps.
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

public class TeacherAddressDetailActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.user_nick)
    private TextView user_nick;
    @ViewInject(R.id.user_subject)
    private TextView user_subject;
    /**
     * Contact read from the "user" extra; `initData` and every button handler dereference it
     * without a null check, so the extra must be present.
     */
    private UsersList usersList;
    private Cookie mCookie;
    /**
     * Parsed reply of the latest call-record request; written on OkHttp's callback thread and read
     * only after message 1 reaches `handler`.
     */
    private Base_Entity phone_base = null;
    /**
     * Number chosen in `CreatePhone_Record`, kept here because dialing happens later, either in
     * `handler` or after the permission result.
     */
    private String current_String = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_address_detail);
        // Must follow `setContentView` so the `@ViewInject` fields find their views and the
        // `@Event` click bindings attach.
        x.view().inject(this);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        mCookie = new Cookie(this);
        name.setText("详细资料");
        tv_back.setText("通讯录");
        tv_back.setVisibility(View.VISIBLE);
        usersList = (UsersList) getIntent().getSerializableExtra("user");
        initData();
    }

    public void initData() {
        ImageLoader.getInstance().displayImage(usersList.getHead(), user_img);
        user_nick.setText(usersList.getRealName());
        // Only an exact empty string hides the subject line; any other value, including null, goes
        // to `setText`.
        if ("".equals(usersList.getExpandName1())) {
            user_subject.setVisibility(View.GONE);
        } else {
            user_subject.setText(usersList.getExpandName1());
        }
    }

    @Event(value = R.id.btn_sms, type = View.OnClickListener.class)
    private void btn_sms(View v) {
        // Opens the message screen with the extras isChoose=true, uid and uname taken from this
        // contact.
        startActivity(new Intent(TeacherAddressDetailActivity.this, MySendMsgActivity.class).putExtra("isChoose", true).putExtra("uid", usersList.getId()).putExtra("uname", usersList.getRealName()));
    }

    @Event(value = R.id.btn_short_phone, type = View.OnClickListener.class)
    private void btn_short_phone(View v) {
        // Only an exact empty short number counts as missing; the code 2 passed to `alertConfirm`
        // selects the short-number dialog and request.
        if ("".equals(usersList.getShortPhone())) {
            alertWaring("未获取到用户短号", TeacherAddressDetailActivity.this);
        } else {
            alertConfirm(2);
        }

    }

    @Event(value = R.id.btn_call, type = View.OnClickListener.class)
    private void btn_call(View v) {
        // Code 1 passed to `alertConfirm` selects the mobile number for the dialog and the
        // request.
        if ("".equals(usersList.getMobile())) {
            alertWaring("未获取到用户手机", TeacherAddressDetailActivity.this);
        } else {
            alertConfirm(1);
        }

    }

    @Event(value = R.id.btn_call_record, type = View.OnClickListener.class)
    private void btn_call_record(View v) {
        Log.e("TAG", "=======" + usersList.getId());
        Intent intent = new Intent(TeacherAddressDetailActivity.this, PhoneRecordActivity.class);
        // The id is turned into a String by concatenation, so the extra must be read back as a
        // String.
        intent.putExtra("CallUserId", "" + usersList.getId());
        startActivity(intent);

    }

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(final View v) {
        finish();
    }

    /**
     * `current` 1 means mobile; any other value means short number. Confirming closes the dialog.
     * If the network check passes, it shows a loading dialog and starts the record request. If the
     * check fails, nothing further happens and no loading dialog is left open.
     */
    private void alertConfirm(final int current) {
        if (current == 1) {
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
                            if (NetWorkUtil.isNetworkAvailable(TeacherAddressDetailActivity.this)) {
                                showLodingDialog("初始化通话..", TeacherAddressDetailActivity.this);
                                CreatePhone_Record(1);
                            }
                        }
                    })
                    .show();
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确认拨打电话?")
                    .setContentText(usersList.getShortPhone())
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
                            if (NetWorkUtil.isNetworkAvailable(TeacherAddressDetailActivity.this)) {
                                showLodingDialog("初始化通话..", TeacherAddressDetailActivity.this);
                                CreatePhone_Record(2);
                            }
                        }
                    })
                    .show();
        }

    }

    /**
     * The number is dialed only after the server answers, so the record is created first. The form
     * carries uid (from the "UserId" preference, empty by default), a millisecond timestamp, the
     * chosen number, CallUserId, and `tk`. `tk` is the MD5 of uid and timestamp concatenated; for
     * example, uid "12" with time 1000 hashes "121000".
     */
    public void CreatePhone_Record(int type) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        if (type == 1) {
            builder.add("Mobile", usersList.getMobile());
            // Stores the same number that is sent, so the later `tel:` URI matches the recorded
            // call.
            current_String = usersList.getMobile();
        } else {
            builder.add("Mobile", usersList.getShortPhone());
            current_String = usersList.getShortPhone();
        }

        builder.add("CallUserId", usersList.getId() + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXCallHistory/Create")
                .post(builder.build())
                .build();
        Log.e("LoginActivity", "error" + "http://api.example/V2.2/JXCallHistory/Create" + "?uid=" + uid + "timestamp=" + time + "&Mobile=" + usersList.getMobile() + "&CallUserId=" + usersList.getId());

        Call call = mOkHttpClient.newCall(request);
        // Callbacks run off the UI thread, so they touch no views and only post 0 (failure) or 1
        // (parsed reply) to `handler`.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A failure to read or parse the body, or a body parsing to null, is reported
                    // as 0, the same as a network failure.
                    phone_base = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(phone_base != null ? 1 : 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }

        });
    }

    /**
     * Created as a field while the activity is built on the UI thread, so messages from the OkHttp
     * callback run there. Both cases close the loading dialog first. Case 0 shows the busy error;
     * case 1 dials on ResultType 0 and otherwise shows the server's message.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", TeacherAddressDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (phone_base.getResultType() == 0) {
                        // Before M, CALL_PHONE is granted at install, so dialing starts at once.
                        // From M on, a missing permission is requested with code 999, and the call
                        // waits for `onRequestPermissionsResult`. Both rationale branches make the
                        // same request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(TeacherAddressDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(TeacherAddressDetailActivity.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(TeacherAddressDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, 999);
                                } else {
                                    ActivityCompat.requestPermissions(TeacherAddressDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, 999);
                                }
                            } else {
                                Intent intent_phone = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + current_String);
                                intent_phone.setData(data);
                                startActivity(intent_phone);
                            }
                        } else {
                            Intent intent_phone = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + current_String);
                            intent_phone.setData(data);
                            startActivity(intent_phone);
                        }

                    } else {
                        alertWaring(phone_base.getMessage(), TeacherAddressDetailActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested; a denial
        // or an empty result places no call and shows nothing.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent_phone = new Intent(Intent.ACTION_CALL);
            intent_phone.setData(Uri.parse("tel:" + current_String));
            startActivity(intent_phone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for the analytics library, paired with the `onPageEnd`/`onPause` calls in
        // `onPause`.
        MobclickAgent.onPageStart("TeacherAddressDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeacherAddressDetailActivity");
        MobclickAgent.onPause(this);
    }
}
