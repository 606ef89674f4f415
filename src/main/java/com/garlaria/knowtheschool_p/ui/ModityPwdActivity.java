/*
 * Lets a signed-in user change their password. nextClick checks the three input fields and, when
 * they pass, shows a loading dialog and calls Revise_Pwd. Revise_Pwd posts the old and new
 * passwords with the stored user id, a timestamp and a hashed token, and OkHttp runs the call on a
 * background thread. The callback parses the reply into the shared base_entity field and signals
 * handler with 0 for failure or 1 for a parsed reply. The handler runs on the main thread, closes
 * the dialog and shows the outcome; on success it writes the new password to the Cookie store, and
 * the page finishes once the user confirms.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModityPwdActivity extends BaseActivity {

    /**
     * Filled by findViewById in initView rather than by annotation injection. They are read again
     * when the reply arrives, so the new-password text at that moment is what gets stored on
     * success.
     */
    private EditText edit_old_pwd;
    private EditText edit_new_pwd;
    private EditText edit_re_pwd;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    Base_Entity base_entity;
    private Cookie cookie = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modity_pwd);
        cookie = new Cookie(ModityPwdActivity.this);
        LYJApplication incooApplication = (LYJApplication) getApplication();
        incooApplication.addActivity(this);//保存没有关闭的activity
        // Annotated fields are injected here, after setContentView, so name, tv_add and tv_back
        // exist before the text and visibility calls below.
        x.view().inject(this);
        initView();

        name.setText("修改密码");
        tv_back.setText("设置");
        tv_add.setText("确认");
        tv_add.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);

        // 完成按钮
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClick();
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so messages sent from the OkHttp
     * callbacks are handled on that thread, where dialogs and views may be touched. A what of 0
     * means the request or the parsing failed; 1 means base_entity holds a parsed reply.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", ModityPwdActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 counts as success; any other value shows the server's
                    // message as a warning and leaves the page open.
                    if (base_entity.getResultType() == 0) {
                        // Reads the field again at reply time instead of reusing the value that
                        // was sent, so the stored text matches the request only if the field was
                        // not edited in between.
                        cookie.set("password", edit_new_pwd.getText().toString().trim());
                        new SweetAlertDialog(ModityPwdActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(base_entity.getMessage())
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    } else {
                        alertWaring(base_entity.getMessage(), ModityPwdActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    public void Revise_Pwd(String oldPwd, String newPwd) {
        // One timestamp read feeds both the timestamp field and the tk token, so the two always
        // agree.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A missing UserId gives an empty uid, which is still sent and included in the token.
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("oldpwd", oldPwd);
        builder.add("newpwd", newPwd);
        builder.add("tk", MyMD5.MD5Encode_User(uid + oldPwd + time));
        Request request = new Request.Builder()
                .url(RequestUrl.EDITPASSWORD)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    // base_entity is assigned before the message is sent, so the handler can read
                    // it. A body that fails to parse, or any other exception here, takes the
                    // failure path instead.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void initView() {
        edit_old_pwd = (EditText) findViewById(R.id.edit_old_pwd);
        edit_new_pwd = (EditText) findViewById(R.id.edit_new_pwd);
        edit_re_pwd = (EditText) findViewById(R.id.edit_re_pwd);

    }

    public void nextClick() {

        // The checks run in order and stop at the first failure: network, then the old password
        // (not empty and not the text null), then the new password the same way, then new and
        // repeated passwords equal after trimming. Only when all of them pass is the loading
        // dialog shown and the request started. The handler closes the dialog on both outcomes.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            alertWaring("网络不可用", this);
        } else {
            String oldPassword = edit_old_pwd.getText().toString().trim();
            if ("".equals(oldPassword) || "null".equals(oldPassword)) {
                Toast.makeText(ModityPwdActivity.this, "原密码不能为空", Toast.LENGTH_SHORT)
                        .show();
            } else {
                String password = edit_new_pwd.getText().toString().trim();
                String repassword = edit_re_pwd.getText().toString().trim();
                if ("".equals(password) || "null".equals(password)) {
                    Toast.makeText(ModityPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!repassword.equals(password)) {
                    Toast.makeText(this, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();

                } else {
                    showLodingDialog("正在修改密码..", ModityPwdActivity.this);
                    Revise_Pwd(oldPassword, password);
                }
            }
        }
    }
    // 返回
    @Event(type = View.OnClickListener.class, value = R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name that onPause passes to onPageEnd, so start and end refer to one
        // page.
        MobclickAgent.onPageStart("ModityPwdActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModityPwdActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
