/*
 * Displays one group announcement handed in through the launching intent, tells the server it has
 * been read, and lets permitted users edit or delete it. onCreate reads the announcement and two
 * permission flags, fills the views through initData (which also sends the read request), and
 * wires the edit and delete buttons. Both network requests run asynchronously: their callbacks
 * store the parsed reply in a field and post a code to the shared handler, which does all UI work
 * on the main thread. Code 0 is failure, 1 is the delete reply and 2 is the read reply.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.RequestUrl;
import com.garlaria.knowtheschool_p.adapter.GongGAOGridViewAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.ui.group.entity.GroupList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公告详情
 */
public class GongGaoDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.gv_item)
    private MyGridView gv_item;
    private Cookie cookie;
    private Base_Entity base_entity;
    /**
     * The announcement being shown, taken from the "AppendDataBean" extra; initData, both buttons
     * and both requests read it, so the extra must be present or the first getter call throws.
     */
    private GroupList.AppendDataBean appendDataBean;
    @ViewInject(R.id.btn_edt)
    private Button btn_edt;
    /***
     * 标题
     **/
    @ViewInject(R.id.name)
    private TextView name;
    /***
     * 返回
     **/
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    /***
     * 删除
     **/
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    /**
     * Both flags come from intent extras defaulting to false and are used only by the visibility
     * check at the end of onCreate.
     */
    private boolean IsMy = false;
    private boolean isCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_gao_detail);
        x.view().inject(this);
        appendDataBean = (GroupList.AppendDataBean) getIntent()
                .getSerializableExtra("AppendDataBean");
        name.setText("公告详情");
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);
        // Must be created before initData runs, because readdata reads the stored UserId through
        // it.
        cookie = new Cookie(this);
        img_add.setVisibility(View.VISIBLE);
        img_add.setBackgroundResource(R.drawable.img_activity_detail_one);

        IsMy = getIntent().getBooleanExtra("IsMy", false);
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        initData();
        btn_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current title, text, id (as a string) and image list to AddMsgActivity
                // in edit mode.
                Intent intent = new Intent(GongGaoDetailActivity.this, AddMsgActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("title", appendDataBean.getTitle());
                intent.putExtra("info", appendDataBean.getInfos());
                intent.putExtra("Id", "" + appendDataBean.getId());
                intent.putExtra("ImageList", (Serializable) appendDataBean.getImageList());
                startActivity(intent);
                // Closing here means returning from the editor does not land on this screen
                // showing the pre-edit content.
                finish();
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(GongGaoDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定?")
                        .setContentText("你确定删除公告!")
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
                                // The loading dialog opened here is closed by the handler in both
                                // case 0 and case 1.
                                showLodingDialog(GongGaoDetailActivity.this);
                                deleteGroupXuZhi("" + appendDataBean.getId());
                                sDialog.dismiss();
                            }
                        })
                        .show();

            }
        });
        // LogType 3 or a non-owner hides both buttons, then isCreate brings back delete only.
        // Example: LogType 3, IsMy true, isCreate true leaves edit hidden and delete visible;
        // LogType 0 with IsMy true skips this block and both stay as set above.
        if (cookie.getShare().getInt("LogType", 0) == 3 || !IsMy) {
            img_add.setVisibility(View.GONE);
            btn_edt.setVisibility(View.GONE);
            if (isCreate) {
                img_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the announcement id with uid, timestamp and token to the delete endpoint; the outcome
     * reaches the handler as code 1 (parsed reply) or 0 (network or parse failure).
     */
    private void deleteGroupXuZhi(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", "" + id);
        // The token is the MD5 of uid followed directly by the timestamp digits. For example, uid
        // "7" and time 1000 hash the string "71000". The same scheme signs the read request.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXGroup/DeleteNews")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The callback runs off the main thread, so it only stores the result and posts a message
        // instead of touching views.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String str = response.body().string();
                    // Stored in the field before the message is sent, so case 1 in the handler
                    // finds the new reply.
                    base_entity = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * cases may update views.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Shared by both requests, so a failed read also produces the error dialog.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user),GongGaoDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A ResultType of 0 counts as success: a "refresh_list" broadcast lets any
                    // receiver for that action reload, then this screen closes.
                    if (base_entity.getResultType() == 0) {
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh_list");
                        sendBroadcast(intentBroad);
                        Toast.makeText(GongGaoDetailActivity.this,"公告删除成功",Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        alertErrorDialog(base_entity.getMessage(),GongGaoDetailActivity.this);
                    }
                    break;
                // The read reply only surfaces errors; a successful read changes nothing on
                // screen.
                case 2:
                    if(base_entity_read.getResultType()!=0){
                        alertErrorDialog(base_entity_read.getMessage(),GongGaoDetailActivity.this);
                    }
                    break;
            }
        }
    };

    private void initData() {
        tv_title.setText(appendDataBean.getTitle());
        tv_name.setText(appendDataBean.getUserName());
        tv_time.setText(appendDataBean.getCreateTime());
        tv_content.setText(appendDataBean.getInfos());
        gv_item.setAdapter(new GongGAOGridViewAdapter(appendDataBean.getImageList(), this));
        gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the image list into a fresh ArrayList so a Serializable list can be
                // passed to the gallery along with the tapped position.
                List<String> bit_list = new ArrayList<>();
                for (int i = 0; i < appendDataBean.getImageList().size(); i++) {
                    bit_list.add(appendDataBean.getImageList().get(i));
                }
                Intent intent = new Intent(GongGaoDetailActivity.this, GallaryActivity.class);
                intent.putExtra("img_data", (Serializable) bit_list);
                intent.putExtra("network", 1);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // Runs on every creation of this screen, so each opening reports the announcement as read.
        readdata(""+appendDataBean.getId());
    }

    /**
     * Written by the read callback on a background thread and read only in handler case 2.
     */
    Base_Entity base_entity_read = null;
    public void readdata(String Id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        builder.add("Id", Id);
        // Same form fields and token as the delete request, but sent to the ReadNews URL and
        // answered through handler code 2.
        Request request = new Request.Builder().url(RequestUrl.ReadNews).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String str = response.body().string();
                    base_entity_read = JSON.parseObject(str, Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
