/*
 * A screen for writing a group notice (a title, a body and up to six pictures) and either creating
 * it or, when opened in edit mode, updating an existing one. Picked picture paths live in the
 * shared lists Bimp.drr and Bimp.bmp. GridAdapter loads the paths into bitmaps on a worker thread
 * and shows them in a grid, with a trailing "add" cell. When the user submits, the code fetches
 * upload parameters, posts each local picture, collects the returned addresses, and then sends one
 * create or update request. Network results return to the main thread through a Handler whose
 * message codes pick the next step.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garlaria.knowtheschool_p.ui.HalfActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.FileUtils;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.untils.picture.Bimp;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.untils.picture.TestPicActivity;
import com.garlaria.knowtheschool_p.view.CustomEditText;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddMsgActivity extends BaseActivity {
    @ViewInject(R.id.my_grid_suggestion)
    private MyGridView my_grid_suggestion;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    /**
     * Holds the notice title: onCreate caps it at 14 characters, tv_add requires at least 4, and
     * it is sent as the Title form field.
     */
    @ViewInject(R.id.suggesstion_email)
    private CustomEditText suggesstion_email;
    /**
     * Holds the notice body: onCreate caps it at 500 characters, tv_add requires at least 15, and
     * onDestroy stores its text in the cookie.
     */
    @ViewInject(R.id.suggesstion_content)
    private CustomEditText suggesstion_content;
    @ViewInject(R.id.name)
    private TextView name;
    private GridAdapter adapter;
    Cookie cookie = null;
    /**
     * Read from the launching intent and sent only with the create request; the update request
     * identifies the notice by Id instead.
     */
    private String HxOwnGroupId = "";
    /**
     * Chooses between the create request (getdata) and the update request (modifydata) at every
     * submit point, and switches onCreate to edit mode.
     */
    private boolean isEdit = false;
    private String title = "";
    private String infos = "";
    /**
     * In edit mode this is replaced by the intent's "ImageList" extra, and each of its entries is
     * appended to Bimp.drr.
     */
    private List<String> ImageList = new ArrayList<>();
    /**
     * Set only in edit mode, from the intent; modifydata sends it as the Id of the notice being
     * updated.
     */
    private String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmsg);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // Must run before the view fields are touched below, or those calls would hit null
        // references.
        x.view().inject(this);
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        isEdit = getIntent().getBooleanExtra("edit", false);
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);
        cookie = new Cookie(AddMsgActivity.this);
        tv_add.setVisibility(View.VISIBLE);
        // Creates the adapter. It must run before the back listener and the edit branch, both of
        // which call adapter.update().
        setViewEvent();
        suggesstion_email.setLength(14);
        suggesstion_content.setLength(500);
        tv_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_add();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back label clears the shared picture lists and the saved
                // image folder, so the next open of this screen starts with no pictures.
                FileUtils.deleteDir();
                Bimp.drr.clear();
                Bimp.bmp.clear();
                adapter.update();
                finish();
            }
        });
        if (isEdit) {
            name.setText("修改公告");
            tv_add.setText("修改");
            title = getIntent().getStringExtra("title");
            infos = getIntent().getStringExtra("info");
            // The extra is cast without a check. Existing pictures are appended to Bimp.drr as
            // given, so remote entries keep their "http" addresses and are fetched by the loader.
            ImageList = (List<String>) getIntent().getSerializableExtra("ImageList");
            Id = getIntent().getStringExtra("Id");
            suggesstion_email.setText(title);
            suggesstion_content.setText(infos);
            for (int i = 0; i < ImageList.size(); i++) {
                Bimp.drr.add(ImageList.get(i));
            }
            // Starts the background loader, which turns the newly added paths into bitmaps and
            // refreshes the grid.
            adapter.update();
        } else {
            name.setText("新建公告");
            tv_add.setText("发布");
        }
    }

    /*
     * 监听Back键按下事件: 清空已选图片并关闭当前Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press (repeat count 0). It clears the shared
        // selection before finishing, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bimp.drr.clear();
            Bimp.bmp.clear();
            FileUtils.deleteDir();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Reloads whenever the screen comes back to the front, so any paths in Bimp.drr that have
        // no bitmap yet (Bimp.max below the list size) get loaded and shown.
        adapter.update();
        super.onRestart();
    }

    /**
     * Initialize controls event.
     */
    @SuppressWarnings("unused")
    public void setViewEvent() {
        // Initialize the image GridView.
        my_grid_suggestion.setVisibility(View.VISIBLE);
        // A transparent selector keeps the grid from drawing a highlight over tapped pictures.
        my_grid_suggestion.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        my_grid_suggestion.setAdapter(adapter);
        my_grid_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position Bimp.bmp.size() is the trailing "add" cell. For example, with 2
                // pictures, positions 0 and 1 are pictures and position 2 opens the two-choice
                // sheet with request code 1001.
                if (arg2 == Bimp.bmp.size()) {


                    Intent intent = new Intent(AddMsgActivity.this, HalfActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add("拍照");
                    list.add("相册");
                    intent.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(intent, 1001);
                } else {
                    // Remembers which picture was tapped; the 1002 result then previews or deletes
                    // that index.
                    click_position = arg2;
                    Intent intent = new Intent(AddMsgActivity.this, HalfActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add("预览");
                    list.add("删除");
                    intent.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(intent, 1002);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 999 is the code used when asking for the camera permission in onActivityResult; if it is
        // granted, the capture that was waiting for it starts now.
        switch (requestCode) {
            case 999:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    selectPicFromCamera();
                } else {
                    alertWaring("权限被禁止", this);
                }
                break;
        }
    }

    /**
     * Index of the picture last tapped in the grid, set before starting the 1002 sheet and read
     * when its result comes back.
     */
    int click_position = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the add sheet: code 1 leads to camera capture, and code 2 opens
        // TestPicActivity.
        if (requestCode == 1001) {
            if (resultCode == 1) {
                // From API 23 on, the camera permission must be granted at runtime. If it is
                // missing it is requested with code 999, and capture then continues in
                // onRequestPermissionsResult; both rationale branches make the same request.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(AddMsgActivity.this, Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(AddMsgActivity.this, new String[]{Manifest.permission.CAMERA}, 999);
                        } else {
                            ActivityCompat.requestPermissions(AddMsgActivity.this, new String[]{Manifest.permission.CAMERA}, 999);
                        }
                    } else {
                        selectPicFromCamera();
                    }
                } else {
                    selectPicFromCamera();
                }
            }
            // The NUM_MAX of 6 matches the grid's cap of six pictures in getCount.
            if (resultCode == 2) {
                Intent intent = new Intent(AddMsgActivity.this, TestPicActivity.class);
                intent.putExtra("NUM_MAX", 6);
                startActivity(intent);
            }
        } else if (requestCode == 1002) {
            if (resultCode == 1) {
                Intent intent = new Intent(AddMsgActivity.this, GallaryActivity.class);
                // The gallery gets the same list as the upload, so it shows the saved JPEG copies
                // of local pictures and the addresses of remote ones.
                intent.putExtra("img_data", (Serializable) getFileList());
                intent.putExtra("position", click_position);
                startActivity(intent);
            }
            if (resultCode == 2) {
                // The path, the bitmap and the loaded count are changed together while holding the
                // same lock the loader uses. This keeps index i of Bimp.drr and Bimp.bmp referring
                // to the same picture, and keeps Bimp.max equal to the number of loaded entries.
                synchronized (Bimp.bmp) {
                    Bimp.drr.remove(click_position);
                    Bimp.bmp.remove(click_position);
                    Bimp.max--;
                }
                adapter.update();
            }
        } else if (requestCode == ImageUtils.GET_IMAGE_BY_CAMERA) {
            if (resultCode == RESULT_OK) {
                String myImageUrl = ImageUtils.imageUriFromCamera.toString();
                Uri uri = Uri.parse(myImageUrl);
                Log.e("TAG", "鸣人========" + myImageUrl);
                Log.e("TAG", "鸣人========" + uri.getScheme().compareTo("file"));
                if (uri.getScheme().compareTo("file") == 0) {
                    Log.e("TAG", "鸣人========" + filePath);
                    filePath = uri.toString();
                    filePath = uri.toString().replace("file://", "");
                    if (filePath.contains(".")) {
                        // Takes the text after the last dot, so "/sdcard/a.jpg" gives "jpg". The
                        // path is added to Bimp.drr whether or not it has a dot.
                        fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                        Bimp.drr.add(filePath);
                    } else {
                        Bimp.drr.add(filePath);
                    }
                } else {
                    Bimp.drr.add(filePath);
                }
                adapter.update();
            }
        }
    }

    /**
     * Last camera file path; it is also what gets added for a non-"file" URI.
     */
    private String filePath = null;
    private String fileSuffix = "";

    public void selectPicFromCamera() {
        ImageUtils.openCameraImage(AddMsgActivity.this);
    }

    /* Paths of the selected images: local ones map to their saved JPEG copies, remote ones stay as URLs. */
    public List<String> getFileList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < Bimp.drr.size(); i++) {
            // Entries starting with "http" are already on the server and are passed through
            // unchanged.
            if (!Bimp.drr.get(i).startsWith("http")) {
                String Str = Bimp.drr.get(i).substring(
                        Bimp.drr.get(i).lastIndexOf("/") + 1,
                        Bimp.drr.get(i).lastIndexOf("."));
                // Uses the same name stem that the loader passes to FileUtils.saveBitmap. For
                // example "/sdcard/DCIM/IMG_7.jpg" becomes FileUtils.SDPATH + "IMG_7.JPEG".
                list.add(FileUtils.SDPATH + Str + ".JPEG");
            } else {
                list.add(Bimp.drr.get(i));
            }
        }
        return list;
    }

    Base_Entity base_entity = null;
    Base_Entity base_entity_modify = null;

    /**
     * OkHttp runs its callbacks off the main thread, so they store their parsed result in a field
     * and post a code here. The work is then done on the main thread: 0 is a failure, 1 is the
     * create result, 2 is the upload parameters, and 3 is the update result.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    Toast.makeText(AddMsgActivity.this, "发送失败!", Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    CloseLodingDialog();
                    // ResultType 0 means success. The "refresh_list" broadcast is sent, the shared
                    // selection and the saved image folder are cleared, and the screen closes; any
                    // other type shows the server's message and keeps the screen open.
                    if (base_entity.getResultType() == 0) {// 发送成功时关闭当前页面
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh_list");
                        sendBroadcast(intentBroad);
                        Toast.makeText(AddMsgActivity.this, "创建成功!", Toast.LENGTH_LONG).show();
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        FileUtils.deleteDir();
                        AddMsgActivity.this.finish();
                    } else {
                        alertWaring(base_entity.getMessage(), AddMsgActivity.this);
                    }
                    break;
                case 2:
                    // On success the upload address and the sd token from the parameters go to
                    // uploadFile, together with the current picture list.
                    if (course2.getResultType() == 0) {// 上传初始化成功
                        uploadFile(course2.getAppendData().getUploadUrl(), course2.getAppendData().getSd(), getFileList());
                    } else {
                        CloseLodingDialog();
                        Toast.makeText(AddMsgActivity.this, "上传初始化失败!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    CloseLodingDialog();
                    // Same handling as the create result, but for the update response.
                    if (base_entity_modify.getResultType() == 0) {// 发送成功时关闭当前页面
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh_list");
                        sendBroadcast(intentBroad);
                        Toast.makeText(AddMsgActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        FileUtils.deleteDir();
                        AddMsgActivity.this.finish();
                    } else {
                        alertWaring(base_entity_modify.getMessage(), AddMsgActivity.this);
                    }
                    break;
            }
        }
    };


    /**
     * Upload parameters parsed in getUploadParamInfo and read by handler case 2.
     */
    UploadParams_Base course2 = null;

    public void getUploadParamInfo() { // 获得上传图片需要用的参数
        // The token tk is the MD5 of the user id followed by this timestamp; for example uid "42"
        // and time 1000 give MD5("421000"). The same scheme is used by every request in this
        // class.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder().url("http://notice-api.example/V2.2/FileService/GetParams").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any parse error, including a body that is not valid JSON, is reported
                    // through message 0 like a network failure.
                    course2 = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    public void tv_add() {
        // Both fields must meet their minimum: a title of at least 4 characters and a body of at
        // least 15. A 3-character title is rejected before any network work.
        if (!(suggesstion_email.getText().toString().length() >= 4) || !(suggesstion_content.getText().toString().length() >= 15)) {
            alertWaring("请完善公告信息!", AddMsgActivity.this);
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showLodingDialog(this);
            // With no pictures, the upload step is skipped and the request is sent with an empty
            // Images value.
            if (getFileList().size() == 0) {
                if (isEdit) {
                    modifydata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), "");
                } else {
                    getdata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), "");
                }
            } else {
                // With pictures, the chain is: upload parameters, then handler case 2, then
                // uploadFile, then getdata or modifydata. The loading dialog stays up until one of
                // these steps closes it.
                getUploadParamInfo();
            }
        } else {
            alertWaring("网络不可用!", AddMsgActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the body text in the cookie store under "suggestion_content" each time the screen
        // is destroyed.
        cookie.set("suggestion_content", suggesstion_content.getText().toString());
        super.onDestroy();
    }

    /**
     * Posts a new notice for the group. imgUrls is either empty or a comma-separated list of
     * addresses with a trailing comma, as built in uploadFile; the reply reaches the handler as
     * code 1, or 0 on failure.
     */
    public void getdata(String e, String info, String imgUrls) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        builder.add("HxOwnGroupId", HxOwnGroupId + "");
        builder.add("Title", e + "");
        builder.add("Infos", info);
        builder.add("Images", imgUrls);
        Request request = new Request.Builder().url(RequestUrl.CreateNews).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Posts changes to the notice with the given Id, using the same fields as getdata, and replies
     * to the handler as code 3, or 0 on failure.
     */
    public void modifydata(String e, String info, String imgUrls) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        builder.add("Id", Id + "");
        builder.add("Title", e + "");
        builder.add("Infos", info);
        builder.add("Images", imgUrls);
        Request request = new Request.Builder().url(RequestUrl.UpdateNews).post(builder.build()).build();
        Log.e("LoginActivity", "error" + RequestUrl.UpdateNews + "?uid=" + uid + "&timestamp=" + time + "&Id=" + Id + "&Title=" + e + "&Infos=" + infos + "&Images=" + imgUrls);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity_modify = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Set to 1 when at least one picture needs uploading. In that case the final request is sent
     * from the last upload callback, not at the end of the loop.
     */
    private int islocalpic = 0;

    /**
     * Remote entries are appended to the address list right away, and each local entry starts its
     * own asynchronous post. When position reaches the list size after a successful post, the
     * notice is sent. For example, one remote entry and one local entry give position 1 after the
     * loop, then 2 on the upload's success, and the Images value is the remote address, a comma,
     * the returned thumbUrl and a comma.
     */
    public void uploadFile(String HEAD, String sd, final List<String> newFile) {
        // Start each submission with a fresh counter and address list
        position = 0;
        upload_file_address.setLength(0);
        islocalpic = 0;
        for (int i = 0; i < newFile.size(); i++) {
            Log.e("TAG", "er=====" + newFile.get(i));
            if (!newFile.get(i).startsWith("http")) {
                islocalpic = 1;
                String uid = cookie.getShare().getString("UserId", "uid");
                long time = System.currentTimeMillis();
                RequestParams params = new RequestParams(HEAD);
                params.addBodyParameter("timestamp", time + "");
                params.addBodyParameter("uid", uid);
                params.addBodyParameter("sd", sd);
                params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
                // The file sent is the saved JPEG copy produced by getFileList, not the original
                // picture.
                params.addBodyParameter("filedata", new File(newFile.get(i)));
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        CloseLodingDialog();
                        arg0.printStackTrace();
                        Toast.makeText(AddMsgActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        // The count goes up only inside onSuccess. If a post fails through
                        // onError, the count never reaches the list size and no notice is sent;
                        // only the dialog is closed.
                        position++;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(arg0);
                            int ResultType = jsonObject.getInt("ResultType");
                            String Message = jsonObject.getString("Message");
                            if (ResultType == 0) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                                // Each address gets a trailing comma, so the joined string always
                                // ends with ",".
                                upload_file_address.append(jsonObject2.getString("thumbUrl") + ",");
                                // Only the callback that completes the count sends the notice, so
                                // it is sent once per submit.
                                if (position == newFile.size()) {
                                    if (isEdit) {
                                        modifydata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), upload_file_address.toString());
                                    } else {
                                        getdata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), upload_file_address.toString());
                                    }
                                }
                            } else {
                                Toast.makeText(AddMsgActivity.this, Message, Toast.LENGTH_LONG).show();
                                CloseLodingDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CloseLodingDialog();
                            Toast.makeText(AddMsgActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Remote pictures count as done immediately because they need no upload.
                position++;
                upload_file_address.append(newFile.get(i) + ",");
            }
        }
        // If every entry was remote, no callback will ever send the notice, so it is sent here
        // right after the loop.
        if (islocalpic != 1) {
            if (isEdit) {
                modifydata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), upload_file_address.toString());
            } else {
                getdata(suggesstion_email.getText().toString(), suggesstion_content.getText().toString(), upload_file_address.toString());
            }
        }
    }

    /**
     * Number of finished pictures in the current uploadFile run; uploadFile resets it and the
     * address buffer at the start of each run.
     */
    int position = 0;
    StringBuffer upload_file_address = new StringBuffer();

    /**
     * Shows one cell per bitmap in Bimp.bmp plus an "add" cell, and fills Bimp.bmp from Bimp.drr
     * on a background thread.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * Each call starts a new loader thread. Bimp.max marks how far loading has got, so the
         * thread continues from there instead of starting over.
         */
        public void update() {
            loading();
        }


        @Override
        public int getCount() {
            // 照片的数量最大为6
            return (Bimp.bmp.size() + 1 == 7) ? Bimp.bmp.size() : Bimp.bmp.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is a square one third of the screen width minus 40 px; for example, a
            // width of 1080 gives 320 px.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(
                    (Utils.getScreenWidth(AddMsgActivity.this) / 3) - 40,
                    (Utils.getScreenWidth(AddMsgActivity.this) / 3) - 40));
            // The cell after the last bitmap is the add cell. It is stretched with FIT_XY, while
            // pictures use CENTER_CROP.
            if (position == Bimp.bmp.size()) {

                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.img_advice_one));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (position == 7) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // 显示图片
                holder.image.setImageBitmap(Bimp.bmp.get(position));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the main thread with the adapter, so the loader thread can ask for grid
         * refreshes here, with message 1.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Loads one path per pass while holding the Bimp.bmp lock, then stops when every path has
         * a bitmap or the list is empty.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        synchronized (Bimp.bmp) {
                        // An empty path list resets the loaded count to 0, so the next selection
                        // starts loading from index 0.
                        if (Bimp.drr.size() == 0) {
                            Log.i("TAG", "执行1" + Bimp.drr.size());
                            Bimp.max = 0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        // Every path already has a bitmap, so the grid is refreshed once and the
                        // thread ends.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                Log.i("TAG", "执行3" + Bimp.drr.size() + "Bimp.max" + Bimp.max);
                                // Bimp.max is both the loaded count and the index of the next path
                                // to load, so bitmap i always belongs to path i.
                                String path = Bimp.drr.get(Bimp.max);
                                Log.i("TAG", "执行3" + path);
                                Bitmap bm;
                                // Remote pictures are fetched synchronously through ImageLoader,
                                // which is allowed here because this runs off the main thread;
                                // local files are decoded through Bimp.revitionImageSize.
                                if (path.startsWith("http")) {
                                    bm = ImageLoader.getInstance().loadImageSync(path);
                                } else {
                                    bm = Bimp.revitionImageSize(path);
                                }
                                Bimp.bmp.add(bm);
                                // Takes the file name without its extension; for example
                                // ".../IMG_7.jpg" gives "IMG_7". getFileList relies on this same
                                // stem.
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                if (!path.startsWith("http")) {
                                    // Only local pictures are saved to the image folder; remote
                                    // ones are uploaded later as their addresses.
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                }
                                // The count goes up and the grid is refreshed after each picture,
                                // so pictures appear one at a time.
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On failure a null placeholder is added if this index has no
                                // bitmap yet, and the count still goes up. This keeps the two
                                // lists aligned and lets the loop move on past the bad path.
                                if (Bimp.bmp.size() <= Bimp.max) {
                                    Bimp.bmp.add(null);
                                }
                                Bimp.max += 1;
                            }
                        }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and the resume call pair up with the page end and the pause call in onPause,
        // so Umeng analytics can measure time spent on this screen.
        MobclickAgent.onPageStart("SuggesstionActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page session that onResume opened, under the same page name.
        MobclickAgent.onPageEnd("SuggesstionActivity");
        MobclickAgent.onPause(this);
    }
}
