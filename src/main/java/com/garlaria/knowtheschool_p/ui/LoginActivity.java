/*
 * Signs a user in through a login request, a second request for chat credentials, and then the
 * chat SDK, in that order. btn_login checks the network and input, then calls Login, whose OkHttp
 * callback stores the parsed reply in login_base and posts message 1. Handler case 1 copies the
 * profile into mCookie and calls Connect_Server_GetUserInfo, which reads UserId back from mCookie;
 * its reply goes to huanxinGetUserInfo_base as message 2, and case 2 calls Login_HuanXin. Any
 * failed request or parse posts message 0. The loading dialog stays open across all steps until an
 * error or the final chat result.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.DemoHelper;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.HuanxinGetUserInfo_Base;
import com.garlaria.knowtheschool_p.base_entity.Login_Base;
import com.garlaria.knowtheschool_p.entity.Children;
import com.garlaria.knowtheschool_p.entity.Teacher;
import com.garlaria.knowtheschool_p.ui.tourst.TourstActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.user_name)
    private EditText user_name;
    @ViewInject(R.id.user_pssword)
    private EditText user_pssword;
    @ViewInject(R.id.forget_pwd)
    private TextView forget_pwd;
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    /**
     * Created in onCreate: handler case 1 writes the profile keys here, and
     * Connect_Server_GetUserInfo reads UserId back, so the second request depends on that write.
     */
    private Cookie mCookie = null;
    /**
     * Written on the network thread by Login's callback and read in handler case 1. It is read
     * again in Login_HuanXin's success for LogType and UserId, so it must hold the latest reply
     * until chat login finishes.
     */
    private Login_Base login_base = null;
    private HuanxinGetUserInfo_Base huanxinGetUserInfo_base = null;
    /**
     * Set only when a chat session already exists, so onResume skips starting page tracking for an
     * activity that finishes at once.
     */
    private boolean autoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // The annotated views stay null until this runs, and it also wires the btn_login click
        // handler, so it must follow setContentView and come before any field use.
        x.view().inject(this);
        mCookie = new Cookie(this);
        // An existing chat session skips the form and opens MainActivity directly. The listeners
        // in the else branch are then never set, because the activity is finishing.
        if (DemoHelper.getInstance().isLoggedIn()) {
            autoLogin = true;
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {
            forget_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                }
            });
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow leads to the tourist screen rather than just closing, the
                    // same as the hardware back key below.
                    startActivity(new Intent(LoginActivity.this, TourstActivity.class));
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held key acts, so one tourist screen
        // opens, not several.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(LoginActivity.this, TourstActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(value = R.id.btn_login, type = View.OnClickListener.class)
    private void btn_login(View view) {
        // Checks run in order: network, then username, then password. Both values are trimmed
        // first, so "  " has length 0 and gets the same prompt as an empty field.
        if (NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
            String username = user_name.getText().toString().trim();
            String pwd = user_pssword.getText().toString().trim();
            if (username.trim().toString().length() > 0) {
                if (pwd.trim().toString().length() > 0) {
                    Login(username, pwd);
                } else {
                    new SweetAlertDialog(this).setTitleText("请输入密码!").show();
                }
            } else {
                new SweetAlertDialog(this).setTitleText("请输入用户名!").show();
            }
        } else {
            LoginActivity.this.alertWaring("网络不可用", LoginActivity.this);
        }
    }

    /**
     * Opens the loading dialog and sends the credentials asynchronously. The dialog is closed
     * later by handler case 0, a failed result in case 1 or 2, or Login_HuanXin.
     */
    public void Login(String username, String password) {
        showLodingDialog(LoginActivity.this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Appending "" below turns a null device ID into the text "null" instead of throwing.
        String deviceId = telephonyManager.getDeviceId();

        // The same time value is sent as timestamp and mixed into tk, so both must come from this
        // one read. For example, user "a", password "b" and time 1000 hash the string "ab1000".
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormEncodingBuilder()
                .add("name", username)
                .add("pwd", password)
                .add("appid", "1003")
                .add("mtype", "1")
                .add("isrefreshed", "0")
                .add("mguid", deviceId + "")
                .add("timestamp", time + "")
                .add("tk", MyMD5.MD5Encode_User(username + password + time))
                .build();
        Request request = new Request.Builder()
                .url(RequestUrl.UserLogin)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread. They only store the reply and post a
        // message number, so every view change happens in the handler.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A failed body read or a JSON parse error lands in the catch and is reported
                    // as message 0, the same as a network failure.
                    Login_Base loginBase = JSON.parseObject(response.body().string(), Login_Base.class);
                    login_base = loginBase;
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Must run only after handler case 1 has stored UserId; if the key is missing, an empty uid is
     * sent. tk hashes uid then time, so uid "42" at time 1000 hashes "421000".
     */
    public void Connect_Server_GetUserInfo() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        formEncodingBuilder.add("uid", uid);
        formEncodingBuilder.add("timestamp", time + "");
        formEncodingBuilder.add("tk", MyMD5.MD5Encode(uid + time + ""));
        Request request = new Request.Builder()
                .url("https://api.example/V2.2/JXhuanxin/getuserinfo")
                .post(formEncodingBuilder.build())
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
                    HuanxinGetUserInfo_Base loginBase = JSON.parseObject(response.body().string(), HuanxinGetUserInfo_Base.class);
                    huanxinGetUserInfo_base = loginBase;
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created during field setup, so it is bound to the looper of the thread that builds the
     * activity. Message 0 means failure, 1 means the login reply is ready, and 2 means the chat
     * credentials are ready. It overrides dispatchMessage, and the super call then passes on to
     * handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error！")
                            .setContentText("请联系示例管理员!")
                            .show();
                    break;
                case 1:
                    // A ResultType of 0 is the only success path. Any other value closes the
                    // dialog and shows the server's own message.
                    if (login_base.getResultType() == 0) {
                        // The username and password are read again from the input fields, not
                        // taken from the values that were sent.
                        mCookie.set("username", user_name.getText().toString().trim());
                        mCookie.set("password", user_pssword.getText().toString().trim());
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
                        // Only the first teacher entry supplies the school IDs. A null or empty
                        // list leaves any older values stored.
                        if (login_base.getAppendData().getTeacher()!=null&&login_base.getAppendData().getTeacher().size()>0) {
                            mCookie.set("SchoolId", login_base.getAppendData().getTeacher().get(0).getSchoolId());
                            mCookie.set("SchoolDepartmentId", login_base.getAppendData().getTeacher().get(0).getSchoolDepartmentId());
                        }
                        // Only the first child is stored. Its IdCard is written under the same key
                        // as the account's IdCard above, so for a parent with children the child's
                        // value replaces it.
                        if (login_base.getAppendData().getParent()!=null&&login_base.getAppendData().getParent().getChildren().size()>0) {
                            mCookie.set("StudentId", login_base.getAppendData().getParent().getChildren().get(0).getStudentId());
                            mCookie.set("RelationId", login_base.getAppendData().getParent().getChildren().get(0).getRelationId());
                            mCookie.set("StudentName", login_base.getAppendData().getParent().getChildren().get(0).getStudentName());
                            mCookie.set("IdCard", login_base.getAppendData().getParent().getChildren().get(0).getIdCard());
                            mCookie.set("RealtionName", login_base.getAppendData().getParent().getChildren().get(0).getRealtionName());
                        }

                        // The second request starts only after every profile key has been written,
                        // and the dialog stays open for it.
                        Connect_Server_GetUserInfo();
                    } else {
                        CloseLodingDialog();
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(login_base.getMessage())
                                .show();
                    }
                    break;
                case 2:
                    if (huanxinGetUserInfo_base.getResultType() == 0) {
                        // The chat user name and password come from this second reply, not from
                        // what the user typed.
                        Login_HuanXin(huanxinGetUserInfo_base.getAppendData().getUsername(), huanxinGetUserInfo_base.getAppendData().getPassword());
                    } else {
                        CloseLodingDialog();
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Error！")
                                .setContentText("请联系示例管理员!")
                                .show();
                    }
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Logs into the chat server with the credentials from handler case 2. On success it loads
     * groups and conversations and sets the nickname from LYJApplication.currentUserNick. onError
     * switches to the UI thread before closing the dialog and showing the message.
     */
    public void Login_HuanXin(String user_name, String user_password){
        final long start = System.currentTimeMillis();
        //调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(user_name, user_password, new EMCallBack() {

            @Override
            public void onSuccess() {
                CloseLodingDialog();
                // manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // update current user's display name
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(LYJApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                // A LogType of 0 is refused: the chat session is logged out again and a toast is
                // shown. Any other LogType records the sign-in with analytics under UserId and
                // opens MainActivity. Both paths reach the finish below.
                if(login_base.getAppendData().getLogType() != 0) {
                    MobclickAgent.onProfileSignIn(login_base.getAppendData().getUserId());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    EMClient.getInstance().logout(true);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(LoginActivity.this,
                                    "暂不支持该用户!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                finish();
            }
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        CloseLodingDialog();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause still reports the page end even when this start was skipped for an automatic
        // login.
        if(!autoLogin) {
            MobclickAgent.onPageStart("LoginActivity");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

}
