/*
 * Shows one homework entry and lets an allowed user delete it. onCreate either fills the header
 * from a ParentGetListList record passed in the intent or, when the isMessage extra is true, waits
 * for the server; in both cases it posts the entry id to the Get endpoint. The OkHttp callbacks
 * store the parsed reply in a field and post a code to handler, which runs on the main thread: 0
 * for a network or parse failure, 1 for a delete reply and 2 for a detail reply. The detail reply
 * fills the image grid, and a tapped image opens GallaryActivity at its index.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyListViewImgAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.HomeworkDetail_Base;
import com.garlaria.knowtheschool_p.entity.ParentGetListList;
import com.garlaria.knowtheschool_p.entity.ResourcesList2;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeworkDetailActivity extends BaseActivity{

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_context)
    private TextView tv_context;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.gv_img)
    private MyGridView gv_img;

    /**
     * Entry passed in from the list screen. It stays null when the screen is opened with isMessage
     * true, which is why the delete click falls back to the id extra.
     */
    ParentGetListList dataList = null;
    /**
     * Attachments shown in the grid. The list starts with any resources copied from the passed
     * record, and resources from the detail reply are appended after them, so both sets are shown.
     */
    List<ResourcesList2> Resources=null;
    MyListViewImgAdapter adapter;
    /**
     * Full image addresses, one per entry of Resources and in the same order, so a grid position
     * is also an index into this list for the gallery.
     */
    List<String> bit_list = null;
    private Cookie mCookie;
    /**
     * True when the screen is opened with only an id extra. In that case every header field comes
     * from the server reply instead of the intent.
     */
    private Boolean isMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        x.view().inject(this);
        mCookie = new Cookie(this);
        name.setText("作业详情");
        img_add.setBackgroundResource(R.drawable.img_activity_detail_one);
        // The delete button is shown only for LogType 1. A value of 3, any other value, and a
        // missing key (which reads as the default 0) all hide it.
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            img_add.setVisibility(View.INVISIBLE);
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.INVISIBLE);
        }
        tv_back.setVisibility(View.VISIBLE);

        Resources = new ArrayList<>();
        isMessage = getIntent().getBooleanExtra("isMessage",false);
        if (!isMessage){
            dataList = (ParentGetListList) getIntent().getSerializableExtra("dataList");

            // Checked for null first because the record may carry no resource list.
            if (dataList.getResources() != null && dataList.getResources().size() > 0) {
                Resources.addAll(dataList.getResources());
                Log.e("aaa","  dataList.Resources > 0 ");
            }
            tv_title.setText(dataList.getSubjectName() + "作业");
            tv_name.setText(dataList.getTeacherName());
            tv_time.setText(dataList.getTimeStr());
            tv_context.setText(dataList.getInfos());
            ImageLoader.getInstance().displayImage(dataList.getSubjectUrl(), img);

            // Without a network no request is sent and no loading dialog opens, so the header
            // filled from the record is all that is shown.
            if (NetWorkUtil.isNetworkAvailable(this)) {
                showLodingDialog(this);
                GetData(dataList.getId()+"");
            }
        }else{
            if (NetWorkUtil.isNetworkAvailable(this)) {
                showLodingDialog(this);
                // getStringExtra returns null for a missing id, and string concatenation turns
                // that into the text "null", which is then posted as the Id.
                GetData(getIntent().getStringExtra("id")+"");
            }
        }
    }
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }
    @Event(value = R.id.img_add, type = View.OnClickListener.class)
    private void img_add(View view) {
        showLodingDialog(this);
        // Deletes by the passed record's id, or by the id extra when no record was passed. The
        // reply arrives in handler as code 1.
        DeleteData(dataList != null ? dataList.getId()+"" : getIntent().getStringExtra("id")+"");
    }
    /**
     * Set on an OkHttp worker thread just before the matching message is sent, and read only in
     * handler. Each must therefore be assigned before sendEmptyMessage is called.
     */
    Base_Entity base_entity = null;
    HomeworkDetail_Base mEntity = null;

    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * dispatchMessage runs there and may update views.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试",HomeworkDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A ResultType of 0 means success; any other value shows the server's own
                    // message as a warning.
                    if (base_entity.getResultType() == 0){
                        alertSuccess("删除成功",HomeworkDetailActivity.this);
                    }else{
                        alertWaring(base_entity.getMessage(),HomeworkDetailActivity.this);
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (mEntity.getResultType() == 0) {

                        // Server resources are appended to the list and never replace those copied
                        // from the intent in onCreate.
                        if (mEntity.getAppendData().getResources()!=null && mEntity.getAppendData().getResources().size() > 0) {
                            Resources.addAll(mEntity.getAppendData().getResources());
                        }

                        if (Resources.size() > 0) {
                            Log.e("aaa","  Resources > 0 ");
                            String temp;
                            bit_list = new ArrayList<>();
                            for (int i = 0; i < Resources.size(); i++) {
                                // Each address is the host followed by the relative path; for
                                // example, host "h/" and urls "a.jpg" give "h/a.jpg".
                                temp = Resources.get(i).getHost()+Resources.get(i).getUrls();
                                bit_list.add(temp);
                                Log.e("aaa",i+"  =  "+temp);
                            }

                            gv_img.setVisibility(View.VISIBLE);
                            gv_img.setSelector(new ColorDrawable(Color.TRANSPARENT));
                            adapter = new MyListViewImgAdapter(Resources
                                    , HomeworkDetailActivity.this, R.layout.gv_item_img);
                            gv_img.setAdapter(adapter);

                            gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                                        View arg1, int arg2, long arg3) {
                                    Intent intent = new Intent(HomeworkDetailActivity.this, GallaryActivity.class);
                                    // The whole address list and the tapped index are passed so
                                    // the gallery can page through all the images, starting at the
                                    // tapped one.
                                    intent.putExtra("img_data", (Serializable)bit_list);
                                    intent.putExtra("network", 1);
                                    intent.putExtra("position", arg2);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            gv_img.setVisibility(View.GONE);
                            Log.e("aaa","  Resources = 0 ");
                        }

                        // Only the message path fills the header here, because the other path
                        // already filled it from the record in onCreate.
                        if (isMessage){
                            tv_title.setText(mEntity.getAppendData().getSubjectName() + "作业");
                            tv_name.setText(mEntity.getAppendData().getTeacherName());
                            tv_time.setText(mEntity.getAppendData().getTimeStr());
                            tv_context.setText(mEntity.getAppendData().getInfos());
                            ImageLoader.getInstance().displayImage(mEntity.getAppendData().getSubjectUrl(), img);
                        }


                    }else{
                        alertWaring(mEntity.getMessage(),HomeworkDetailActivity.this);
                    }
                    break;
            }
            // Every message is passed on to Handler's normal dispatch after the switch, including
            // codes the switch did not handle.
            super.dispatchMessage(msg);
        };
    };

    /**
     * Posts uid, timestamp, Id and tk as a form and reports back through handler. A parsed reply
     * sets base_entity and sends code 1; a network failure, or any exception while reading or
     * parsing the reply, sends code 0.
     */
    private void DeleteData(String Id){
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        // The timestamp sent here and the one hashed into tk come from the same time variable. For
        // example, uid "42" and time 1000 hash the string "421000".
        builder.add("timestamp", "" + time);

        builder.add("Id", Id);
        // request token: MD5 of user id and timestamp
        builder.add("tk", MyMD5.MD5Encode(uid + time));


        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXHomeWork/Delete")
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
     * Uses the same form and token as DeleteData but against the Get endpoint. A parsed reply is
     * stored in mEntity and signalled as code 2; failures are signalled as code 0.
     */
    private void GetData(String Id){
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);

        builder.add("Id", Id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));


        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXHomeWork/Get")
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
                    mEntity = JSON.parseObject(response.body().string(), HomeworkDetail_Base.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired in onResume and onPause so that the analytics
        // library times each visit to this screen.
        MobclickAgent.onPageStart("HomeworkDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkDetailActivity"); //统计页面
        MobclickAgent.onPause(this);
    }
}
