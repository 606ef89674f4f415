/*
 * Screen where a teacher writes a homework post, picks a subject and classes through other
 * screens, attaches photos and sends it to a homework web service. Attached images live in the
 * static lists Bimp.drr (file paths) and Bimp.bmp (decoded bitmaps). Bimp.max marks how many paths
 * have been decoded so far. GridAdapter.loading decodes the pending paths on a worker thread and
 * refreshes the grid. Sending with no photos posts the homework directly. Otherwise the screen
 * fetches upload parameters, uploads each file, collects the returned thumbnail URLs and then
 * posts the homework with them, passing each network result back to the main thread through
 * numbered Handler messages.
 */
package com.garlaria.knowtheschool_p.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
import com.garlaria.knowtheschool_p.entity.JXAddressList;
import com.garlaria.knowtheschool_p.entity.UsersList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.FileUtils;
import com.garlaria.knowtheschool_p.untils.ImageUtils;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.untils.picture.Bimp;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.untils.picture.TestPicActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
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

public class HomeworkAddActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.et_2)
    private EditText et_2;
    @ViewInject(R.id.gv_1)
    private MyGridView gv_1;
    @ViewInject(R.id.tv_num_all)
    private TextView tv_num_all;
    @ViewInject(R.id.rl_number)
    private RelativeLayout rl_number;
    @ViewInject(R.id.rl_subject)
    private RelativeLayout rl_subject;
    @ViewInject(R.id.tv_subject)
    private TextView tv_subject;
    /**
     * Gives access to the shared preferences from which every request reads the "UserId" value
     * used to sign it.
     */
    Cookie cookie = null;
    private GridAdapter adapter;
    int numall = 0;
    private List<JXAddressList> jxAddressLists = null;
    private List<UsersList> mGroupGetUser = null;
    /**
     * Photo limit passed to TestPicActivity. getView hides the add tile once this many images are
     * attached: with 6 bitmaps the add tile sits at position 6 and is hidden.
     */
    int NUM_MAX = 6;//剩余的数量
    /**
     * Grid index of the image last tapped, saved before the preview/delete menu opens so request
     * 1002 knows which image to act on.
     */
    int click_position = 0;
    private String filePath = null;//默认文件路径
    private String fileSuffix = "";//文件后缀
    private String tempName = "";//选择的选项名称
    /**
     * Stays empty until ChoiceSubjectActivity returns; tv_add refuses to send while it is empty.
     */
    private String tempSubjectId = "";//选择的选项Id
    private String tempClass = "";//选择的班级
    /**
     * Filled from the "ClassIds" extra of ChoiceClassActivity and posted as SchoolClassIdsStr;
     * sending is blocked while it is empty.
     */
    private String tempClassIds = "";//班级ID

    /**
     * Written by the OkHttp callback thread in getUploadParamInfo and read only after message 2
     * reaches the handler.
     */
    UploadParams_Base course2 = null;
    /**
     * Written by the OkHttp callback thread in getdata and read only after message 1 reaches the
     * handler.
     */
    Base_Entity base_entity = null;

    /**
     * Main-thread handler for network results: 0 means a request or parse failed, 1 means the
     * create-homework reply arrived, 2 means the upload-parameter reply arrived.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    Toast.makeText(HomeworkAddActivity.this, "发送失败!", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 is treated as success. Any other value shows the server's
                    // message and keeps the draft so the user can retry.
                    if (base_entity.getResultType() == 0) {
                        et_2.setText("");
                        Toast.makeText(HomeworkAddActivity.this, "发送成功!", Toast.LENGTH_LONG).show();
                        // The image lists are static, so they are emptied and the saved copies
                        // deleted before finishing; otherwise the next homework screen would start
                        // with these photos.
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        FileUtils.deleteDir();
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(), HomeworkAddActivity.this);
                    }
                    break;
                case 2:
                    // On success the upload URL and the sd value from the server drive one upload
                    // per attached file. Otherwise the loading dialog is closed here because no
                    // upload will follow.
                    if (course2.getResultType() == 0) {
                        uploadFile(course2.getAppendData().getUploadUrl(), course2.getAppendData().getSd(), getFileList());
                    } else {
                        CloseLodingDialog();
                        Toast.makeText(HomeworkAddActivity.this, "上传初始化失败!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_add);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(HomeworkAddActivity.this);
        // Injection runs after setContentView so the @ViewInject fields can be found in the
        // inflated layout.
        x.view().inject(this);
        name.setText("创建作业");
        tv_back.setText("作业");
        tv_back.setVisibility(View.VISIBLE);
        cookie = new Cookie(this);
        tv_add.setText("发送");

        tv_add.setVisibility(View.VISIBLE);
        // Creates the adapter before the back listener below can call adapter.update().
        setViewEvent();
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards the draft: saved copies and both static lists are cleared. The
                // update then finds drr empty and resets Bimp.max to 0.
                FileUtils.deleteDir();
                Bimp.drr.clear();
                Bimp.bmp.clear();
                adapter.update();
                finish();
            }
        });
        //选择学科
        rl_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 277 is matched in onActivityResult, which accepts only result code
                // 1 with "Name" and "SubjectId" extras.
                startActivityForResult(new Intent(HomeworkAddActivity.this, ChoiceSubjectActivity.class), 277);
            }
        });
        //选择班级
        rl_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 777 is matched in onActivityResult, which expects result code 1
                // with "Classes" and "ClassIds" extras.
                startActivityForResult(new Intent(HomeworkAddActivity.this, ChoiceClassActivity.class), 777);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press clears the draft, so a held key does not repeat the
        // cleanup. The event still goes to super afterwards.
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
        // Reloads the grid when the screen returns to the front, so paths added to Bimp.drr while
        // another screen was shown get decoded and displayed.
        gv_1.post(new Runnable() {
            public void run() {
                adapter.update();
            }
        });
        super.onRestart();
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        // 图片加载完成后刷新列表
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public void update() {
            loading();
        }

        /**
         * One cell per bitmap plus the add tile: 3 images give 4 cells. With 9 bitmaps it returns
         * 9, so the add tile disappears.
         */
        public int getCount() {
            if (Bimp.bmp.size() + 1 == 10) {
                return Bimp.bmp.size();
            }
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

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
            // Square tiles a third of the screen width minus 40 px, e.g. 1080 px wide gives
            // 320×320.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(HomeworkAddActivity.this) / 3 - 40, Utils.getScreenWidth(HomeworkAddActivity.this) / 3 - 40));

            // The cell after the last bitmap is the add tile and shows the placeholder image.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.img_advice_one));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                // Position equals the image count here, so the tile is hidden once NUM_MAX images
                // are attached.
                if (position == NUM_MAX) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes each path in Bimp.drr from index Bimp.max onward, one per loop pass. Each bitmap
         * is appended to Bimp.bmp, a copy is saved, max is advanced and the grid is refreshed.
         * With 3 paths and max 1, indexes 1 and 2 are decoded and the loop stops when max reaches
         * 3. If drr is empty, max is reset to 0.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.drr.size() == 0) {
                            Log.i("TAG", "执行1" + Bimp.drr.size());
                            Bimp.max = 0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            // Every path already has a bitmap, so only a refresh is needed; this
                            // keeps drr and bmp index-aligned without decoding twice.
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                try {
                                    Log.i("TAG", "执行3" + Bimp.drr.size() + "Bimp.max" + Bimp.max);
                                    String path = Bimp.drr.get(Bimp.max);
                                    Log.i("TAG", "执行3" + path);
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    // Takes the file name between the last slash and the last dot,
                                    // e.g. "/dcim/IMG_1.jpg" gives "IMG_1". getFileList rebuilds
                                    // the upload path from the same name, so the two must stay in
                                    // step.
                                    String newStr = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, ""+newStr);
                                    Bimp.max += 1;
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On a read error the grid is refreshed and the loop stops
                                    // without advancing Bimp.max.
                                    handler.sendEmptyMessage(1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Android 6.0 动态申请权限回调方法.
     *
     * @param requestCode  请求码.
     * @param permissions  权限.
     * @param grantResults 允许.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 999 is the camera permission request made from onActivityResult. The camera opens only
        // if the first result is granted; otherwise a warning is shown.
        switch (requestCode) {
            case 999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPicFromCamera();
                } else {
                    alertWaring("权限被禁止", this);
                }
                break;
        }
    }

    /**
     * 图片回调方法.
     *
     * @param requestCode 请求码.
     * @param resultCode  结果码.
     * @param data        返回数据.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Class picker result: the display text goes to tv_num_all and the IDs are kept for
            // the create request.
            if(requestCode==777 && resultCode==1){
            tempClass = data.getStringExtra("Classes");
                tempClassIds = data.getStringExtra("ClassIds");
            tv_num_all.setText(tempClass);
        }
        if (requestCode==277 && resultCode==1){
            tempName = data.getStringExtra("Name");
            tempSubjectId = data.getStringExtra("SubjectId");
            tv_subject.setText(tempName);
        }

        // 1001 is the add-tile menu. Result 1 leads to the camera path and 2 to the album picker,
        // matching the order of the two options built in setViewEvent.
        if (requestCode == 1001) {
            if (resultCode == 1) {
                // On API 23 and later the camera permission is checked at runtime; the camera
                // opens from onRequestPermissionsResult once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    int nCameraPermission = ActivityCompat.checkSelfPermission(HomeworkAddActivity.this, android.Manifest.permission.CAMERA);
                    if (nCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeworkAddActivity.this, android.Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(HomeworkAddActivity.this, new String[]{android.Manifest.permission.CAMERA}, 999);
                        } else {
                            ActivityCompat.requestPermissions(HomeworkAddActivity.this, new String[]{android.Manifest.permission.CAMERA}, 999);
                        }
                    } else {
                        selectPicFromCamera();
                    }
                } else {
                    selectPicFromCamera();
                }
            }
            if (resultCode == 2) {
                Intent data1 = new Intent(HomeworkAddActivity.this, TestPicActivity.class);
                // The picker receives the photo limit.
                data1.putExtra("NUM_MAX", NUM_MAX);
                startActivity(data1);
            }
        } else if (requestCode == 1002) {
            if (resultCode == 1) {
                Intent data1 = new Intent(HomeworkAddActivity.this, GallaryActivity.class);
                data1.putExtra("img_data", (Serializable) getFileList());
                data1.putExtra("position", click_position);
                startActivity(data1);
            }
            if (resultCode == 2) {
                // The same index is removed from both lists to keep paths and bitmaps aligned, and
                // max drops by one. With 3 paths and max 3, both become 2, so loading finds
                // nothing to decode and just refreshes.
                Bimp.drr.remove(click_position);
                Bimp.bmp.remove(click_position);
                Bimp.max = Bimp.max - 1;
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
                        fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                        Bimp.drr.add(filePath);
                    } else {
                        Bimp.drr.add(filePath);
                    }
                } else {
                    Bimp.drr.add(filePath);
                }
            }
        }
    }

    /**
     * 从摄像头获取图片.
     */
    public void selectPicFromCamera() {
        ImageUtils.openCameraImage(this);
    }

    // 存放图片的名字
    public List<String> getFileList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String Str = Bimp.drr.get(i).substring(
                    Bimp.drr.get(i).lastIndexOf("/") + 1,
                    Bimp.drr.get(i).lastIndexOf("."));
            list.add(FileUtils.SDPATH + Str + ".JPEG");
        }
        return list;
    }

    /**
     * The first update starts decoding before the adapter is attached; its refresh messages arrive
     * later on the main thread, so the order is harmless.
     */
    public void setViewEvent() {
        gv_1.setVisibility(View.VISIBLE);
        gv_1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        gv_1.setAdapter(adapter);

        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the add tile opens the photo/album menu (1001); a tap on an image
                // records its index and opens the preview/delete menu (1002).
                if (position == Bimp.bmp.size()) {
                    Intent i_pr = new Intent(HomeworkAddActivity.this, HalfActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add("拍照");
                    list.add("相册");
                    i_pr.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(i_pr, 1001);
                } else {
                    click_position = position;
                    Intent i_pr = new Intent(HomeworkAddActivity.this, HalfActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add("预览");
                    list.add("删除");
                    i_pr.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(i_pr, 1002);
                }
            }
        });
    }

    //获取上传地址参数
    public void getUploadParamInfo() {
        // Requests are signed with tk = MD5 of the user ID concatenated with the millisecond
        // timestamp, e.g. uid "42" and time 1000 hash "421000".
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + "" + time));
        Request request = new Request.Builder().url("http://api.homework-service.example/V2.2/FileService/GetParams").post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Any network failure becomes message 0, which closes the dialog and reports the
                // send as failed.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Parsing happens on the callback thread; the result is stored in course2
                    // before message 2 is sent, so the handler reads a filled value.
                    course2 = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Number of upload callbacks that reported success for the current send; uploadFile resets it.
     */
    int position = 0;

    /**
     * Checks subject, then classes, then text, showing only the first problem. With no network
     * nothing happens and no dialog is shown. Without photos the upload step is skipped and
     * Resources is sent empty.
     */
    public void tv_add() {
       if ("".equals(tempSubjectId)){
           alertWaring("请选择学科!",HomeworkAddActivity.this);
       }
        else if ("".equals(tempClassIds)){
           alertWaring("请选择班级!",HomeworkAddActivity.this);
       }
       else if (et_2.getText().toString().length()>0){
            if (NetWorkUtil.isNetworkAvailable(HomeworkAddActivity.this)) {
                showLodingDialog("正在提交...", this);
                if (getFileList().size() == 0) {
                    getdata(et_2.getText().toString(), "");
                } else {
                    getUploadParamInfo();
                }
            }
        } else {
            alertWaring("请输入内容!",HomeworkAddActivity.this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the homework with the chosen classes, subject and text. Resources is empty or the
     * comma-joined thumbnail URLs from uploadFile; the reply is handled through message 1.
     */
    public void getdata(String info, String imgUrls) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("tk", MyMD5.MD5Encode(uid + "" + time));
        builder.add("SchoolClassIdsStr", tempClassIds);
        builder.add("Infos", info);
        builder.add("SubjectId", tempSubjectId);
        builder.add("Resources", imgUrls);

        Request request = new Request.Builder()
                .url("http://api.homework-service.example/V2.2/JXHomeWork/Create")
                .post(builder.build())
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
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    // 上传
    public void uploadFile(final String HEAD, final String sd, final List<String> newFile) {
        // 每次提交重新计数
        position = 0;
        // Clears the URLs collected by an earlier attempt so a retry does not send them again.
        upload_file_address.setLength(0);
        for (int i = 0; i < newFile.size(); i++) {
            String uid = cookie.getShare().getString("UserId", "uid");
            long time = System.currentTimeMillis();
            RequestParams params = new RequestParams(HEAD);
            params.addBodyParameter("timestamp", time + "");
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("sd", sd);
            params.addBodyParameter("tk", MyMD5.MD5Encode(uid + "" + time));
            params.addBodyParameter("filedata", new File(newFile.get(i)));//文件实体流.
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                }

                @Override
                public void onError(Throwable throwable, boolean arg1) {
                    CloseLodingDialog();
                    throwable.printStackTrace();
                    Toast.makeText(HomeworkAddActivity.this, "上传发生错误", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    position++;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int ResultType = jsonObject.getInt("ResultType");
                        String Message = jsonObject.getString("Message");
                        if (ResultType == 0) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
                            upload_file_address.append(jsonObject2.getString("thumbUrl") + ",");
                            if (position == newFile.size()) {
                                getdata(et_2.getText().toString(), upload_file_address.toString());
                            }
                        } else {
                            Toast.makeText(HomeworkAddActivity.this, Message, Toast.LENGTH_LONG).show();
                            CloseLodingDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Comma-separated thumbnail URLs collected across the upload callbacks of one send.
     */
    StringBuffer upload_file_address = new StringBuffer();

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here matches the one in onPause, so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageStart("HomeworkAddActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkAddActivity");
        MobclickAgent.onPause(this);
    }
}
