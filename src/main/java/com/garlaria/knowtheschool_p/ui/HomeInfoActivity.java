/*
 * Loads and shows the family record for the stored user and student: child photo, name and class,
 * and both parents' names and phone numbers. GetHomeInfo posts a signed form with OkHttp, parses
 * the reply with fastjson into homeBase on the network thread, then signals the handler, which
 * closes the loading dialog and either fills the views via initData or shows a server message or a
 * busy error. A load runs at creation and on each "updata_HomeInfoActivity" broadcast, in both
 * cases only when a network is available. The add button opens HomeInfoEditActivity with the
 * current parent data.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.base_entity.HomeBase;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.DensityUtil;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
     private TextView name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.rel_center)
    private RelativeLayout rel_center;
    @ViewInject(R.id.student_head)
    private CircleImageView student_head;
    private Cookie mCookie;
    private static String TAG = "HomeInfoActivity.this";
    @ViewInject(R.id.student_name)
    private TextView student_name;
    @ViewInject(R.id.student_info)
    private TextView student_info;
    @ViewInject(R.id.dad_info)
    private TextView dad_info;
    @ViewInject(R.id.dad_name)
    private TextView dad_name;
    @ViewInject(R.id.mom_name)
    private TextView mom_name;
    @ViewInject(R.id.mom_info)
    private TextView mom_info;
    /**
     * Last parsed server reply; written on the OkHttp callback thread and read on the main thread
     * after message 1 is posted. Null until the first successful parse.
     */
    private HomeBase homeBase;
    /**
     * Routes network outcomes back to the thread that built the activity: what 0 means the request
     * or parsing failed, what 1 means homeBase holds a new reply. Other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", HomeInfoActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 counts as success; any other value shows the server's own
                    // message and leaves the views unchanged.
                    if (homeBase.getResultType() == 0) {
                        initData();
                    } else {
                        alertWaring(homeBase.getMessage(), HomeInfoActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_HomeInfoActivity")) {
                // Refreshes only while a network is available; otherwise the broadcast is dropped
                // with no retry.
                if (NetWorkUtil.isNetworkAvailable(HomeInfoActivity.this)) {
                    GetHomeInfo();
                    // Showing the dialog after the request is queued is fine: the reply is handled
                    // on this same thread, so CloseLodingDialog cannot run before this line.
                    showLodingDialog("加载更多信息..", HomeInfoActivity.this);
                }
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_info);
        // Must follow setContentView so the @ViewInject fields resolve to views in the inflated
        // layout.
        x.view().inject(this);
        mCookie = new Cookie(HomeInfoActivity.this);
        name.setText("家庭信息");
        tv_back.setText("我的");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setBackgroundResource(R.drawable.img_system_one);
        img_add.setVisibility(View.VISIBLE);
        img_back.getLayoutParams();
       img_back.setImageResource(R.drawable.img_family_two);
        if (NetWorkUtil.isNetworkAvailable(HomeInfoActivity.this)) {
            GetHomeInfo();
            showLodingDialog("加载更多信息..", HomeInfoActivity.this);
        }
        // Posted so it runs after the view is laid out, when the drawable's bounds are set;
        // rel_center is then sized to those bounds and pushed 50dp down, converted to pixels for
        // this screen's density.
        img_back.post(new Runnable() {
            @Override
            public void run() {
                Log.d("lxy", "iv_W = " + img_back.getWidth() + ", iv_H = " + img_back.getHeight());
                int dw = img_back.getDrawable().getBounds().width();
                int dh = img_back.getDrawable().getBounds().height();
                Log.d("lxy", "drawable_X = " + dw + ", drawable_Y = " + dh);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(dw,dh);
                layoutParams.topMargin= DensityUtil.dip2px(HomeInfoActivity.this,50);
                rel_center.setLayoutParams(layoutParams);
            }
        });
        registerBoradcastReceiver();
    }
     @Event(value = R.id.tv_back, type = View.OnClickListener.class)
     private void tv_back(View view){
         finish();
     }
     @Event(value = R.id.img_add, type = View.OnClickListener.class)
     private void Edit(View view){
         // Nothing to edit until a reply has been parsed; tapping before then does nothing.
         if (homeBase == null) return;
         // Extras isMessage1 to isMessage4 carry father name, father mobile, mother name and
         // mother mobile in that order, so the edit screen must read them by the same keys.
         startActivity(new Intent(HomeInfoActivity.this,HomeInfoEditActivity.class)
                 .putExtra("isMessage1",homeBase.getAppendData().getFatherName())
                 .putExtra("isMessage2",homeBase.getAppendData().getFatherMobile())
                 .putExtra("isMessage3",homeBase.getAppendData().getMotherName())
                 .putExtra("isMessage4",homeBase.getAppendData().getMotherMobile()));
     }
    private void GetHomeInfo() {
        // One timestamp feeds both the timestamp field and the token, so the two always match.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        FormEncodingBuilder builder = new FormEncodingBuilder();
        final String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("cid", mCookie.getShare().getString("StudentId", "") + "");
        // tk is the MD5 of uid followed by the timestamp digits, e.g. uid "42" at time 1000 hashes
        // "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        final Request request = new Request.Builder()
                .url("http://api.school-app.example/V2.2/JXAddressList/GetHomeInfo")
                .post(builder.build())
                .build();
        Log.e("TAG", "======http://api.school-app.example/V2.2/JXAddressList/GetHomeInfo?uid=" + uid
                + "&timestamp=" + time
                + "&cid=" + mCookie.getShare().getString("StudentId", ""));
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // If reading or parsing throws, the assignment does not happen, homeBase keeps
                    // its previous value and message 0 is sent instead.
                    homeBase = JSON.parseObject(response.body().string(), HomeBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Called only from the handler after a resultType of 0; the head image loads asynchronously
     * through the shared ImageLoader.
     */
    public void initData() {
        ImageLoader.getInstance().displayImage(homeBase.getAppendData().getChildHead(),student_head);
        student_name.setText(homeBase.getAppendData().getChildName());
        student_info.setText(homeBase.getAppendData().getSchoolClassName());
        dad_info.setText(homeBase.getAppendData().getFatherMobile());
        dad_name.setText(homeBase.getAppendData().getFatherName());
        mom_name.setText(homeBase.getAppendData().getMotherName());
        mom_info.setText(homeBase.getAppendData().getMotherMobile());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeInfoActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBoradcastReceiver in onCreate; unregistering here stops broadcasts
        // reaching a destroyed activity.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updata_HomeInfoActivity");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
