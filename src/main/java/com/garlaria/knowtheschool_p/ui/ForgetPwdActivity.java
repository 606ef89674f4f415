/*
 * Runs the forgotten-password screen in two steps. The code button checks that the phone field
 * holds exactly 11 characters, starts a 60-second countdown and posts the number through getData.
 * The next-step label posts the number and the typed code through getCode. Both requests run on
 * OkHttp threads, store the parsed Base_Entity in a field and send a message code to the shared
 * handler, which closes the loading dialog and reports on the main thread. Codes 3 and 4 belong to
 * sending and codes 0 and 1 to checking; an accepted check opens RePwdActivity and finishes this
 * screen.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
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

/**
 * 描述：忘记密码
 */
public class ForgetPwdActivity extends BaseActivity
{
    private EditText edt_mobile, edit_code;
    private TextView tv_add;
    private Button btn_get_mobile;
    /**
     * Countdown that keeps the code button disabled while it runs. It is created at the end of
     * onCreate, before any click can reach time.start().
     */
    private TimeCount time;
    private ImageView img_back;
    private Cookie cookie = null;
    /**
     * Result of the last code check, written on an OkHttp thread in getCode and read by handler
     * case 0 only after message 0 is posted.
     */
    Base_Entity baseEntry_code = null;
    /**
     * Result of the last code-send request, written in getData and read by handler case 3.
     */
    Base_Entity baseEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        LYJApplication lyjApplication = (LYJApplication) getApplication();
        lyjApplication.addActivity(this);
        cookie = new Cookie(this);
        initView();
        setViewClick();
        time = new TimeCount(60000, 1000);
    }

    /**
     * 初始化界面及参数
     */
    public void initView()
    {
        edit_code = (EditText) findViewById(R.id.edit_code);
        edt_mobile = (EditText) findViewById(R.id.edit_phone);
        img_back = (ImageView) findViewById(R.id.img_back);
        TextView tv_name = ((TextView) findViewById(R.id.name));
        tv_add = ((TextView) findViewById(R.id.tv_add));
        tv_name.setText("忘记密码");
        tv_add.setText("下一步");
        tv_add.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        btn_get_mobile = (Button) findViewById(R.id.btn_get_mobile);
        btn_get_mobile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Only the length is checked: empty input gets one toast, and any length other
                // than 11, digits or not, gets the other.
                if (edt_mobile.getText().toString().length() > 0) {
                    if (edt_mobile.getText().toString().length() == 11) {
                        // The countdown starts before the request goes out and is not cancelled
                        // when sending fails, so the button stays disabled for the full minute
                        // either way.
                        time.start();
                        showLodingDialog("发送验证码...", ForgetPwdActivity.this);
                        getData(edt_mobile.getText().toString());
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, "手机号不正确!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入手机号!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the phone number as name and the typed code as key, along with uid, the current time
     * and tk = MyMD5.MD5Encode_User(uid + key + time). The same timestamp goes into the field and
     * the token. A parsed reply sends message 0; a network failure or parse exception sends 1.
     */
    public void getCode(String result, String key) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // When no UserId is stored, uid is an empty string and is sent as is.
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("name", result);
        builder.add("key", key);
        builder.add("tk", MyMD5.MD5Encode_User(uid + key + time));
        Request request = new Request.Builder()
                .url(RequestUrl.VerifyCodeByName)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body is read whatever the HTTP status, so a reply that is not valid JSON
                    // ends in the catch and is reported as message 1.
                    baseEntry_code = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });

    }

    /**
     * Asks the server to send a verification code to the given phone number, which arrives in the
     * parameter named email. It signs with MD5Encode_User(uid + number + time), posts 3 on a
     * parsed reply and 4 on a network or parse failure.
     */
    public void getData(String email) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("name", email);
        builder.add("tk", MyMD5.MD5Encode_User(uid + email + time));
        Request request = new Request.Builder()
                .url(RequestUrl.FORGET_PWD_SEND_VERiIFYCODE)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    baseEntity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Created on the main thread, so every message sent from the OkHttp callbacks is handled here
     * on the UI thread, which may touch views and dialogs.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();

                    // Result type 0 means the code was accepted. The phone number and code are
                    // read again from the fields at this moment, not as they were sent, and passed
                    // to RePwdActivity.
                    if (baseEntry_code.getResultType() == 0) {
                        Intent intent = new Intent(ForgetPwdActivity.this, RePwdActivity.class);
                        intent.putExtra("name", edt_mobile.getText().toString());
                        intent.putExtra("code", edit_code.getText().toString());
                        startActivity(intent);
                        finish();
                        // 成功
                    } else {
                        // Any other result type shows the server's message in a warning dialog and
                        // leaves the user on this screen.
                        alertWaring(baseEntry_code.getMessage(), ForgetPwdActivity.this);

                    }
                    break;
                case 1:
                    CloseLodingDialog();
                    Toast.makeText(ForgetPwdActivity.this, "验证失败!", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    CloseLodingDialog();
                    // Same rule as for checking: type 0 shows a success toast, and any other type
                    // shows the server's message.
                    if (baseEntity.getResultType() == 0) {
                        Toast.makeText(ForgetPwdActivity.this, "发送成功,注意查收!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, baseEntity.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    break;
                case 4:
                    CloseLodingDialog();
                    Toast.makeText(ForgetPwdActivity.this, "发送失败!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Wires the header. The next-step label checks connectivity and a non-empty code, then
     * verifies it; the back image only finishes the activity.
     */
    public void setViewClick()
    {
        tv_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetWorkUtil.isNetworkAvailable(ForgetPwdActivity.this)) {
                    Toast.makeText(ForgetPwdActivity.this, "网络不可用!", Toast.LENGTH_LONG).show();
                } else {
                    // Only the code must be non-empty here; the phone field is sent as it stands.
                    if (edit_code.getText().toString().length() > 0) {
                        showLodingDialog("验证中..", ForgetPwdActivity.this);
                        getCode(edt_mobile.getText().toString(), edit_code.getText().toString());
                    } else {
                        alertWaring("请输入手机验证码", ForgetPwdActivity.this);

                    }
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Inner class so its callbacks can reach btn_get_mobile. Each tick disables the button and
     * shows the remaining whole seconds; onFinish re-enables it and restores its label.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            btn_get_mobile.setText("获取验证码");
            btn_get_mobile.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            btn_get_mobile.setClickable(false);
            // Integer division truncates, so 59400 ms left shows 59 followed by the seconds
            // suffix.
            btn_get_mobile.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * 友盟统计
     */

    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPwdActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause()
    {
        super.onPause();
        // Ends the page timing started in onResume; the page name must match the one passed to
        // onPageStart.
        MobclickAgent.onPageEnd("ForgetPwdActivity");
        MobclickAgent.onPause(this);
    }

    public void onDestroy()
    {
        // Cancels the countdown so its ticks stop updating the button once the screen is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
