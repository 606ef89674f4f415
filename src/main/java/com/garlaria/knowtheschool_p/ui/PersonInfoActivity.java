/*
 * Shows the signed-in user's profile from locally stored preferences and lets the user change
 * their sex and avatar, sending each change to the server. Sex is picked through HalfActivity
 * (request 777) and posted by EditSex. An avatar comes from the camera or the gallery (request
 * 101), is cropped, and is turned into a file path. It then passes CheckNetwork, getUploadParams,
 * uploadFile and EditHead, and LoadingData finally refreshes the image and the stored "Head"
 * value. OkHttp callbacks run off the main thread, so they store their parsed result in a field
 * and post a numbered message to handler, which does the UI work.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Each clickable row either opens a picker for a result or starts another screen; every network
 * step reports back through handler message codes 0 to 6.
 */
public class PersonInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.user_head)
    private CircleImageView user_head;

    @ViewInject(R.id.user_name)
    private TextView user_name;

    @ViewInject(R.id.user_mobile)
    private TextView user_mobile;

    @ViewInject(R.id.user_account)
    private TextView user_account;
    @ViewInject(R.id.user_sex)
    private TextView user_sex;

    @ViewInject(R.id.head_lin)
    private RelativeLayout head_lin;

    @ViewInject(R.id.rl_sex)
    private RelativeLayout rl_sex;
    @ViewInject(R.id.rl_xk)
    private RelativeLayout rl_xk;

    @ViewInject(R.id.user_school)
    private TextView user_school;
    @ViewInject(R.id.bind_mobile_lin)
    private RelativeLayout bind_mobile_lin;

    /**
     * Wraps the app's shared preferences, read through getShare(). It holds UserId, Head, Sex,
     * Mobile and the other profile values.
     */
    private Cookie cookie = null;
    /**
     * Holds the cropped image's MIME type first, then is overwritten with its filesystem path,
     * which fileSize and uploadFile read.
     */
    private String uploadFile = "";
    /**
     * thumbUrl returned by the file upload; EditHead sends it, and LoadingData appends it to the
     * file service URL.
     */
    private String photoPath = "";
    /**
     * Written on an OkHttp thread before message 4 is posted. It is read by handler case 4 and
     * later by LoadingData, so it is set by the time a head edit completes.
     */
    UploadParams_Base uploadParams_base;
    /**
     * Shared by EditHead and EditSex. If both requests are in flight, the handler reads whichever
     * response was parsed last.
     */
    Base_Entity baseEntry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        LYJApplication application = (LYJApplication) getApplication();
        // Registers this screen with the application object so it can be tracked with the app's
        // other open activities.
        application.addActivity(PersonInfoActivity.this);

        // The cookie must exist and the views must be injected before initData, which reads
        // preferences straight into those views.
        cookie = new Cookie(PersonInfoActivity.this);
        x.view().inject(this);

        name.setText("个人信息");
        tv_back.setText("我的");
        tv_back.setVisibility(View.VISIBLE);

        initData();
        setViewListener();

    }

    /**
     * Opens the sex picker only when a network is available, because onActivityResult sends the
     * choice to the server at once. Result 1 is handled as 男 and 2 as 女, matching the list order.
     */
    @Event(value = R.id.rl_sex, type = android.view.View.OnClickListener.class)
    private void rl_sex(View view) {
        if (NetWorkUtil.isNetworkAvailable(PersonInfoActivity.this)) {
            List<String> list = new ArrayList<String>();
            list.add("男");
            list.add("女");
            Intent intent = new Intent(PersonInfoActivity.this, HalfActivity.class);
            intent.putExtra("listvalue", (Serializable) list);
            startActivityForResult(intent, 777);
        }
    }

    public void setViewListener() {
        head_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 1 from this picker means camera and 2 means gallery, as handled under
                // request code 101 in onActivityResult.
                List<String> list = new ArrayList<String>();
                list.add("拍照");
                list.add("从手机相册中选");
                Intent intent = new Intent(PersonInfoActivity.this, HalfActivity.class);
                intent.putExtra("listvalue", (Serializable) list);
                startActivityForResult(intent, 101);
            }
        });


        bind_mobile_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored Mobile means no phone is bound yet, so the bind screen opens;
                // otherwise the change-binding screen opens.
                if ("".equals(cookie.getShare().getString("Mobile", ""))) {//绑定
                    Intent intent = new Intent(PersonInfoActivity.this, Bind_MobileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonInfoActivity.this, ChangeBind_MobileActivity.class);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Request code 999 comes from the camera permission request in onActivityResult. An empty
     * grantResults array, as on a cancelled request, is treated the same as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.openCameraImage(PersonInfoActivity.this);

                } else
                    alertWaring("权限被禁止", PersonInfoActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks below are independent ifs and a switch, so every result passes through
        // all of them.
        super.onActivityResult(requestCode, resultCode, data);

        // Updates the preference, the label and the server together. Any other result code, such
        // as a cancelled picker, changes nothing.
        if (requestCode == 777) {//男女
            switch (resultCode) {
                case 1:
                    cookie.set("Sex", 1);
                    user_sex.setText("男");
                    EditSex("1");
                    break;
                case 2:
                    cookie.set("Sex", 2);
                    user_sex.setText("女");
                    EditSex("2");
                    break;

                default:
                    break;
            }
        }

        if (requestCode == 101) {
            switch (resultCode) {
                case 1:
                    // From API 23 the camera needs a runtime grant. Both rationale branches
                    // request it with code 999, and the camera then opens from
                    // onRequestPermissionsResult. Below 23 the permission is granted at install.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(PersonInfoActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(PersonInfoActivity.this, "android.permission.CAMERA")) {
                                ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{"android.permission.CAMERA"}, 999);
                            } else {
                                ActivityCompat.requestPermissions(PersonInfoActivity.this, new String[]{"android.permission.CAMERA"}, 999);
                            }
                        } else {
                            ImageUtils.openCameraImage(PersonInfoActivity.this);
                        }
                    } else {
                        ImageUtils.openCameraImage(PersonInfoActivity.this);
                    }

                    break;
                case 2:
                    ImageUtils.openLocalImage(PersonInfoActivity.this);
                    break;

                default:
                    break;
            }
        }

            /*拍照、相册选图与裁剪的返回*/
        switch (requestCode) {
            // The capture is written to the static ImageUtils.imageUriFromCamera, so the crop
            // reads from that Uri rather than from data.
            case ImageUtils.GET_IMAGE_BY_CAMERA:
                if (ImageUtils.imageUriFromCamera != null) {
                    ImageUtils.cropImage(PersonInfoActivity.this, ImageUtils.imageUriFromCamera);
                }
                break;
            case ImageUtils.GET_IMAGE_FROM_PHONE:
                // data or its Uri is null when the gallery is left without a choice, in which case
                // no crop starts.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    ImageUtils.cropImageLocal(PersonInfoActivity.this, uri);
                }
                break;

            case ImageUtils.CROP_IMAGE:
                //裁剪后的图片，取得真实路径后上传
                if (ImageUtils.cropImageUri != null) {
                    Uri myuri = ImageUtils.cropImageUri;
                    ContentResolver resolver = this.getContentResolver();
                    if (myuri != null) {
                        // getType yields a MIME type such as "image/jpeg", or null when the
                        // resolver cannot type the Uri.
                        uploadFile = resolver.getType(myuri);
                        if (uploadFile == null) {
                            Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                        } else {

                            if (uploadFile.startsWith("image")) {// 图片
                                // 选择的是图片，获得图片的真实路径

                                String[] proj = {MediaStore.Images.Media.DATA};
                                // Looks up the DATA column to get a real file path, because the
                                // upload later builds a java.io.File from uploadFile.
                                Cursor cursor = resolver.query(myuri, proj, null, null, null);
                                cursor.moveToFirst();
                                uploadFile = cursor
                                        .getString(cursor
                                                .getColumnIndex(MediaStore.Images.Media.DATA));
                                cursor.close();

                                // For "/sdcard/x/pic.jpg", sd becomes "pic" and ext becomes "jpg".
                                String sd = uploadFile.substring(uploadFile.lastIndexOf("/") + 1,
                                        uploadFile.lastIndexOf("."));
                                String ext = uploadFile.substring(uploadFile.lastIndexOf(".") + 1);
                                //取得本地图片路径，以便上传
                                if (!"".equals(uploadFile)) {
                                    CheckNetwork();
                                } else {
                                    alertWaring("提示,请先选择照片", PersonInfoActivity.this);
                                }
                            } else {
                                Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * getAPNType returning -1 means no connection. Type 2 and every other type run the same size
     * check and upload.
     */
    private void CheckNetwork() {
        int phoneType = NetWorkUtil.getAPNType(PersonInfoActivity.this);
        // 判断网络连接
        if (phoneType == -1) {
            // 提示网络无连接,或检查网络
            alertWaring("警告,当前没有网络，请检查网络！", PersonInfoActivity.this);
        } else if (phoneType == 2) {
            // fileSize returns 0 when the file can't be opened, so an unreadable path passes this
            // check.
            int mUploadingFileSize = fileSize(uploadFile);


            // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a 104,857,601-byte file is
            // rejected.
            if (mUploadingFileSize > 100 * 1024 * 1024) {
                Toast.makeText(PersonInfoActivity.this,
                        "上传文件不能大于100M！", Toast.LENGTH_SHORT).show();

            } else {
                if (NetWorkUtil.isNetworkAvailable(PersonInfoActivity.this)) {
                    // This dialog stays up across the chain of getUploadParams, uploadFile and
                    // EditHead, and is closed by whichever step ends it.
                    showLodingDialog("正在上传头像...", PersonInfoActivity.this);
                    getUploadParams();
                }
            }
        } else {//其他网络
            int mUploadingFileSize = fileSize(uploadFile);


            if (mUploadingFileSize > 100 * 1024 * 1024) {
                Toast.makeText(PersonInfoActivity.this,
                        "上传文件不能大于100M！", Toast.LENGTH_SHORT).show();

            } else {
                // 判断有网络则上传
                if (NetWorkUtil.isNetworkAvailable(PersonInfoActivity.this)) {
                    showLodingDialog("正在上传头像...", PersonInfoActivity.this);
                    getUploadParams();
                }
            }
        }

    }

    /**
     * HEAD is the upload URL and sd the value, both taken from uploadParams_base in handler case
     * 4. The body is multipart, with the file sent as filedata.
     */
    public void uploadFile(String HEAD, String sd) {
        // Falls back to the literal "uid" when no UserId is stored, unlike the other requests,
        // which fall back to "".
        String uid = cookie.getShare().getString("UserId", "uid");
        long time = System.currentTimeMillis();

        RequestParams params = new RequestParams(HEAD);
        //增加一个String类型的请求参数
        params.addBodyParameter("timestamp", time + "");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sd", sd);
        // tk is MD5Encode of uid followed by the timestamp; for uid "42" and time 1000, that is
        // MD5Encode("421000").
        params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
        params.addBodyParameter("filedata", new File(uploadFile));


        Log.e("TAG", "uploadFile:" + HEAD);
        Log.e("TAG", "uploadFile:" + uploadFile);


        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                CloseLodingDialog();
                ex.printStackTrace();
                Toast.makeText(PersonInfoActivity.this, "头像上传发生错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {

                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int ResultType = jsonObject.getInt("ResultType");
                    String Message = jsonObject.getString("Message");
                    // ResultType 0 means success. The dialog is left open on this path because
                    // EditHead continues the chain and handler cases 0 and 1 close it.
                    if (ResultType == 0) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                        photoPath = jsonObject2.getString("thumbUrl");
                        EditHead(photoPath);
                    } else {
                        Toast.makeText(PersonInfoActivity.this, Message, Toast.LENGTH_LONG).show();
                        CloseLodingDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CloseLodingDialog();
                    Toast.makeText(PersonInfoActivity.this, "头像上传发生错误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /***
     * 修改用户头像
     */
    private void EditHead(final String url) {
        // Sends the uploaded thumbUrl as field h. tk here uses MD5Encode_User, while the upload
        // steps use MD5Encode.
        final long time = System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("appid", "1003");
        builder.add("h", url);
        builder.add("tk", MyMD5.MD5Encode_User(uid + time));

        final Request request = new Request.Builder()
                .url(RequestUrl.EDITHEAD)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so it only stores the result and
        // posts to handler rather than touching views.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any read or parse failure becomes message 0, the same as a network failure.
                    baseEntry = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /***
     * 修改用户性别
     */
    private void EditSex(String sex) {
        // Built like EditHead, but sends the chosen sex ("1" or "2") as field s, and reports
        // through messages 5 and 6.
        final long time = System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("appid", "1003");
        builder.add("s", sex);
        builder.add("tk", MyMD5.MD5Encode_User(uid + time));

        final Request request = new Request.Builder()
                .url(RequestUrl.EDITHEAD)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    baseEntry = JSON.parseObject(response.body().string(), Base_Entity.class);
                    // Message 5 alerts only when the server's ResultType is nonzero; success needs
                    // no UI change, since the label was already set.
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(6);
                }
            }
        });
    }

    /****
     * 加载数据
     */
    String u_head = "";

    /**
     * If getFileUrl returns "F/" and photoPath is "t.jpg", u_head becomes "F/t.jpg". That value is
     * shown and saved under Head, so initData shows it on the next visit.
     */
    private void LoadingData() {
        if (baseEntry.getResultType() == 0) {
            u_head =  uploadParams_base.getAppendData().getFileUrl() + photoPath;
            Log.e("TAG", "自来也======" + u_head);
            ImageLoader.getInstance().displayImage(u_head, user_head);
            cookie.set("Head", u_head);
        } else {
            alertWaring(baseEntry.getMessage(), PersonInfoActivity.this);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the main thread. Codes: 0 head edit failed, 1 head edit answered, 3 upload setup failed, 4
     * upload setup answered, 5 sex edit answered, 6 sex edit failed.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    alertWaring("Error", PersonInfoActivity.this);
                    CloseLodingDialog();
                    break;
                case 1://修改用户头像
                    CloseLodingDialog();
                    LoadingData();
                    break;
                case 3:
                    CloseLodingDialog();
                    alertWaring("上传初始化失败", PersonInfoActivity.this);
                    break;
                case 4:
                    // Only a ResultType of 0 goes on to the upload; otherwise the server's message
                    // is shown and the dialog is closed.
                    if (uploadParams_base.getResultType() == 0) {
                        uploadFile(uploadParams_base.getAppendData().getUploadUrl(), uploadParams_base.getAppendData().getSd());
                    } else {
                        CloseLodingDialog();
                        alertWaring(uploadParams_base.getMessage(), PersonInfoActivity.this);
                    }

                    break;
                case 5:
                    if (baseEntry.getResultType() != 0) {
                        alertWaring(baseEntry.getMessage(), PersonInfoActivity.this);
                    }

                    break;
                case 6:
                    alertWaring("性别修改失败", PersonInfoActivity.this);
                    break;
            }
            // Still hands the message to the base Handler, whose handleMessage is not overridden
            // here.
            super.dispatchMessage(msg);
        }
    };

    /**
     * For a freshly opened FileInputStream, available() reports the file's remaining bytes, which
     * is its whole size. Any exception leaves the result at 0.
     */
    private int fileSize(String filepath) {
        FileInputStream fis = null;
        int b = 0;
        try {
            fis = new FileInputStream(filepath);
            b = fis.available();
            System.out.println("size>>>>>>>>>" + b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }


    @Event(value = R.id.tv_back, type = android.view.View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /**
     * LogType 3 hides the subject row, and LogType 1 shows it with TeacherSubject. Other values
     * keep the layout's default visibility.
     */
    public void initData() {
        u_head = cookie.getShare().getString("Head", "");
        String u_username = cookie.getShare().getString("RealName", "");
        String u_account = cookie.getShare().getString("Account", "");
        int u_Sex = cookie.getShare().getInt("Sex", 0);

        String u_Mobile = cookie.getShare().getString("Mobile", "");

        ImageLoader.getInstance().displayImage(u_head, user_head);
        user_name.setText(u_username);
        user_mobile.setText(u_Mobile);
        user_account.setText(u_account);

        if (cookie.getShare().getInt("LogType", 0) == 3) {
            rl_xk.setVisibility(View.GONE);
        } else if (cookie.getShare().getInt("LogType", 0) == 1) {
            rl_xk.setVisibility(View.VISIBLE);
            String userschool = cookie.getShare().getString("TeacherSubject", "");
            user_school.setText(userschool);
        }

        // Only a stored Sex of 1 shows 男. Anything else, including the default 0 when nothing is
        // stored, shows 女.
        if (1 == u_Sex) {
            user_sex.setText("男");
        } else {
            user_sex.setText("女");
        }

    }

    /***
     * 获取上传初始化参数
     */
    public void getUploadParams() {
        // Asks the file service for upload parameters: upload URL, sd value and file base URL. The
        // upload cannot start until message 4 delivers them.
        final long time = System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        final Request request = new Request.Builder()
                .url("http://api.example/V2.2/FileService/GetParams")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    uploadParams_base = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Page and session analytics are started here and ended in onPause, so every resume is paired
     * with a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonInfoActivity");
        MobclickAgent.onPause(this);
    }

}
