/*
 * Collects a feedback text, a reply email and up to nine pictures, then posts them to the feedback
 * service. tv_add validates the input and either calls getdata at once when there are no pictures,
 * or first calls getUploadParamInfo, whose result reaches the handler (case 2), which calls
 * uploadFile. Once every file upload has answered with success, uploadFile calls getdata with the
 * joined thumbnail URLs, and handler case 1 shows the outcome. Picture state lives in the static
 * Bimp.drr (paths), Bimp.bmp (decoded bitmaps) and Bimp.max (how many paths are decoded), which
 * GridAdapter.loading fills on a worker thread. The back key, the header back text and a
 * successful send clear that state and call FileUtils.deleteDir.
 */
package com.garlaria.knowtheschool_p.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.UploadParams_Base;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SuggesstionActivity extends BaseActivity {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.suggesstion_content)
    private EditText suggesstion_content;
    @ViewInject(R.id.suggesstion_email)
    private EditText suggesstion_email;
    @ViewInject(R.id.my_grid_suggestion)
    private MyGridView my_grid_suggestion;

    /**
     * Grid over Bimp.bmp; update() must be called after any change to Bimp.drr so the new paths
     * are decoded and the grid redrawn.
     */
    private GridAdapter adapter;
    Cookie cookie = null;
    /**
     * Index of the picture tile last tapped; the preview and delete results for request 1002 act
     * on this index, so it must be set before that request starts.
     */
    int click_position=0;
    private String filePath = null;
    private String fileSuffix = "";
    /**
     * Upload parameters written by the getUploadParamInfo network callback and read by handler
     * case 2, so case 2 must only follow a successful parse.
     */
    UploadParams_Base course2=null;
    /**
     * Written by the getdata network callback before it posts message 1, which reads it on the
     * main thread.
     */
    Base_Entity base_entity=null;    //反馈的实体
    /**
     * Created on the main thread, so the network callbacks hand their results here and all views
     * and toasts are touched on the main thread; what 0 means a network or parse failure, 1 a
     * feedback reply and 2 an upload-parameter reply.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 is success; clearing the text before finish makes onDestroy
                    // store an empty draft, so the sent text is not restored next time.
                    if (base_entity.getResultType()==0)
                    {
                        suggesstion_content.setText("");
                        //清除草稿
                        Toast.makeText(SuggesstionActivity.this,"发送成功!",Toast.LENGTH_LONG).show();
                        // Remembering the email here makes onCreate prefill it on the next visit
                        // ahead of the account email.
                        cookie.set("suggestion_email",suggesstion_email.getText().toString());
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        FileUtils.deleteDir();
                        finish();
                    }
                    else
                    {
                        alertWaring(base_entity.getMessage(),SuggesstionActivity.this);
                    }
                    break;
                case 0:
                    CloseLodingDialog();
                    Toast.makeText(SuggesstionActivity.this,"发送失败!",Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Only a successful parameter reply starts the file uploads; the loading
                    // dialog stays open until uploadFile or getdata closes it.
                    if(course2.getResultType()==0)
                    {
                        // getFileList maps each picked path to the scaled JPEG copy that
                        // GridAdapter.loading saved, so the uploaded files are those copies, not
                        // the originals.
                        uploadFile(course2.getAppendData().getUploadUrl(),course2.getAppendData().getSd(),getFileList());
                    }
                    else
                    {
                        CloseLodingDialog();
                        Toast.makeText(SuggesstionActivity.this,"上传初始化失败!",Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggesstion);
        LYJApplication application = (LYJApplication) getApplication();
        // Registers this screen with the application object, which keeps its own list of open
        // activities.
        application.addActivity(this);
        // Injection must run before any annotated view field is used; every setText below depends
        // on it.
        x.view().inject(this);
        name.setText("意见反馈");
        tv_back.setText("我的");
        tv_back.setVisibility(View.VISIBLE);
        cookie=new Cookie(this);
        tv_add.setText("提交");
        tv_add.setVisibility(View.VISIBLE);
        setViewEvent();
        // Prefill order: a previously saved feedback email wins; otherwise, when IsVerifyEmail is
        // nonzero, the account Email is used; otherwise only a hint is shown.
        int IsVerifyEmail=cookie.getShare().getInt("IsVerifyEmail",0);
        String suggesstion_email_address=cookie.getShare().getString("suggestion_email","");
        if (!"".equals(suggesstion_email_address))
        {
            suggesstion_email.setText(suggesstion_email_address);
        }
        else
        {
            if (IsVerifyEmail==0)
            {
                suggesstion_email.setHint("请输入你的邮箱");
            }
            else
            {
                suggesstion_email.setText(cookie.getShare().getString("Email",""));
            }
        }
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add();
            }
        });
        // Restores the draft that onDestroy saved under "suggestion_content".
        suggesstion_content.setText(cookie.getShare().getString("suggestion_content",""));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the scaled copies and both static lists before leaving; update() then
                // sees an empty Bimp.drr and resets Bimp.max to 0.
                FileUtils.deleteDir();
                Bimp.drr.clear();
                Bimp.bmp.clear();
                adapter.update();
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated key events from a held key are ignored, so the cleanup runs once per press.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Bimp.drr.clear();
            Bimp.bmp.clear();
            FileUtils.deleteDir();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // Re-runs loading so any paths added to Bimp.drr while another screen was in front are
        // decoded and shown.
        adapter.update();
        super.onRestart();
    }
    /**
     * Sets up the picture grid; the tile at index Bimp.bmp.size() is the add tile, every lower
     * index is a picture.
     */
    public void setViewEvent(){
        my_grid_suggestion.setVisibility(View.VISIBLE);
        my_grid_suggestion.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        my_grid_suggestion.setAdapter(adapter);
        my_grid_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the add tile offers camera or album (request 1001); tapping a picture
                // offers preview or delete (request 1002) for that index.
                if (position==Bimp.bmp.size())
                {
                    //调取相机
                    Intent intent=new Intent(SuggesstionActivity.this,HalfActivity.class);
                    List<String> list=new ArrayList<String>();
                    list.add("拍照");
                    list.add("相册");
                    intent.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(intent,1001);
                }
                else
                {
                    click_position=position;
                    Intent intent=new Intent(SuggesstionActivity.this,HalfActivity.class);
                    List<String> list=new ArrayList<String>();
                    list.add("预览");
                    list.add("删除");
                    intent.putExtra("listvalue", (Serializable) list);
                    startActivityForResult(intent,1002);
                }
            }
        });

}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Answer to the CAMERA request made in onActivityResult; the camera opens only when
            // the first result is granted.
            case 999:// 请求相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    selectPicFromCamera();
                }
                else{
                    alertWaring("权限被禁止", SuggesstionActivity.this);
                    // Permission Denied
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1001, resultCode 1 leads to the camera path and 2 opens TestPicActivity for
        // album picking.
        if (requestCode==1001)
        {
            if (resultCode==1)
            {

                // Runtime permission applies from API 23; below that the camera opens directly,
                // and when the permission is missing both branches ask for it with request code
                // 999, handled in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA},
                                    999);
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA},
                                    999);
                        }
                    }
                    else{
                        selectPicFromCamera();
                    }
                }
                else{
                    selectPicFromCamera();
                }
            }
            if (resultCode==2)
            {
                Intent intent =new Intent(SuggesstionActivity.this, TestPicActivity.class);
                startActivity(intent);
            }
        }
        else if (requestCode==1002)
        {
            if (resultCode==1)
            {
                Intent intent=new Intent(SuggesstionActivity.this, GallaryActivity.class);
                // Passes the scaled-copy paths, so the preview shows the same files that would be
                // uploaded.
                intent.putExtra("img_data", (Serializable)getFileList());
                intent.putExtra("position",click_position);
                startActivity(intent);
            }
            if (resultCode==2)
            {
                // Removes the picture from both parallel lists and lowers Bimp.max so it still
                // equals the number of decoded paths; for example with 3 paths and max 3, deleting
                // index 1 leaves 2 and 2, and loading only redraws.
                Bimp.drr.remove(click_position);
                Bimp.bmp.remove(click_position);
                Bimp.max--;
                adapter.update();
            }
        }
        else if (requestCode==ImageUtils.GET_IMAGE_BY_CAMERA)
        {
            if (resultCode==RESULT_OK)
            {
                String myImageUrl=ImageUtils.imageUriFromCamera.toString();
                Uri myImageUri= Uri.parse(myImageUrl);
                Log.e("TAG","鸣人========"+myImageUrl);
                Log.e("TAG","鸣人========"+myImageUri.getScheme().compareTo("file"));
                if(myImageUri.getScheme().compareTo("file")==0) {
                    Log.e("TAG","鸣人========"+filePath);
                    filePath = myImageUri.toString();
                    filePath = myImageUri.toString().replace("file://", "");
                    if (filePath.contains(".")) {
                        int start = filePath.lastIndexOf(".");
                        fileSuffix = filePath.substring(start + 1);
                        Bimp.drr.add(filePath);
                    }
                    else
                    {
                        Bimp.drr.add(filePath);
                    }
                }
                else
                {
                    Bimp.drr.add(filePath);
                }
                // Starts decoding the newly added path into Bimp.bmp and saving its scaled copy.
                adapter.update();
            }
        }
    }

    public void selectPicFromCamera(){
        ImageUtils.openCameraImage(this);
    }
    //得到存放图片的集合
    public List<String> getFileList(){
        List<String> list = new ArrayList<String>();
        for (int i=0;i<Bimp.drr.size();i++){
            int start=Bimp.drr.get(i).lastIndexOf("/");
            int end=Bimp.drr.get(i).lastIndexOf(".");
            // When the last dot sits before the last slash, as in "/a.b/photo", the stem runs to
            // the end, giving "photo".
            if (end<=start) end=Bimp.drr.get(i).length();
            String Str = Bimp.drr.get(i).substring(start+1,end);
           list.add(FileUtils.SDPATH + Str + ".JPEG");
        }
          return list;
    }
    /**
     * Asks the file service for upload parameters; tk is the MD5 of uid followed by the
     * millisecond timestamp, so uid "42" at time 1700000000000 hashes "421700000000000".
     */
    public void getUploadParamInfo()
    {
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=cookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp", "" + time);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder().url("https://api.example/V2.2/FileService/GetParams").post(builder.build()).build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
               try {
                   // A body that fails to parse goes to the catch and reports failure through
                   // message 0 instead of message 2.
                   course2 = JSON.parseObject(response.body().string(), UploadParams_Base.class);
                   handler.sendEmptyMessage(2);
               }
               catch (Exception e)
               {
                   e.printStackTrace();
                   handler.sendEmptyMessage(0);
               }
            }
        });
    }
    /**
     * Checks run in order email, content, network; only when all pass does the loading dialog
     * open, and each exit path after that must close it.
     */
    public void tv_add()
    {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher mc = pattern.matcher(suggesstion_email.getText().toString());
        if (  mc.matches()) {
            if (suggesstion_content.getText().toString().length()>0)
            {
                //执行反馈信息。
                if (NetWorkUtil.isNetworkAvailable(this))
                {
                    showLodingDialog("正在上传您的意见..",this);
                    // With no pictures the feedback is posted with an empty imageUrls field,
                    // skipping the upload steps.
                    if (getFileList().size()==0)
                    {
                        getdata(suggesstion_email.getText().toString(),suggesstion_content.getText().toString(),"");
                    }
                    else
                    {
                        getUploadParamInfo();
                    }
                }
                else
                {
                    alertWaring("网络不可用,请检查网络!",this);
                }
            }
            else
            {
                alertWaring("请输入您的意见或建议!",this);
            }
        }
        else
        {
            alertWaring("邮箱格式不正确!",this);
        }
    }
    @Override
    protected void onDestroy() {
        // Saves the current text as a draft whenever the screen is destroyed, sent or not.
        cookie.set("suggestion_content",suggesstion_content.getText().toString());
        super.onDestroy();
    }
    /**
     * Posts the feedback; e is the reply email, info the text and imgUrls a comma-joined list of
     * thumbnail URLs or "". It is signed the same way as getUploadParamInfo, and phoneType is
     * always "1".
     */
    public void getdata(String e,String info,String imgUrls)
    {
        long time=System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=cookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp", "" + time);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        builder.add("e", ""+e);
        builder.add("phoneType", "1");
        builder.add("info",info);
        builder.add("imageUrls",imgUrls);
        Request request = new Request.Builder().url(RequestUrl.SUBMIT_SUGGESSTION).post(builder.build()).build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Result goes to base_entity, then message 1 lets the handler read it on the
                    // main thread.
                    base_entity= JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Count of upload replies received during the current uploadFile call, compared against the
     * number of files to detect the last reply.
     */
    int position=0;
    /**
     * Thumbnail URLs gathered from successful uploads, each followed by a comma.
     */
    StringBuffer upload_file_address=new StringBuffer();
    /**
     * Starts one multipart POST per file to the server-given URL HEAD, all at once, each carrying
     * the sd value and a fresh signature.
     */
    public void uploadFile(String HEAD,String sd,List<String> newFile)
    {
        // each submission counts and collects its own uploads
        position=0;
        upload_file_address.setLength(0);
        for (int i=0;i<newFile.size();i++)
        {
            String uid=cookie.getShare().getString("UserId","uid");
            long time=System.currentTimeMillis();
            RequestParams params=new RequestParams(HEAD);
            params.addBodyParameter("timestamp", "" + time);
            params.addBodyParameter("uid", uid);
            params.addBodyParameter("sd", sd);
            params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
            params.addBodyParameter("filedata",new File(newFile.get(i)));
            // Replies can arrive in any order, so URLs are appended in arrival order, not list
            // order.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Counted before ResultType is read; with three files, the third successful
                    // reply to arrive sends "u1,u2,u3," to getdata.
                    position++;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int ResultType=jsonObject.getInt("ResultType");
                        String Message=jsonObject.getString("Message");
                        if (ResultType==0)
                        {
                            JSONObject jsonObject2=jsonObject.getJSONObject("AppendData");
                            upload_file_address.append(jsonObject2.getString("thumbUrl")+",");
                            if (position==newFile.size())
                            {
                                getdata(suggesstion_email.getText().toString(),suggesstion_content.getText().toString(),upload_file_address.toString());
                            }
                        }
                        else
                        {
                            Toast.makeText(SuggesstionActivity.this,Message,Toast.LENGTH_LONG).show();
                            CloseLodingDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CloseLodingDialog();
                        Toast.makeText(SuggesstionActivity.this,"上传发生错误",Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A transport error does not advance the count, so getdata is not called for
                    // this submission.
                    CloseLodingDialog();
                    throwable.printStackTrace();
                    Toast.makeText(SuggesstionActivity.this,"上传发生错误",Toast.LENGTH_LONG).show();
                }
                @Override
                public void onCancelled(Callback.CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        }
    }
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        private boolean shape;

        private int selectedPosition = -1;
        public boolean isShape() {
            return shape;
        }
        public void setShape(boolean shape) {
            this.shape = shape;
        }
        public GridAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        public void update() {
            loading();
        }
        @Override
        public int getCount() {
            // One extra cell for the add tile, except when nine pictures are present: 3 bitmaps
            // give 4 cells, 9 bitmaps give 9, so no tenth picture can be added.
            return (Bimp.bmp.size() + 1)==10?Bimp.bmp.size():Bimp.bmp.size() + 1;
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
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image=(ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Square tiles of a third of the screen width minus 40 px; a 1080 px wide screen gives
            // 320 by 320.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(SuggesstionActivity.this)/3 -40, Utils.getScreenWidth(SuggesstionActivity.this)/3-40));
            // The add tile uses a fixed drawable stretched to fit; pictures are center-cropped to
            // fill the square.
            if (position ==Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.img_advice_one));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (position ==9) {
                    holder.image.setVisibility(View.GONE);
                }
            }else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            return convertView;
        }
        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Receives refresh messages from the loading thread and redraws the outer activity's
         * adapter on the main thread.
         */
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
        /**
         * Decodes Bimp.drr[Bimp.max] onward one path per pass, adding each bitmap to Bimp.bmp,
         * saving its scaled copy under its name stem and posting a refresh after each. It stops
         * when max reaches the list size, or resets max to 0 when the list is empty.
         */
        public void loading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (Bimp.drr.size() == 0) {
                            Log.i("TAG","执行1"+Bimp.drr.size());
                            Bimp.max=0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        // Nothing left to decode; still posts a refresh so removals and restarts
                        // redraw the grid.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                Log.i("TAG","执行3"+Bimp.drr.size()+"Bimp.max"+Bimp.max);
                                String path = Bimp.drr.get(Bimp.max);
                                Log.i("TAG","执行3"+path);
                                Bitmap bm = Bimp
                                        .revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                int start=path.lastIndexOf("/");
                                int end=path.lastIndexOf(".");
                                if (end<=start) end=path.length();
                                String newStr = path.substring(start+1,end);
                                FileUtils.saveBitmap(bm, "" + newStr);
                                // Advancing max only after the add keeps Bimp.bmp index-aligned
                                // with Bimp.drr.
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A path that cannot be read is dropped at index max, so the loop
                                // moves to the next path without advancing max.
                                Bimp.drr.remove(Bimp.max);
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
        // Page tracking start and end are paired in onResume and onPause so each visit is timed as
        // one page view.
        MobclickAgent.onPageStart("SuggesstionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SuggesstionActivity");
        MobclickAgent.onPause(this);
    }
}
