/*
 * Launch screen that picks where the app goes at start-up and drives that choice through network
 * callbacks and a main-thread Handler. With no network it shows a toast and opens TourstActivity.
 * If a crash log file exists, it uploads the file's text and, when the reply arrives, either
 * continues to auto-login or falls back to TourstActivity. Otherwise it logs in with saved
 * credentials, logs out when a session exists but no credentials were saved, or fades in and waits
 * before opening TourstActivity. OkHttp callbacks run off the UI thread, store their parsed reply
 * in base_entity or login_base and then post message 1 or 2, so the Handler always reads a field
 * that was set before the message was sent.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.DemoHelper;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.Login_Base;
import com.garlaria.knowtheschool_p.crash.FileUtil;
import com.garlaria.knowtheschool_p.crash.RWCrashHandler;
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
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends BaseActivity {
    private static final int sleepTime = 2000;
    private RelativeLayout rootLayout;
    private Cookie mCookie = null;
    File file;
    Base_Entity base_entity = null;
    /**
     * Message codes: 0 is a network or parse failure, 1 is the crash-log upload reply held in
     * base_entity, and 2 is the login reply held in login_base.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://错误
                    alertErrorDialog("上传失败，请检查网络", SplashActivity.this);
                    break;
                case 1:
                    CloseLodingDialog2();
                    // A ResultType of 0 means the upload was accepted, so the log file is deleted
                    // and is not sent again on the next launch. Any other result breaks out of the
                    // switch straight after opening TourstActivity.
                    if (base_entity.getResultType() == 0) {
                        FileUtil.deleteFile(file.getPath());
                    } else {
                        startActivity(new Intent(SplashActivity.this, TourstActivity.class));
                        finish();
                        break;
                    }
                    // This repeats the onCreate decision, but a session without saved credentials
                    // leads to TourstActivity here instead of calling logout().
                    if (DemoHelper.getInstance().isLoggedIn()) {
                        String account = mCookie.getShare().getString("username", "");
                        String password = mCookie.getShare().getString("password", "");
                        if (!"".equals(account) && !"".equals(password)) {
                            Login(account, password);
                        } else {
                            startActivity(new Intent(SplashActivity.this, TourstActivity.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, TourstActivity.class));
                        finish();
                    }
                    break;
                case 2:
                    CloseLodingDialog2();
                    // A ResultType of 0 means the login succeeded; each profile field of the reply
                    // is then copied into the Cookie store under its own key, so other screens can
                    // read it.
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
                        // Only the first teacher entry is used, and the school ids are written
                        // only when the list is non-null and non-empty.
                        if (login_base.getAppendData().getTeacher() != null && login_base.getAppendData().getTeacher().size() > 0) {
                            mCookie.set("SchoolId", ((Teacher) login_base.getAppendData().getTeacher().get(0)).getSchoolId());
                            mCookie.set("SchoolDepartmentId", ((Teacher) login_base.getAppendData().getTeacher().get(0)).getSchoolDepartmentId());
                        }
                        if (login_base.getAppendData().getParent() != null) {
                            // Only the first child is stored. Its IdCard overwrites the user's own
                            // IdCard value, which was saved a few lines above.
                            if (login_base.getAppendData().getParent().getChildren().size()>0){
                                mCookie.set("StudentId", ((Children) login_base.getAppendData().getParent().getChildren().get(0)).getStudentId());
                                mCookie.set("RelationId", ((Children) login_base.getAppendData().getParent().getChildren().get(0)).getRelationId());
                                mCookie.set("StudentName", ((Children) login_base.getAppendData().getParent().getChildren().get(0)).getStudentName());
                                mCookie.set("IdCard", ((Children) login_base.getAppendData().getParent().getChildren().get(0)).getIdCard());
                                mCookie.set("RealtionName", ((Children) login_base.getAppendData().getParent().getChildren().get(0)).getRealtionName());
                            }
                        }
                        // Loading groups and conversations runs on a worker thread to keep the UI
                        // free. MainActivity is started, and the splash finished, only after both
                        // loads return.
                        new Thread(new Runnable() {
                            public void run() {
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        }).start();

                    } else {
                        // On a non-zero result the splash stays open and shows this dialog instead
                        // of moving on.
                        alertErrorDialog("账号或密码已修改！", SplashActivity.this);
                    }
                    break;
            }
        }
    };
    /**
     * Written on the OkHttp callback thread just before message 2 is sent, and read only by the
     * Handler.
     */
    private Login_Base login_base = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        MobclickAgent.openActivityDurationTrack(false);
        // The Cookie must exist before any branch below reads the saved username and password.
        mCookie = new Cookie(this);
        MobclickAgent.openActivityDurationTrack(false);
        super.onCreate(savedInstanceState);
        if (NetWorkUtil.isNetworkAvailable(SplashActivity.this)) {
            RWCrashHandler.getInstance();
            //闪退日志文件，存在则先上传
            String filename = RWCrashHandler.getGlobalpath() + "crash-garlaria_p.log";
            file = new File(filename);
            // The loading dialog is closed by Handler case 1 once the upload reply arrives.
            if (file.exists()) {
                sendCrashLog2PM(file.getPath());
                showLodingDialog2(this);
            } else {
                if (DemoHelper.getInstance().isLoggedIn()) {
                    String account = mCookie.getShare().getString("username", "");
                    String password = mCookie.getShare().getString("password", "");
                    if (!"".equals(account) && !"".equals(password)) {
                        Login(account, password);
                    } else {
                        // A session exists but no credentials were saved, so it is cleared through
                        // logout().
                        logout();
                    }
                } else {
                    rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
                    AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
                    animation.setDuration(1500);
                    rootLayout.startAnimation(animation);
                    // The wait runs on a worker thread so the 1500 ms fade animation can play on
                    // the UI thread. The activity switches about 2000 ms later.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException ie) {
                            }
                            startActivity(new Intent(SplashActivity.this, TourstActivity.class));
                            finish();
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        } else {
            Toast.makeText(SplashActivity.this, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(SplashActivity.this, TourstActivity.class));
            finish();
        }
    }

    /**
     * Shows a blocking progress dialog while DemoHelper logs out with false as its first argument.
     * On success the saved username, password and login_state are cleared, TourstActivity is
     * started with CLEAR_TOP and the application's finishActivity is called. On error only a toast
     * is shown. The callbacks switch to the UI thread before touching the dialog or views.
     */
    void logout() {
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // show login screen
                        mCookie.set("username", "");
                        mCookie.set("password", "");
                        mCookie.set("login_state", false);
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, TourstActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        LYJApplication mYiJuApplication = (LYJApplication) getApplication();
                        mYiJuApplication.finishActivity();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(SplashActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Checks the file again, then reads its whole text and hands it to getdata for upload. A
     * missing file shows a toast and sends nothing.
     */
    private void sendCrashLog2PM(final String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            Toast.makeText(SplashActivity.this, "日志文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        String cr = ReadTxtFile(filePath);
        getdata(cr);
    }

    /**
     * 读取txt文件的内容
     *
     * @param strFilePath 想要读取的文件的路径
     * @return 返回文件内容
     */
    public static String ReadTxtFile(String strFilePath) {
        // Reads the file line by line and appends "\n" after every line, including the last: a
        // file holding "a" and "b" on two lines gives "a\nb\n". A directory, a missing file or a
        // read error logs a message and returns what was gathered so far, which is "" when nothing
        // was read.
        String path = strFilePath;
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            InputStream instream = null;
            try {
                instream = new FileInputStream(file);
                if (instream != null) {
                    // InputStreamReader without a charset decodes with the platform default
                    // charset.
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        content += line + "\n";
                    }
                    instream.close();
                }
            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            } finally {
                // The stream is closed again here in case an exception skipped the close inside
                // the try. Closing a FileInputStream twice has no further effect.
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return content;
    }

    /**
     * Posts the crash text as form fields to the suggestion endpoint. The reply is parsed into
     * base_entity before message 1 is sent, and a failure sends message 0.
     */
    public void getdata(String content) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        // Falls back to a fixed id when no UserId has been stored, so the signature below is
        // always computed over some id.
        String userId = new Cookie(this).getShare().getString("UserId", "23383393");
        builder.add("uid", userId);
        builder.add("timestamp", time + "");
        // The signature is the MD5 of the id and timestamp joined as strings. With id "42" and
        // time 1000 the input is "421000".
        builder.add("tk", MyMD5.MD5Encode(userId + time));
        builder.add("e", "feedback@mail.example");
        builder.add("phoneType", "1");
        // trim() drops the trailing newline that ReadTxtFile always adds after the last line.
        builder.add("info", content.trim());
        Request request = new Request.Builder()
                .url(RequestUrl.SUBMIT_SUGGESSTION)
                .post(builder.build())
                .build();
        // Logs the same fields as a query string for debugging. The request itself still sends
        // them as a POST form.
        Log.e("TAG", RequestUrl.SUBMIT_SUGGESSTION+"?uid="+userId+"&e=feedback@mail.example&timestamp="+time+"&tk="+MyMD5.MD5Encode(userId + time)+"&phoneType=1&info="+content.trim());

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String jsonData = response.body().string();
                base_entity = JSON.parseObject(jsonData, Base_Entity.class);
                handler.sendEmptyMessage(1);
            }
        });
    }

    private String getVersion() {
        return EMClient.getInstance().getChatConfig().getVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, matching the duration
        // tracking that onCreate turns off.
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Logs in with the given name and password under fixed app and type ids, sending the device id
     * and a timestamped signature. The loading dialog shown here is closed by Handler case 2. A
     * network failure, or any exception while reading or parsing the reply, sends message 0.
     */
    public void Login(String name, String password) {
        showLodingDialog2(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", name);
        builder.add("pwd", password);
        builder.add("appid", "1003");
        builder.add("mtype", "1");
        builder.add("isrefreshed", "0");
        // String concatenation makes this "null" when getDeviceId() returns null, so the field is
        // never missing.
        builder.add("mguid", tm.getDeviceId() + "");
        builder.add("timestamp", time + "");
        // The signature uses MD5Encode_User over name, password and timestamp concatenated in that
        // order, which differs from the MD5Encode used for the crash upload.
        builder.add("tk", MyMD5.MD5Encode_User(name + password + time));
        Request request = new Request.Builder()
                .url(RequestUrl.UserLogin)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                try {
                    final String jsonData = response.body().string();
                    login_base = JSON.parseObject(jsonData, Login_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

}
