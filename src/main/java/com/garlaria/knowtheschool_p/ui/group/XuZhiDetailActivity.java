/*
 * Shows one discussion group's notice text and image, which are handed in through Intent extras,
 * and lets the owner delete it or open it for editing. onCreate injects the views, reads the
 * extras through initXuZhiDetail, wires the click listeners and then hides the owner controls for
 * other users. Delete runs from a confirm dialog into deleteGroupXuZhi, whose OkHttp callback
 * stores the parsed reply in base_entity and signals handler. handler closes the loading dialog on
 * the main thread and returns result 1101 to the caller. Edits go to AddXuZhiActivity with request
 * 1103, and its 1100 result is passed on as 1101.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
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

public class XuZhiDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_back) private TextView tv_back;//返回箭头控件
    @ViewInject(R.id.name)  private TextView name;//标题控件
    @ViewInject(R.id.tv_add)  private TextView tv_add;//顶部清除按钮控件
    @ViewInject(R.id.img_content)  private ImageView img_content;//图片控件
    @ViewInject(R.id.tv_content)  private TextView tv_content;//内容控件
    @ViewInject(R.id.btn_edt_xuzhi)  private Button btn_edt_xuzhi;//编辑控件



    /**
     * Reads UserId and LogType from stored preferences; it is null until onCreate builds it, so
     * nothing may use it before then.
     */
    private Cookie mCookie = null;
    private Intent data_intent = null;
    /**
     * The four notice fields are copied from the starting Intent by initXuZhiDetail and then
     * reused for the editor extras and the delete request.
     */
    private String HxOwnGroupId;
    private String NoticeDesc;
    private String NoticeImageUrl;
    private String NoticeUpdateTime;
    private Base_Entity base_entity;
    /**
     * Comes from the "isIsMy" extra; when that extra is missing it stays false, which hides the
     * clear and edit controls.
     */
    private boolean isIsMy =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu_zhi_detail);
        // Fills every @ViewInject field, so it must run before the first view call below, or those
        // fields are still null.
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("返回");
        name.setText("本讨论组须知");
        tv_add.setText("清除");
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        data_intent=getIntent();
        initXuZhiDetail(data_intent);

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(XuZhiDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定?")
                        .setContentText("你确定删除须知!")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The loading dialog opened here is closed by both handler
                                // branches, whether the request succeeds or fails.
                                showLodingDialog(XuZhiDetailActivity.this);
                                deleteGroupXuZhi();
                                sDialog.dismiss();

                            }
                        })
                        .show();

            }
        });

        btn_edt_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current notice to the editor; request code 1103 is the one
                // onActivityResult matches.
                Intent intent = new Intent(XuZhiDetailActivity.this,AddXuZhiActivity.class);
                intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                intent.putExtra("NoticeDesc",NoticeDesc);
                intent.putExtra("NoticeImageUrl",NoticeImageUrl);
                intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                intent.putExtra("NoticeUpdateTime",NoticeUpdateTime);
                startActivityForResult(intent,1103);
            }
        });

        img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-item list holding the current image URL; the ArrayList is
                // Serializable, and the cast picks the Serializable putExtra overload.
                List<String> bit_list = new ArrayList<>();
                bit_list.add(NoticeImageUrl);
                Intent intent = new Intent(XuZhiDetailActivity.this,GallaryActivity.class);
                intent.putExtra("img_data", (Serializable)bit_list);
                intent.putExtra("network",1);
                startActivity(intent);
            }
        });

        // Runs after initXuZhiDetail, so isIsMy is already set. Both controls stay only when
        // isIsMy is true and LogType is not 3: true with LogType 0 (the default when unset) shows
        // them, true with LogType 3 hides them.
        if(!isIsMy||mCookie.getShare().getInt("LogType", 0) ==3){
            tv_add.setVisibility(View.GONE);
            btn_edt_xuzhi.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's 1100 result is handled; any other result, such as backing out, leaves
        // this screen open.
        if(requestCode==1103&&resultCode==1100){
            setResult(1101,data);
            finish();
        }

    }

    /**
     * getStringExtra returns null for an absent key, so each field may be null.
     */
    private void initXuZhiDetail(Intent data) {
        NoticeDesc = data.getStringExtra("NoticeDesc");
        NoticeImageUrl = data.getStringExtra("NoticeImageUrl");
        NoticeUpdateTime = data.getStringExtra("NoticeUpdateTime");
        HxOwnGroupId = data.getStringExtra("HxOwnGroupId");
        isIsMy = data.getBooleanExtra("isIsMy",false);
        tv_content.setText(NoticeDesc);
        // The text "null" and the empty string both mean no image, and then nothing is loaded into
        // img_content.
        if("null".equals(NoticeImageUrl)||"".equals(NoticeImageUrl)){

        }else{
            // 显示须知图片
            ImageLoader.getInstance().displayImage(NoticeImageUrl,img_content);
        }



    }

    /**
     * The handler is created with the activity on the main thread, so its messages run where views
     * may be touched. Message 0 means the network failed or the reply could not be parsed; message
     * 1 means base_entity holds a parsed reply.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user),XuZhiDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 counts as success; any other value shows the server's Message
                    // instead.
                    if (base_entity.getResultType()==0){

                        // Sends a "refresh" broadcast to any receiver registered for that action.
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("refresh");
                        sendBroadcast(intentBroad);

                        // Empty notice extras tell the caller the notice is gone; the code 1101 is
                        // the same one the edit path uses, so the caller handles both alike.
                        Intent intent = new Intent();
                        intent.putExtra("NoticeDesc","");
                        intent.putExtra("NoticeImageUrl","");
                        intent.putExtra("HxOwnGroupId",HxOwnGroupId);
                        intent.putExtra("NoticeUpdateTime","");
                        setResult(1101,intent);
                        Toast.makeText(XuZhiDetailActivity.this, "须知删除成功", Toast.LENGTH_LONG).show();
                        finish();

                    }else{
                        alertErrorDialog(base_entity.getMessage(),XuZhiDetailActivity.this);
                    }

                    break;

            }
        }
    };

    /**
     * 删除群须知
     */
    private void deleteGroupXuZhi() {
        // One timestamp feeds both the timestamp field and the token, so the two always match.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        // Concatenating with "" turns a null id into the text "null".
        builder.add("HxOwnGroupId",HxOwnGroupId+"");
        // The token is MD5Encode of the user id joined with the timestamp: uid "42" with time 1000
        // hashes "421000".
        builder.add("tk", MyMD5.MD5Encode(uid+time));
        Request request = new Request
                .Builder()
                .url("http://api.example/V2.2/JXGroup/DeleteNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which is why
        // results go through handler instead of touching views here.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response ) throws IOException {
                try {
                    // Any exception, such as a parse error, is caught and reported as message 0,
                    // just like a network failure.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
