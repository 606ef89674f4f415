/*
 * Lets the user edit four contact fields and submits them to a remote update endpoint. onCreate
 * fills four EditTexts from the intent extras isMessage1 to isMessage4. Tapping tv_add shows a
 * loading dialog and calls EditData, which sends an asynchronous OkHttp form POST. The callback
 * parses the reply into the shared base_entity field and signals the main-thread handler with what
 * 0 (failure) or 1 (parsed). The handler closes the dialog, then either broadcasts an update and
 * shows success, or shows the server's message.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeInfoEditActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    @ViewInject(R.id.tv_1)
    private EditText tv_1;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.tv_2)
    private EditText tv_2;
    @ViewInject(R.id.img2)
    private ImageView img2;
    @ViewInject(R.id.tv_3)
    private EditText tv_3;
    @ViewInject(R.id.tv_4)
    private EditText tv_4;


    private Cookie mCookie;
    /**
     * The caller's initial values: tv_1 to tv_4 show them and are sent back as fatherName,
     * fatherMobile, motherName and motherMobile.
     */
    String isMessage1, isMessage2, isMessage3, isMessage4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_info_edit);
        // Must run after setContentView so the @ViewInject fields and @Event methods bind to the
        // inflated views; until then the view fields are null.
        x.view().inject(this);
        mCookie = new Cookie(this);
        name.setText("信息修改");
        img_back.setVisibility(View.VISIBLE);
        tv_add.setText("完成");
        tv_add.setVisibility(View.VISIBLE);

        // getStringExtra gives null for a missing extra, and setText(null) then leaves that field
        // empty.
        isMessage1 = getIntent().getStringExtra("isMessage1");
        isMessage2 = getIntent().getStringExtra("isMessage2");
        isMessage3 = getIntent().getStringExtra("isMessage3");
        isMessage4 = getIntent().getStringExtra("isMessage4");
        tv_1.setText(isMessage1);
        tv_2.setText(isMessage2);
        tv_3.setText(isMessage3);
        tv_4.setText(isMessage4);
    }

    @Event(value = R.id.img_back, type = View.OnClickListener.class)
    private void img_back(View view) {
        finish();
    }

    @Event(value = R.id.tv_add, type = View.OnClickListener.class)
    private void Edit(View view) {
        // Both handler branches close this dialog, whatever the outcome of the request.
        showLodingDialog(this);
        EditData(tv_1.getText().toString(), tv_2.getText().toString(), tv_3.getText().toString(), tv_4.getText().toString());
    }

    /**
     * Written on OkHttp's callback thread before the handler is signalled, then read by the
     * handler on the main thread.
     */
    Base_Entity base_entity = null;
    /**
     * A Handler built without a Looper binds to the creating thread, here the UI thread, so UI
     * calls below are allowed. super.dispatchMessage keeps normal handleMessage delivery.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", HomeInfoEditActivity.this);

                    break;
                case 1:
                    CloseLodingDialog();
                    // resultType 0 is treated as success; any other value shows the server's
                    // message as a warning instead.
                    if (base_entity.getResultType() == 0) {
                        // Tells other listening screens to reload the edited data.
                        Intent mIntent = new Intent("updata_HomeInfoActivity");
                        sendBroadcast(mIntent);
                        alertSuccess("修改成功", HomeInfoEditActivity.this, HomeInfoEditActivity.this);
                    } else {
                        alertWaring(base_entity.getMessage(), HomeInfoEditActivity.this);
                    }
                    break;


            }
            super.dispatchMessage(msg);
        }
    };

    private void EditData(String msg1, String msg2, String msg3, String msg4) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Falls back to an empty uid when none is stored; the request is still sent.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("cid", mCookie.getShare().getString("StudentId", ""));
        builder.add("fatherName", msg1);
        builder.add("fatherMobile", msg2);
        builder.add("motherName", msg3);
        builder.add("motherMobile", msg4);
        // The token is the MD5 of uid and the same timestamp joined as text. For example, uid "42"
        // and time 1000 hash the string "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        final Request request = new Request.Builder().url("http://api.school.example/V2.2/JXAddressList/UpdateHomeInfo").post(builder.build()).build();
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
                    // A reply that parses to null is reported as a failure, like a network error.
                    handler.sendEmptyMessage(base_entity != null ? 1 : 0);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
