/*
 * Renames a group. The screen fills the edit box from the "name" extra and keeps the
 * "HxOwnGroupId" extra. Tapping "完成" checks the name's length, shows a loading dialog and posts
 * the new name through modifyname. The parsed reply is stored in base_entity and passed to handler
 * on the main thread. On success the screen shows a toast, returns the new name with result code
 * 110 and closes; otherwise it shows the error in a dialog.
 */
package com.garlaria.knowtheschool_p.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupNameActivity extends BaseActivity {


    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;

    @ViewInject(R.id.edt_name)
    private EditText edt_name;
    /**
     * Source of the stored UserId that is sent and signed with the request.
     */
    private Cookie cookie = null;
    private String HxOwnGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name);
        x.view().inject(this);
        cookie = new Cookie(this);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("返回");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setText("完成");
        name.setText("讨论组名称");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edt_name.setText(getIntent().getStringExtra("name"));
        HxOwnGroupId = getIntent().getStringExtra("HxOwnGroupId");
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_name.getText().clear();
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only names of 4 to 10 UTF-16 chars inclusive are sent. A 3-char or 11-char name
                // is ignored with no message shown.
                if (edt_name.getText().toString().length() < 4 || edt_name.getText().toString().length() > 10) {
                    return;
                } else {
                    // The loading dialog opened here is closed in both handler branches.
                    showLodingDialog(GroupNameActivity.this);
                    modifyname(edt_name.getText().toString(), HxOwnGroupId);
                }
            }
        });
    }

    /**
     * Uses the same signing as the other group requests, tk = MD5 of uid followed by the
     * timestamp. The reply arrives on OkHttp's thread and reaches the UI only through handler.
     */
    private void modifyname(String GroupName, String HxOwnGroupId) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = cookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("GroupName", "" + GroupName);
        builder.add("HxOwnGroupId", "" + HxOwnGroupId);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXGroup/Update")
                .post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = "";
                try {
                    str = response.body().string();
                    base_entity = JSON.parseObject(str, Base_Entity.class);
                    // A null parse result is sent as message 0, so handler case 1 only runs when
                    // base_entity is non-null.
                    handler.sendEmptyMessage(base_entity == null ? 0 : 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Written on the OkHttp thread in onResponse and read on the main thread in handler case 1.
     */
    private Base_Entity base_entity;
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog(getResources().getString(R.string.remind_to_user), GroupNameActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // resultType 0 counts as success. The caller gets the text from the edit box
                    // under "name" with result code 110.
                    if (base_entity.getResultType() == 0) {
                        Toast.makeText(GroupNameActivity.this, "名称修改成功！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("name", edt_name.getText().toString());
                        setResult(110, intent);
                        finish();
                    } else {
                        alertErrorDialog(base_entity.getMessage(), GroupNameActivity.this);
                    }
                    break;
            }
        }
    };
}
