/*
 * Lets a user set a new password after a recovery step: it reads an account name and a code from
 * the launching Intent, checks the two password fields on the device, and posts the new password
 * with that code to the forgot-password endpoint. The OkHttp callback runs off the main thread. It
 * stores the parsed reply in the shared baseEntry field, then signals the Handler with 0 for a
 * parsed reply or 1 for a network or parse failure. The Handler shows the outcome on the UI
 * thread, and Umeng page and session tracking is paired across onResume and onPause.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class RePwdActivity extends BaseActivity {
    private EditText new_pwd, re_pwd;
    /**
     * Both default to empty but are overwritten in onCreate with the Intent extras, which come
     * back null when the extras are absent.
     */
    String name = "";
    String code = "";
    private Cookie cookie;
    /**
     * Written on the callback thread and read by the Handler; message 0 is only sent after it has
     * been set to a non-null value, so a failed parse is reported as message 1 instead.
     */
    Base_Entity baseEntry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_pwd);
        cookie = new Cookie(this);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);

        // getData sends name as the "name" field and code as the "key" field, and also mixes both
        // into the tk hash.
        name = getIntent().getStringExtra("name");
        code = getIntent().getStringExtra("code");

        initView();
    }

    public void initView() {
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        re_pwd = (EditText) findViewById(R.id.re_pwd);
        TextView t = (TextView) findViewById(R.id.name);
        t.setText("找回密码");
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setText("完成");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked before the match, so a matching pair of 5 characters still
                // gets the length warning; bounds are inclusive, so 6 and 18 characters pass while
                // 5 and 19 fail.
                if (new_pwd.getText().toString().length() >= 6 && new_pwd.getText().toString().length() <= 18) {
                    if (new_pwd.getText().toString().equals(re_pwd.getText().toString())) {
                        // The loading dialog is shown before the asynchronous request starts;
                        // message 1 closes it on failure.
                        showLodingDialog("正在修改密码...", RePwdActivity.this);
                        getData(new_pwd.getText().toString(), code, name);
                    } else {
                        alertWaring("两次密码输入的不一致", RePwdActivity.this);
                    }
                } else {
                    alertWaring("密码为6~18位字符", RePwdActivity.this);
                }
            }
        });
        //返回
        ImageView imageView = (ImageView) findViewById(R.id.img_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built on the main thread without a Looper argument, so messages from the network thread are
     * delivered on the UI thread; the switch runs before the default dispatch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // ResultType 0 means the server accepted the reset, so the activity closes;
                    // any other value shows the server's message and leaves the form open for
                    // another try.
                    if (baseEntry.getResultType() == 0) {
                        alertSuccess("密码重置成功", RePwdActivity.this);
                        finish();
                    } else {
                        alertWaring(baseEntry.getMessage(), RePwdActivity.this);
                    }
                    break;
                case 1:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", RePwdActivity.this);
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * 请求服务器修改密码
     */
    public void getData(String newPwd, String code, String name) {
        // The same millisecond value is sent as the timestamp field and mixed into tk, so both
        // must come from this one variable.
        long to = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // UserId falls back to an empty string when none is stored.
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", to + "");
        builder.add("name", name);
        builder.add("key", code);
        builder.add("newpwd", newPwd);
        // The token hashes the plain concatenation of name, code and timestamp, e.g. name "ab",
        // code "42" and time 1000 hash the string "ab421000".
        builder.add("tk", MyMD5.MD5Encode_User(name + code + to));
        Request request = new Request.Builder()
                .url(RequestUrl.ForgetPwd)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any exception while reading the body or parsing the JSON becomes a null
                    // entry, which is reported with the same busy error as a network failure.
                    baseEntry = JSON.parseObject(response.body().string(), Base_Entity.class);
                } catch (Exception e) {
                    baseEntry = null;
                }
                if (baseEntry == null) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RePwdActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RePwdActivity");
        MobclickAgent.onPause(this);
    }
}
