/*
 * Lets a user fill in and publish an activity with a title, start and end times, a place, a
 * description, chosen members, a participant limit and one picture. The title is typed on this
 * screen. Each other detail comes from a picker or another screen opened with
 * startActivityForResult, and onActivityResult copies the reply into fields of this activity.
 * Publishing runs as a chain of three requests: a POST for upload parameters, an upload of the
 * picture to the URL those parameters give, and a POST that creates the activity with the returned
 * thumbnail URL. The OkHttp callbacks only store the parsed reply in a field and post a code to
 * the handler, which closes dialogs, shows errors or starts the next step.
 */
package com.garlaria.knowtheschool_p.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.LocalUrl;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CustomEditText;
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

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddJxActivity extends BaseActivity {

    @ViewInject(R.id.rel_activity_address)
    private RelativeLayout rel_activity_address;
    @ViewInject(R.id.rel_activity_content)
    private RelativeLayout rel_activity_content;
    @ViewInject(R.id.rel_activity_person)
    private RelativeLayout rel_activity_person;
    @ViewInject(R.id.rel_activity_img)
    private RelativeLayout rel_activity_img;
    @ViewInject(R.id.rel_activity_limit)
    private RelativeLayout rel_activity_limit;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView img_add;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.img_activity_one)
    private ImageView img_activity_one;

    /**
     * Its getShare() store supplies UserId, which is read before every request to build the uid
     * and tk parameters.
     */
    private Cookie mCookie;
    private RelativeLayout rel_begin_time;
    private RelativeLayout rel_end_time;
    private TextView tv_activity_address;
    private TextView tv_activity_introduce;
    private CustomEditText ed_activity_title;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_activity_person;
    private TextView tv_user_number;
    private TimeSelector timeSelector;
    private TimeSelector timeSelector2;
    /**
     * Used only by openCameraImage. The picture actually published comes from newFile or the
     * gallery lookup into filePath.
     */
    private File mPhotoFile;
    private String mPhotoPath;//图片路径
    /**
     * Number of members picked on the member screen. While it is 0 no earlier selection is passed
     * back to that screen. It is also the default participant limit and the maximum sent to the
     * limit screen.
     */
    int numall = 0;
    /**
     * Returned with result code 1 and passed back to the member screen on the next visit whenever
     * numall is nonzero.
     */
    private List<JXAddressList> jxAddressLists = null;
    private List<UsersList> mGroupGetUser = null;
    /**
     * Member id string from the member screen. It is sent as UserIdsStr, and publishing is refused
     * while it is empty.
     */
    String members = "";
    /**
     * Text returned by the address and description screens and passed back to them when they are
     * reopened. An address is required to publish; a description is not.
     */
    private String address = "";
    private String content = "";
    /**
     * Limit returned with result code 1123.
     */
    private String numbers = "";
    /**
     * Becomes true once a limit arrives with code 1123. From then on numbers, not numall, is the
     * limit shown and sent, and later member changes no longer overwrite the limit row.
     */
    boolean flag = false;
    /**
     * Absolute path of the chosen picture, from the camera file or the gallery lookup. An empty
     * value blocks publishing, and uploadFile reads the file from here.
     */
    private String filePath = "";
    private String fileName = "";
    private String fileSuffix = "";
    /**
     * Thumbnail URL from the upload reply, sent as ImageUrl.
     */
    private String photoPath = "";
    String limit = "";
    /**
     * Reply of the create request, written on the OkHttp thread before message 1 is sent and read
     * by LoadingData.
     */
    Base_Entity baseEntry = null;
    /**
     * Built on the main thread when the activity is constructed, so it handles messages there.
     * Codes: 0 means the create request failed or its reply could not be parsed, 1 means the
     * create reply was parsed, 3 means the upload-parameter request failed or could not be parsed,
     * and 4 means the upload-parameter reply was parsed.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 0:
                    alertWaring("Error",AddJxActivity.this);
                    CloseLodingDialog();
                    break;
                case 1:
                    CloseLodingDialog();
                    LoadingData();
                    break;
                case 3:
                    CloseLodingDialog();
                    alertWaring("上传初始化失败",AddJxActivity.this);
                    break;
                case 4:
                    // The loading dialog stays open while the upload runs. It is closed here only
                    // when the server rejects the parameter request, and its message is shown.
                    if (uploadParams_base.getResultType()==0){
                        uploadFile(uploadParams_base.getAppendData().getUploadUrl(),uploadParams_base.getAppendData().getSd());
                    }else{
                        CloseLodingDialog();
                        alertWaring(uploadParams_base.getMessage(),AddJxActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_jx);
        x.view().inject(this);
        mCookie = new Cookie(this);
        // The shared title bar is reused: the back text is turned into a cancel action and the add
        // text into the publish button.
        tv_back.setText("取消");
        name.setText("发布活动");
        img_add.setText("发布");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        rel_begin_time= (RelativeLayout) findViewById(R.id.begin_time);
        rel_end_time= (RelativeLayout) findViewById(R.id.end_time);
        tv_activity_address = (TextView) findViewById(R.id.tv_activity_address);
        tv_activity_introduce = (TextView) findViewById(R.id.tv_activity_introduce);
        ed_activity_title = (CustomEditText) findViewById(R.id.ed_activity_title);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_activity_person = (TextView) findViewById(R.id.tv_activity_person);
        tv_user_number = (TextView) findViewById(R.id.tv_user_number);
        ed_activity_title.setLength(20);
        // initdate1 builds the start picker and initdate2 the end picker. Both must run before
        // either time row can be tapped.
        initdate1();
        initdate2();
        // timeSelector is the end-time picker and timeSelector2 is the start-time picker.
        rel_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelector.show();
            }
        });
        rel_begin_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelector2.show();
            }
        });
        rel_activity_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every sub-screen is opened with request code 112. onActivityResult tells their
                // replies apart by result code: 1121 for address, 1122 for description, 1 for
                // members and 1123 for the limit.
                startActivityForResult(new Intent(AddJxActivity.this, AddJxAddressActivity.class).putExtra("address", address), 112);
            }
        });
        rel_activity_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddJxActivity.this, AddJxContentActivity.class).putExtra("content", content), 112);
            }
        });
        rel_activity_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no members chosen, the screen opens with isnumall false and no lists.
                // Otherwise the previous lists and count go along with isnumall true.
                if (numall==0){
                    startActivityForResult(new Intent(AddJxActivity.this, ChoiceGroupNumberActivity.class).putExtra("isnumall", false).putExtra("numall", numall), 112);
                }else {
                    startActivityForResult(new Intent(AddJxActivity.this, ChoiceGroupNumberActivity.class).putExtra("isnumall", true).putExtra("numall", numall).putExtra("jxAddressLists", (Serializable) jxAddressLists).putExtra("mGroupGetUser", (Serializable) mGroupGetUser), 112);
                }
            }
        });
        rel_activity_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current member count is passed as maxlimit.
                startActivityForResult(new Intent(AddJxActivity.this, AddActivityLimitActivity.class).putExtra("maxlimit",numall),112);
            }
        });
        rel_activity_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two labels offer camera or album. Under request 111, onActivityResult reads
                // result code 1 as the camera and 2 as the album.
                List<String> list = new ArrayList<>();
                list.add("拍照");
                list.add("从手机相册中选");
                Intent intent_clearHalf = new Intent(AddJxActivity.this, HalfActivity.class);
                intent_clearHalf.putExtra("listvalue", (Serializable) list);
                startActivityForResult(intent_clearHalf, 111);
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: title present and at least
                // four characters, start time, end time, address, members, then picture. The
                // description is not checked.
                String name = ed_activity_title.getText().toString();
                if ("".equals(name)){
                    alertWaring("请输入活动名称!",AddJxActivity.this);
                }else if (name.length()<4){
                    alertWaring("活动名称必须是4-25字!",AddJxActivity.this);
                }else if ("".equals(start_time)){
                    alertWaring("请输入开始时间!",AddJxActivity.this);
                }else if ("".equals(end_time)){
                    alertWaring("请输入结束时间!",AddJxActivity.this);
                }else if ("".equals(address)){
                    alertWaring("请输入活动地址!",AddJxActivity.this);
                }else if ("".equals(members)){
                    alertWaring("请选择活动活动联系人!",AddJxActivity.this);
                }else if ("".equals(filePath)){
                    alertWaring("请选择活动图片!",AddJxActivity.this);
                }else{
                    new SweetAlertDialog(AddJxActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("是否确定发布该活动?")
                            .setContentText("注，用户将收到有新的活动的消息!")
                            .setCancelText("取消")
                            .setConfirmText("确定")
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
                                    // With no network the dialog just closes and nothing is sent.
                                    // Otherwise the loading dialog stays up until a handler
                                    // message or an upload callback closes it.
                                    sDialog.dismiss();
                                    if (NetWorkUtil.isNetworkAvailable(AddJxActivity.this)){
                                        showLodingDialog(AddJxActivity.this);
                                        getUploadParams();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Only the confirm button finishes the activity, and finishing discards everything entered.
     */
    private void close() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText("确定关闭活动编辑？")
                .setCancelText("取消")
                .setConfirmText("确定!")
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
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) opens the dialog and is consumed. Repeat
        // events from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a toast instead of opening the camera when external storage is not mounted.
     */
    public void selectPicFromCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(this, st, Toast.LENGTH_LONG).show();
            return;
        }
        openCameraImage();
    }

    /**
     * Creates the cache directory and an empty target file, then asks the camera to write into it.
     * The file Uri is stored in the static ImageUtils.imageUriFromCamera. An IOException from
     * createNewFile is swallowed, and the Uri is still built from the same path.
     */
    public void openCameraImage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File fileDirectory = new File(LocalUrl.localPhotoCachePath);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            //设置图片储存完整路径
            try {
                mPhotoPath = LocalUrl.localPhotoCachePath + "/" + ImageUtils.mPhotoFile;
                mPhotoFile = new File(mPhotoPath);
                if (!mPhotoFile.exists()) {//创建该图片文件
                    mPhotoFile.createNewFile();
                }
            } catch (IOException e) {
            }
            ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);//将file转换为Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 5001);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the picture-source chooser. On Android 6.0 and later the camera needs the
        // CAMERA runtime permission. If it is missing, a request is made with code 999, and
        // onRequestPermissionsResult opens the camera once it is granted.
        if (requestCode==111){
            switch (resultCode) {
                case 1://拍照
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(AddJxActivity.this,
                                Manifest.permission.CAMERA);
                        if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},999);
                                return;
                            }else {
                                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},999);
                            }
                        }else {
                            selectPicFromCamera_byMy();
                        }
                    }else {
                        selectPicFromCamera_byMy();
                    }
                    break;
                case 2:
                    selectPicFromLocal_byMy();
                    break;
                default:break;
            }
        }
        // 1102 is the camera started by selectPicFromCamera_byMy, which wrote into newFile; 1101
        // is the gallery pick. Both require RESULT_OK, so a cancelled picker leaves the earlier
        // picture in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1102){
                // If the camera produced no file, filePath keeps its earlier value and that
                // picture is displayed again.
                if (newFile != null && newFile.exists()) {
                    filePath =newFile.getAbsolutePath();
                }
                ImageLoader.getInstance().displayImage("file://"+filePath, img_activity_one);
            }else if (requestCode == 1101) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
        }
        // The data extras are read without a null check, so each sub-screen must return an Intent
        // along with its result code.
        if(requestCode==112){
            switch (resultCode){
                case 1:
                    // The lists become whatever the member screen returned; getSerializableExtra
                    // gives null for an extra that was not sent.
                    members = data.getStringExtra("members");
                    numall = data.getIntExtra("numall",0);
                    jxAddressLists = new ArrayList();
                    mGroupGetUser= new ArrayList();
                    jxAddressLists = (List<JXAddressList>) data.getSerializableExtra("jxAddressLists");
                    mGroupGetUser = (List<UsersList>) data.getSerializableExtra("mGroupGetUser");
                    tv_activity_person.setText(numall + "人");
                    // Example: picking 30 members shows 30 on both rows. After a limit of 10
                    // arrives, flag is set, so picking 40 members updates only the member row and
                    // the limit stays at 10.
                    if (!flag){
                        tv_user_number.setText(numall + "人");
                    }
                    break;
                case 1121:
                    address = data.getStringExtra("address");
                    // The text itself is kept in address; the row only shows that something was
                    // filled in and changes colour.
                    tv_activity_address.setText("已填写");
                    tv_activity_address.setTextColor(getResources().getColor(R.color.back_know_the_school));
                    break;
                case 1122:
                    content = data.getStringExtra("content");
                    tv_activity_introduce.setText("已填写");
                    tv_activity_introduce.setTextColor(getResources().getColor(R.color.back_know_the_school));
                    break;
                case 1123:
                    flag = true;
                    numbers = data.getStringExtra("number");
                    tv_user_number.setText(numbers + "人");
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only when the first requested permission was granted. A denial leaves
        // the screen as it was.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectPicFromCamera_byMy();
        }
    }
    /**
     * Resolves a gallery Uri to a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, the Uri's own path is tried as a file. A missing path shows a centred
     * toast and leaves filePath unchanged.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // A null column value and the literal text null both count as not found.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this,R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = picturePath;
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast =Toast.makeText(this,R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            filePath = file.getAbsolutePath();
        }
        ImageLoader.getInstance().displayImage("file://"+filePath, img_activity_one);
    }
    /**
     * Second step of publishing, called from handler code 4 with the URL and sd value from the
     * parameter reply. It sends the picture file and then, on success, starts the create request.
     */
    public void uploadFile(String uploadUrl,String sd) {
        String uid = mCookie.getShare().getString("UserId", "uid");
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams(uploadUrl);
        params.addBodyParameter("timestamp", time+"");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sd",sd);
        // tk is the MD5 of uid followed by the timestamp. For uid 42 at time 1000 it is
        // MD5Encode("421000"), and the same timestamp is sent beside it.
        params.addBodyParameter("tk",MyMD5.MD5Encode(uid+time));
        // The picture file itself is sent as the filedata part.
        params.addBodyParameter("filedata", new File(filePath));
        Log.e("TAG", "uploadFile:" +uploadUrl);
        Log.e("TAG", "uploadFile:" +filePath);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // ResultType 0 means success. The reply's AppendData.thumbUrl becomes the
                    // ImageUrl of the new activity. Any other type shows the server's Message and
                    // closes the dialog.
                    int ResultType=jsonObject.getInt("ResultType");
                    String Message=jsonObject.getString("Message");
                    if(ResultType==0){
                        JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
                        photoPath=jsonObject2.getString("thumbUrl");
                        // The limit is the member count unless one was set explicitly. For
                        // example, 25 members and no limit gives "25"; a limit of 10 gives "10"
                        // whatever the member count.
                        if(!flag)
                            limit = "" + numall;
                        else
                            limit = "" + numbers;
                        Log.e("TAG", members);
                        // addActivity is only reached from here, so the create request always
                        // follows a successful upload. The loading dialog stays open for it.
                        addActivity(ed_activity_title.getText().toString(),content,start_time,end_time,limit,members,photoPath,address);
                    }else{
                        Toast.makeText(AddJxActivity.this, Message, Toast.LENGTH_LONG).show();
                        CloseLodingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CloseLodingDialog();
                    Toast.makeText(AddJxActivity.this,"地址上传发生错误", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network or server errors close the dialog and show the same toast as a parse
                // failure.
                CloseLodingDialog();
                throwable.printStackTrace();
                Toast.makeText(AddJxActivity.this,"地址上传发生错误", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            }
            @Override
            public void onFinished() {

            }
        });
    }

    private File newFile=null;
    UploadParams_Base uploadParams_base;
    /**
     * First step of publishing: posts uid, timestamp and tk, and parses the reply into
     * uploadParams_base. The field is written on OkHttp's thread and read by the handler after
     * message 4, which carries no payload of its own.
     */
    public void getUploadParams(){
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp",time+"");
        // Same token scheme as in uploadFile, but here a missing UserId defaults to an empty
        // string.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/FileService/GetParams")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(3);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                try{
                    // A body that fastjson cannot parse goes to message 3, the same as a network
                    // failure.
                    uploadParams_base = JSON.parseObject(response.body().string(),UploadParams_Base.class);
                    handler.sendEmptyMessage(4);
                }catch (Exception e){
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
    /**
     * Final step: posts the title, description, times, limit, member ids, thumbnail URL and place
     * with the usual uid, timestamp and tk. Its outcome reaches the handler as message 0 or 1,
     * with the parsed reply in baseEntry.
     */
    public void addActivity(String Title,String Contents,String BeginTime,String EndTime,String UserLimit,String UserIdsStr,String ImageUrl,String Place){
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp",time+"");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // Each value is appended to an empty string, so a null argument is sent as the text null.
        builder.add("Title",""+Title);
        builder.add("Contents",""+Contents);
        builder.add("BeginTime",""+BeginTime);
        builder.add("EndTime",""+EndTime);
        builder.add("UserLimit",""+UserLimit);
        builder.add("UserIdsStr",""+UserIdsStr);
        builder.add("ImageUrl",""+ImageUrl);
        builder.add("Place",""+Place);

        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXActivity/Create")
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
                try{
                    baseEntry = JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Runs after message 1, once the dialog is already closed. ResultType 0 ends the screen;
     * anything else shows the server's message and keeps the form as filled.
     */
    private void LoadingData() {
        if (baseEntry.getResultType()==0){
            finish();
        }else{
            alertWaring(baseEntry.getMessage(),this);
        }
    }

    /**
     * End-time parts are zero-padded by the picker callback. end_time holds the picker's string as
     * returned, and that string is shown and sent as EndTime.
     */
    String end_month = "";
    String end_day = "";
    String end_hh = "";
    String end_mm = "";
    String end_time = "";
    /**
     * Builds the end picker once, from the current time, when onCreate calls it.
     */
    public void initdate2(){
        // The clock is moved forward eight hours, and normalize(true) carries any overflow into
        // day, month and year. For example, 20:30 becomes 04:30 of the next day.
        Time t=new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        t.hour += 8;
        t.normalize(true);
        Log.e("hour","hour =" + t.hour);
        // The parts are filled only while empty. On the first call they therefore hold unpadded
        // current values, e.g. month 7 as "7".
        if ("".equals(end_month)){
            end_month = "" + (t.month+1);
            end_day = "" + t.monthDay;
            end_hh = "" + t.hour;
            end_mm = "" + t.minute;
        }
        // The selector is given three strings in year-month-day hour:minute form: the shifted
        // current time, 23:59 on the last day of the current year, and a time built from the end_*
        // fields, followed by 0.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The chosen string is split on "-", then " ", then ":" to get month, day, hour
                // and minute, so it must have that exact layout. Each part below 10 gets a leading
                // zero: month 7 becomes "07" and minute 3 becomes "03", while 12 stays "12".
                String [] str = time.split("-");
                if (Integer.parseInt(str[1])>9){
                    end_month = "" + Integer.parseInt(str[1]);
                }else{
                    end_month = "0" + Integer.parseInt(str[1]);
                }
                String [] str2 = str[2].split(" ");
                if (Integer.parseInt(str2[0])>9){
                    end_day = "" + Integer.parseInt(str2[0]);
                }else{
                    end_day = "0" + Integer.parseInt(str2[0]);
                }
                String [] str3 = str2[1].split(":");
                if (Integer.parseInt(str3[0])>9){
                    end_hh = "" + Integer.parseInt(str3[0]);
                }else{
                    end_hh = "0" + Integer.parseInt(str3[0]);
                }
                if (Integer.parseInt(str3[1])>9){
                    end_mm = "" + Integer.parseInt(str3[1]);
                }else{
                    end_mm = "0" + Integer.parseInt(str3[1]);
                }
                end_time = time;
                tv_end_time.setTextColor(getResources().getColor(R.color.black_deep));
                tv_end_time.setText(end_time);
            }
        }, t.year + "-" + (t.month+1)
                + "-" + t.monthDay
                + " " + t.hour
                + ":" + t.minute, t.year + "-12-31" + " " + "23:59",
                t.year + "-" + end_month
                        + "-" + end_day
                        + " " + end_hh
                        + ":" + end_mm,
                0);
    }
    /**
     * Start-time parts, handled like the end_* fields. start_time is shown, sent as BeginTime and
     * must be set before publishing.
     */
    String start_month = "";
    String start_day = "";
    String start_hh = "";
    String start_mm = "";
    String start_time = "";
    /**
     * Same as initdate2, but for the start picker timeSelector2 and the start_* fields.
     */
    public void initdate1(){
        Time t=new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        t.hour += 8;
        t.normalize(true);
        Log.e("hour","hour =" + t.hour);
        if ("".equals(start_month)){
            start_month = "" + (t.month+1);
            start_day = "" + t.monthDay;
            start_hh = "" + t.hour;
            start_mm = "" + t.minute;
        }
        timeSelector2 = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String [] str = time.split("-");
                if (Integer.parseInt(str[1])>9){
                    start_month = "" + Integer.parseInt(str[1]);
                }else{
                    start_month = "0" + Integer.parseInt(str[1]);
                }
                String [] str2 = str[2].split(" ");
                if (Integer.parseInt(str2[0])>9){
                    start_day = "" + Integer.parseInt(str2[0]);
                }else{
                    start_day = "0" + Integer.parseInt(str2[0]);
                }
                String [] str3 = str2[1].split(":");
                if (Integer.parseInt(str3[0])>9){
                    start_hh = "" + Integer.parseInt(str3[0]);
                }else{
                    start_hh = "0" + Integer.parseInt(str3[0]);
                }
                if (Integer.parseInt(str3[1])>9){
                    start_mm = "" + Integer.parseInt(str3[1]);
                }else{
                    start_mm = "0" + Integer.parseInt(str3[1]);
                }
                start_time = time;
                tv_start_time.setTextColor(getResources().getColor(R.color.black_deep));
                tv_start_time.setText(start_time);
            }
        }, t.year + "-" + (t.month+1)
                + "-" + t.monthDay
                + " " + t.hour
                + ":" + t.minute, t.year + "-12-31" + " " + "23:59",
                t.year + "-" + start_month
                        + "-" + start_day
                        + " " + start_hh
                        + ":" + start_mm,
                0);
    }

    /**
     * The file name joins the chat client's current user with the current milliseconds and .jpg,
     * so each shot gets a new file. newFile is kept so the 1102 result can read it.
     */
    protected void selectPicFromCamera_byMy() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_LONG).show();
            return;
        }
        newFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        // The image directory may not exist yet, and the camera needs it in order to write the
        // file.
        newFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(newFile));
        startActivityForResult(intent, 1102);
    }

    /**
     * Below API 19 a generic GET_CONTENT chooser limited to image types is used. From 19 on,
     * ACTION_PICK runs against the external images table. Either way the Uri comes back under 1101
     * and goes through sendPicByUri.
     */
    protected void selectPicFromLocal_byMy() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1101);
    }

    /**
     * The same page name is used here and in onPause, so each analytics page start is paired with
     * an end.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddJxActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddJxActivity");
        MobclickAgent.onPause(this);
    }
}
