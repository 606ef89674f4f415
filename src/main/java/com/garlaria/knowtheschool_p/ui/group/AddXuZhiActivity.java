/*
 * Lets a user write or edit a discussion group's notice, a text of at least 15 characters plus an
 * optional picture, and publish it to the server. Publishing runs as a chain. If a new local
 * picture was chosen, upload parameters are fetched, the file is uploaded, and the returned
 * thumbUrl is saved with the text; otherwise the text is saved with the existing image URL. The
 * network callbacks store parsed results in fields and post codes 0, 1 or 2 to the handler, which
 * reports errors, finishes with a result intent, or starts the upload. The fields filePath (new
 * local picture, empty if none) and NoticeImageUrl (existing remote picture) carry the image
 * choice between the picker, the publish click and the result.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.Manifest;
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.ui.HalfActivity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.CustomEditText;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen for creating or updating a group notice; views are bound by xUtils annotations.
 */
public class AddXuZhiActivity extends BaseActivity {

    @ViewInject(R.id.cet_for_content)
    private CustomEditText cet_for_content;
    @ViewInject(R.id.img_content)
    private ImageView img_content;
    /**
     * Supplies the UserId from its shared preferences, which every request sends and signs.
     */
    private Cookie cookie;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_choose)
    private ImageView img_choose;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    private String NoticeDesc;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;
    /**
     * Group id sent with the notice; read from the launching intent both in onCreate and in
     * initData.
     */
    private String HxOwnGroupId = "";
    /**
     * Remote URL of the notice's current image; sent unchanged when no new picture is chosen, and
     * emptied by the clear button.
     */
    private String NoticeImageUrl = "";
    private String NoticeUpdateTime = "";
    /**
     * Written on the OkHttp callback thread, then read by handler case 2 after message 2 is
     * posted.
     */
    UploadParams_Base uploadParams_base;
    /**
     * Target file the camera app writes into for request 1102.
     */
    private File newFile = null;
    /**
     * Empty means no new local picture; set by the camera or gallery result and read when
     * uploading and when building the result intent.
     */
    private String filePath = "";
    private String Image = "";
    /**
     * Save response, written in CreateXuzhi's callback and read by handler case 1.
     */
    private Base_Entity base_entity = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_xu_zhi);
        // Fills the @ViewInject fields from the layout just set, so every view call below must
        // come after this line.
        x.view().inject(this);
        cookie = new Cookie(AddXuZhiActivity.this);
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);
        name.setText("本讨论组须知");
        tv_add.setText("发布");
        tv_add.setVisibility(View.VISIBLE);
        // Passes 500 to the custom editor; the publish click separately requires at least 15
        // characters.
        cet_for_content.setLength(500);
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        // Prefills the text and image from the same launching intent.
        initData(getIntent());
        img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 14-character text is rejected here with a warning and no request is made; 15
                // or more goes ahead.
                if(cet_for_content.getText().toString().length()<15){
                    alertWaring("字数不符合要求", AddXuZhiActivity.this);
                }else{
                    // The loading dialog stays up across the whole chain and is closed later by
                    // the handler or the upload callbacks.
                    showLodingDialog(AddXuZhiActivity.this);
                    // A non-empty filePath means a new picture, which must be uploaded first so
                    // its server URL can be saved.
                    if(!"".equals(filePath)){
                        getUploadParams();
                    }else{
                        // A missing URL or the literal text "null" becomes empty before it is
                        // sent.
                        if(NoticeImageUrl==null||"null".equals(NoticeImageUrl)){
                            NoticeImageUrl = "";
                        }
                        CreateXuzhi(cet_for_content.getText().toString(),HxOwnGroupId,NoticeImageUrl);
                    }
                }
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping both the local path and the remote URL makes the next publish save the
                // notice with no image.
                filePath = "";
                NoticeImageUrl = "";
                img_content.setImageResource(R.drawable.img_taolun_tianjiatu);
            }
        });
    }
    /**
     * Text and image are shown only when the extras are neither empty nor the text "null".
     */
    public void initData(Intent data){
        NoticeDesc = data.getStringExtra("NoticeDesc");
        NoticeImageUrl = data.getStringExtra("NoticeImageUrl");
        NoticeUpdateTime = data.getStringExtra("NoticeUpdateTime");
        HxOwnGroupId = data.getStringExtra("HxOwnGroupId");
        if(!"".equals(NoticeDesc)&&!"null".equals(NoticeDesc)){
            cet_for_content.setText(NoticeDesc);
        }
        // Shows the existing remote picture; filePath stays empty, so publishing resends this URL
        // unless a new one is picked.
        if(!"".equals(NoticeImageUrl)&&!"null".equals(NoticeImageUrl)){
            ImageLoader.getInstance().displayImage(NoticeImageUrl, img_content);
        }
    }
    /**
     * Asks the file service where and how to upload; the request is signed with tk = MD5 of uid
     * followed by the timestamp, e.g. uid "42" and time 1000 give MD5 of "421000".
     */
    public void getUploadParams() {
        long time = System.currentTimeMillis();
        //创建一个OkHttpClient
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/FileService/GetParams")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp calls back on a background thread, so results go to the handler instead of
        // touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any failure to read or parse the body posts 0; success posts 2 so uploadFile
                    // starts on the handler's thread.
                    uploadParams_base = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * 选择图片
     */
    private void choose() {
        // onActivityResult treats result code 1 from this chooser as the camera and 2 as the
        // gallery.
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从手机相册中选");
        Intent intent = new Intent(AddXuZhiActivity.this,
                HalfActivity.class);
        intent.putExtra("listvalue", (Serializable) list);
        startActivityForResult(intent, 111);
    }
    protected void selectPicFromCamera_byMy() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_LONG).show();
            return;
        }

        // 存放照片  xxx.jpg
        newFile =  new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // The image directory may not exist yet; the camera app cannot write the file without it.
        newFile.getParentFile().mkdirs();
        // With EXTRA_OUTPUT set, the photo lands in newFile, so the result intent's data is not
        // read for 1102.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile)), 1102);
    }
    protected void selectPicFromLocal_byMy() {
        Intent intent;
        // Below API 19 a generic image content request is used, otherwise a pick from external
        // images; both return under 1101.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1101);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled whatever RESULT_OK says, because the chooser reports its choice through custom
        // result codes 1 and 2.
        if (requestCode == 111) {
            switch (resultCode) {
                case 1:
                    // On API 23 and above the camera opens here only if permission is already
                    // granted; both other branches just request it under code 999.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 999);
                            } else {
                                //申请授权
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 999);
                            }
                        } else {
                            //已经被允许
                            selectPicFromCamera_byMy();
                        }
                    } else {
                        selectPicFromCamera_byMy();
                    }

                    break;
                case 2:
                    selectPicFromLocal_byMy();
                    break;
            }
        }
        // Only successful camera (1102) or gallery (1101) results change filePath; a cancelled
        // pick keeps the earlier picture.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1102) { // capture new image
                // If the photo file is missing, filePath keeps its previous value and that value
                // is displayed.
                if (newFile != null && newFile.exists())
                    filePath = newFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage("file://" + filePath, img_content);
            } else if(requestCode == 1101 && data != null){
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    sendPicByUri(selectedImage);
                }
            }
        }
    }
    /**
     * Resolves a picked Uri to a file path through the media DATA column; when the query gives no
     * cursor, the Uri's own path is taken as the file.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            String picturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            }
            // Closed before the checks so both the error return and the success path release it.
            cursor.close();
            // No row, no DATA column, or the text "null" all end in a toast with filePath left
            // unchanged.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = picturePath;
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = file.getAbsolutePath();
        }
        ImageLoader.getInstance().displayImage("file://" + filePath, img_content);
    }

    /**
     * Multipart upload of filePath to the url and sd obtained from the upload parameters, signed
     * the same way as the other requests.
     */
    public void uploadFile(String url, String sd) {
        String uid = cookie.getShare().getString("UserId", "uid");
        long time = System.currentTimeMillis();
        String tk = MyMD5.MD5Encode(uid + time);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("timestamp", time+"");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sd", sd);
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("filedata", new File(filePath));
        Log.e("TAG", "uploadFile:"+url);
        Log.e("TAG", "uploadFile:"+filePath);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ResultType = jsonObject.getInt("ResultType");
                    String Message = jsonObject.getString("Message");
                    // ResultType 0 means success; the thumbUrl is then saved as the notice image,
                    // which chains the final request.
                    if (ResultType == 0) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                        Image = jsonObject2.getString("thumbUrl");
                        CreateXuzhi(cet_for_content.getText().toString(), HxOwnGroupId, Image);
                    } else {
                        Toast.makeText(AddXuZhiActivity.this, Message, Toast.LENGTH_LONG).show();
                        CloseLodingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                CloseLodingDialog();
                throwable.printStackTrace();
                Toast.makeText(AddXuZhiActivity.this, "地址上传发生错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Saves text, image URL and group id through the create-or-update endpoint; the outcome is
     * handed to handler case 1.
     */
    private void CreateXuzhi(String content, String HxOwnGroupId, String NoticeImageUrl) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("NoticeDesc", content + "");
        builder.add("NoticeImageUrl", NoticeImageUrl + "");
        builder.add("HxOwnGroupId", HxOwnGroupId + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG","error===="+NoticeImageUrl);
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXGroup/CreateOrUpdateNotice")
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
     * Created with the activity on the main thread, so the cases below run on the main looper and
     * may touch views.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), AddXuZhiActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 means saved: a "refresh" broadcast goes out and the edited
                    // notice returns to the caller with result code 1100.
                    if (base_entity.getResultType() == 0) {
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh");
                        sendBroadcast(intentBroad);
                        Intent intent = new Intent();
                        intent.putExtra("NoticeDesc",cet_for_content.getText().toString());
                        intent.putExtra("NoticeImageUrl","".equals(filePath) ? NoticeImageUrl : "file://"+filePath);
                        intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                        intent.putExtra("NoticeUpdateTime","0分钟前");
                        setResult(1100,intent);
                        Toast.makeText(AddXuZhiActivity.this,"须知操作成功",Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(), AddXuZhiActivity.this);
                    }
                    break;
                case 2:
                    // On success the loading dialog is left open because the upload and save still
                    // follow.
                    if (uploadParams_base.getResultType() == 0) {
                        uploadFile(uploadParams_base.getAppendData().getUploadUrl(), uploadParams_base.getAppendData().getSd());
                    } else {
                        CloseLodingDialog();
                        alertWaring(uploadParams_base.getMessage(), AddXuZhiActivity.this);
                    }
                    break;
            }
        }
    };
}
