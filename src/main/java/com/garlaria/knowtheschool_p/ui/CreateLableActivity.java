/*
 * Lets the user enter a new label and submits it to the server. Tapping the "完成" button checks
 * that the text field is not empty, then calls AddLabels, which posts the label form
 * asynchronously with OkHttp. The network callback stores the parsed reply in base_entity and
 * posts code 0 or 1 to handler. The handler then runs on the thread that created it, closes the
 * loading dialog and reacts. On success it sends a "GetLabels" broadcast and closes the screen;
 * otherwise it shows an alert.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.CustomEditText;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreateLableActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.cet_text)
    private CustomEditText cet_text;

    /**
     * Built in onCreate from this activity; AddLabels reads the saved UserId from it, so the field
     * must be set before the add button can work.
     */
    private Cookie cookie;
    /**
     * Written on OkHttp's callback thread and read in handler case 1, so case 1 must only be sent
     * after this is assigned and non-null.
     */
    Base_Entity base_entity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lable);
        x.view().inject(this);
        cookie = new Cookie(this);
        name.setText("添加标签");
        img_back.setVisibility(View.VISIBLE);
        tv_add.setText("完成");
        tv_add.setVisibility(View.VISIBLE);
        cet_text.setLength(4);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused here; whitespace-only text still passes the
                // length check.
                if(cet_text.getText().toString().length()>0){
                    AddLabels(cet_text.getText().toString());
                }else {
                    alertWaring("请输入标签",CreateLableActivity.this);
                }

            }
        });
    }

    /**
     * Message 0 means the request, parsing or a null result failed; message 1 means a Base_Entity
     * was parsed.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://失败
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), CreateLableActivity.this);

                    break;
                case 1://成功
                    CloseLodingDialog();
                    // A resultType of 0 is treated as success; any other value shows the server's
                    // message instead of finishing.
                    if (base_entity.getResultType() == 0) {
                        Intent i=new Intent();
                        // Components registered for the "GetLabels" action receive this and can
                        // refresh their label lists.
                        i.setAction("GetLabels");
                        sendBroadcast(i);
                        Toast.makeText(CreateLableActivity.this,"标签添加成功",Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        alertWaring(base_entity.getMessage(), CreateLableActivity.this);
                    }
                    break;
            }
        }
    };

    private void AddLabels(String Infos) {
        // The same millisecond value is sent as the timestamp and mixed into the token, so both
        // must come from this one read.
        long time = System.currentTimeMillis();
        //1.创建OkHttpClient对象;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // If no UserId is stored, an empty uid is sent and signed.
        String uid=cookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", time+"");
        builder.add("Infos",  Infos + "");
        // The token hashes uid followed by time with no separator. For example, uid "42" and time
        // 1000 hash the string "421000".
        builder.add("tk", MyMD5.MD5Encode_User( uid + time));
        //2.创建Request对象;
        Request request = new Request.Builder()
                .url("http://api.school-app.example/V2.2//Diary/CreateLabels")
                .post(builder.build())
                .build();
        //3.封装Request对象，构建call对象;
        Call call = mOkHttpClient.newCall(request);
        Log.e("LoginActivity","errorhttp://api.school-app.example/V2.2//Diary/CreateLabels?uid=" +uid+ "&timestamp=" + time);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity = JSON.parseObject(response.body().string(),
                            Base_Entity.class);
                    // A reply body that parses to null is routed to the failure branch, so case 1
                    // never sees a null entity.
                    handler.sendEmptyMessage(base_entity != null ? 1 : 0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


}
