package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyGridView3Adapter;
import com.garlaria.knowtheschool_p.base_entity.GetSchoolClassNoticeUser_Base;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.entity.GetSchoolClassNoticeUser;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 阅读详情界面
 */
public class SchooolNoticeDetailImgActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.gc_gview)
    private MyGridView gc_gview;
    @ViewInject(R.id.gc_gview2)
    private MyGridView gc_gview2;
    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;

    private Cookie mCookie;

    ClassNoticeList dataNoticeList;


    private MyGridView3Adapter myGridView_adapter;
    private MyGridView3Adapter myGridView_adapter2;

    List<GetSchoolClassNoticeUser> mData1 = null;
    List<GetSchoolClassNoticeUser> mData2 = null;

    GetSchoolClassNoticeUser_Base my_entity = null;


    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", SchooolNoticeDetailImgActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (my_entity.getResultType() == 0) {
                        mData1 = new ArrayList<>();
                        mData2 = new ArrayList<>();
                        for (int i = 0; i < my_entity.getAppendData().size(); i++) {
                            if ("3".equals(my_entity.getAppendData().get(i).getStates()) || ("99".equals(my_entity.getAppendData().get(i).getStates())) ) {
                                mData1.add(my_entity.getAppendData().get(i));
                            } else {
                                mData2.add(my_entity.getAppendData().get(i));
                            }
                        }

                        myGridView_adapter = new MyGridView3Adapter(mData1, SchooolNoticeDetailImgActivity.this, R.layout.gv_item3);
                        gc_gview.setAdapter(myGridView_adapter);

                        tv_1.setText("已读人数（" + mData1.size() + "）人");

                        myGridView_adapter2 = new MyGridView3Adapter(mData2, SchooolNoticeDetailImgActivity.this, R.layout.gv_item4);
                        gc_gview2.setAdapter(myGridView_adapter2);

                        tv_2.setText("未读人数（" + mData2.size() + "）人");
                    } else {
                        alertWaring(my_entity.getMessage(), SchooolNoticeDetailImgActivity.this);
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoool_notice_detail_img);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        x.view().inject(this);

        name.setText("阅读详情");
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);

        mCookie = new Cookie(SchooolNoticeDetailImgActivity.this);

        dataNoticeList = (ClassNoticeList) getIntent().getSerializableExtra("dataList");


        if (NetWorkUtil.isNetworkAvailable(SchooolNoticeDetailImgActivity.this)) {
            showLodingDialog(SchooolNoticeDetailImgActivity.this);
            GetSchoolClassNoticeUser("" + dataNoticeList.getId());
        }

    }

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
		int tempnum=0;
		if(mData1 != null && mData1.size()>0){
			tempnum=mData1.size();
		}
		Intent intent = new Intent();
		intent.putExtra("members",""+tempnum);
		setResult(1, intent);
		finish();
    }

    private void GetSchoolClassNoticeUser(final String id) {
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();


        String uid = mCookie.getShare().getString("UserId", "");

        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("Id", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXNotice/GetSchoolClassNoticeUser")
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
                    my_entity = JSON.parseObject(response.body().string(), GetSchoolClassNoticeUser_Base.class);
                    handler.sendEmptyMessage(1);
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
        MobclickAgent.onPageStart("SchooolNoticeDetailImgActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchooolNoticeDetailImgActivity");
        MobclickAgent.onPause(this);
    }
}
