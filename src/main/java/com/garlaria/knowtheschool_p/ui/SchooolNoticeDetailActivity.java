/*
 * Shows one school or class notice passed in through the launching Intent, and lets some users
 * delete it or open its reader list. onCreate fills the views from the notice and posts a read
 * mark to the server. The delete dialog posts to one of two endpoints, chosen by the stored
 * LogType. OkHttp delivers every reply on a background thread, so each callback stores the parsed
 * reply in base_entity and sends a message code to the handler. The handler then updates the UI on
 * the main thread.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyGridViewBigAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.entity.ResourcesList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.untils.picture.GallaryActivity;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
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

/**
 * 公告详情界面
 */
public class SchooolNoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_teacher)
    private TextView tv_teacher;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.iv_tag)
    private ImageView iv_tag;
    @ViewInject(R.id.tv_context)
    private TextView tv_context;
    @ViewInject(R.id.gv_img)
    private MyGridView gv_img;

    @ViewInject(R.id.img_add)
    private ImageView img_add;

    /**
     * The reader-count row; when it is shown and tapped, it opens the reader list with request
     * code 777.
     */
    @ViewInject(R.id.rl_number)
    private RelativeLayout rl_number;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_num_all)
    private TextView tv_num_all;

    /**
     * A copy of the notice's attachments; the grid adapter reads its items by position.
     */
    List<ResourcesList> Resources = null;
    ClassNoticeList dataNoticeList;
    /**
     * Read from the "isclass" extra and true when the extra is absent; it picks the back label,
     * the tag icon, and whether delete and the count row appear.
     */
    private Boolean IsClass = true;//用于判断跳转过来的类型
    MyGridViewBigAdapter adapter;
    /**
     * Full image URLs (host plus path), kept in the same order as Resources so a grid position
     * opens the same image in the gallery. It stays null when there are no attachments.
     */
    List<String> bit_list = null;

    private Cookie mCookie;

    /**
     * The last parsed server reply. A callback thread writes it before sending a message, and the
     * handler reads it on the main thread.
     */
    Base_Entity base_entity = null;
    /**
     * Created during construction on the main thread, so it runs there. Code 0 is a network or
     * parse failure, and code 1 is a delete reply. Code 2, sent by the read mark, falls into
     * default and changes nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", SchooolNoticeDetailActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // ResultType 0 is treated as success: it broadcasts the
                    // "updata_SchooolNoticeActivity" action for any listener, then shows the
                    // success alert. Any other value shows the server's message instead.
                    if (base_entity.getResultType() == 0) {
                        Intent mIntent = new Intent("updata_SchooolNoticeActivity");
                        sendBroadcast(mIntent);
                        alertSuccess("删除成功", SchooolNoticeDetailActivity.this);
                        break;

                    } else {
                        alertWaring(base_entity.getMessage(), SchooolNoticeDetailActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
	/**
	 * The reader count returned by the reader list screen; it starts empty.
	 */
	String members="";
	
	
	
    /**
     * setContentView must come before inject, and inject before any view is touched. mCookie must
     * exist before JXNotice_ReadNotice reads the user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoool_notice_detail);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        x.view().inject(this);
        mCookie = new Cookie(this);

        // Expects a Serializable ClassNoticeList under "dataList"; every field shown below comes
        // from it.
        dataNoticeList = (ClassNoticeList) getIntent().getSerializableExtra("dataList");

        IsClass = getIntent().getBooleanExtra("isclass", true);

        Resources = new ArrayList<>();
        if (dataNoticeList.getResources().size() > 0) {
            Resources.addAll(dataNoticeList.getResources());
        }
        name.setText("公告详情");
        img_add.setBackgroundResource(R.drawable.img_activity_detail_one);

        if (IsClass) {
            tv_back.setText("班级公告");
            img_add.setVisibility(View.VISIBLE);
            iv_tag.setBackgroundResource(R.drawable.img_announcement_two);
        } else {
            tv_back.setText("学校公告");
            img_add.setVisibility(View.GONE);
            iv_tag.setBackgroundResource(R.drawable.school_bulletin);
        }

        tv_back.setVisibility(View.VISIBLE);

        //阅读
        JXNotice_ReadNotice("" + dataNoticeList.getId());

        tv_title.setText(dataNoticeList.getTitle());
        tv_teacher.setText(dataNoticeList.getCreateByName());
        tv_time.setText(dataNoticeList.getCreateTimeStr());
        tv_context.setText(dataNoticeList.getInfos());
        tv_num.setText(dataNoticeList.getReadCount());
        tv_num_all.setText(dataNoticeList.getAllCount());

        // The count row appears only for class notices and only when LogType is not 3. Its click
        // passes the same notice on.
        if (IsClass) {
            if (mCookie.getShare().getInt("LogType", 0) == 3) {
                rl_number.setVisibility(View.GONE);
            } else {
                rl_number.setVisibility(View.VISIBLE);
                rl_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(SchooolNoticeDetailActivity.this, SchooolNoticeDetailImgActivity.class).putExtra("dataList", dataNoticeList), 777);
                    }
                });
            }
        } else {
            rl_number.setVisibility(View.GONE);
        }

        // The grid and its click listener are set up only when attachments exist; otherwise the
        // grid is hidden and bit_list stays null.
        if (Resources.size() > 0) {
            bit_list = new ArrayList<>();
            for (int i = 0; i < Resources.size(); i++) {
                String temp = Resources.get(i).getUrlHost() + Resources.get(i).getUrl();
                bit_list.add(temp);
                Log.e("aaa", i + "  =  " + temp);
            }
            gv_img.setVisibility(View.VISIBLE);
            gv_img.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new MyGridViewBigAdapter(Resources, SchooolNoticeDetailActivity.this, R.layout.gv_item_img);
            gv_img.setAdapter(adapter);
            gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SchooolNoticeDetailActivity.this, GallaryActivity.class);
                    // Passes the whole URL list and the tapped position so the gallery can page
                    // from that image; "network" 1 goes along with them.
                    intent.putExtra("img_data", (Serializable) bit_list);
                    intent.putExtra("network", 1);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

        } else {
            gv_img.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by xUtils during inject; it closes the screen without a result.
     */
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /**
     * Confirming checks connectivity first. LogType 3 calls DeleteSchoolClassNotice, LogType 1
     * calls TeacherDeleteSchoolClassNotice, and any other value only closes the dialog, with no
     * request and no loading dialog.
     */
    @Event(value = R.id.img_add, type = View.OnClickListener.class)
    private void img_add(View view) {
        new SweetAlertDialog(SchooolNoticeDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText("是否确认删除？删除后无法恢复")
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
                        sDialog.dismiss();
                        if (NetWorkUtil.isNetworkAvailable(SchooolNoticeDetailActivity.this)) {
                            if (mCookie.getShare().getInt("LogType", 0) == 3) {
                                showLodingDialog(SchooolNoticeDetailActivity.this);
                                DeleteSchoolClassNotice("" + dataNoticeList.getId());
                            }
                            else if ( mCookie.getShare().getInt("LogType", 0)==1)
                            {
                                showLodingDialog(SchooolNoticeDetailActivity.this);
                                TeacherDeleteSchoolClassNotice(""+dataNoticeList.getId());
                            }
                        } else {
                            alertWaring("网络异常", SchooolNoticeDetailActivity.this);
                        }
                    }
                })
                .show();
    }

    /**
     * Posts uid, timestamp, Id and the token to the teacher delete endpoint. A transport failure
     * sends handler code 0, and a parsed reply sends code 1.
     */
    private void TeacherDeleteSchoolClassNotice(final String id)
    {
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", id);
        // The token is the MD5 of the uid string followed by the same millisecond time sent as
        // timestamp. For example, uid "42" at time 1000 hashes "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXNotice/TeacherDeleteSchoolClassNotice")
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
                    // If the body is not valid JSON for Base_Entity, parsing throws, and the catch
                    // turns that into code 0 instead of code 1.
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
     * 删除班级公告
     */
    private void DeleteSchoolClassNotice(final String id) {
        // Works the same way as the teacher variant; it differs only in its endpoint and in
        // sending the id as "NoticeId".
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("NoticeId", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXNotice/DeleteSchoolClassNotice")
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

    /**
     * Marks the notice as read for this user. Every outcome sends code 2, which the handler
     * ignores, yet a reply still overwrites base_entity, the same field the delete replies use.
     */
    private void JXNotice_ReadNotice(final String id) {
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid = mCookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXNotice/ReadNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
    /**
     * Only request 777 with result code 1 is handled. A returned "0" keeps the count that came
     * with the notice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777 && resultCode == 1)
        {
            members = data.getStringExtra("members");
            if(!"0".equals(members))
            {
                tv_num.setText(members);
            }
        }
    }
    /**
     * Starts Umeng page and duration tracking, paired with the calls in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchooolNoticeDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchooolNoticeDetailActivity");
        MobclickAgent.onPause(this);
    }
}
