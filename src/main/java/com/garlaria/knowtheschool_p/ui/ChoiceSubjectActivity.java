/*
 * Shows the teacher's subjects in a pull-to-refresh list and returns the one picked. The list
 * comes from a signed POST; the OkHttp callback parses the reply off the main thread and posts
 * message 0 or 1 to a Handler, which fills the list and, when isRefresh is set, stops the refresh
 * indicator. Item taps keep at most one subject selected and record its name and id in tempName
 * and tempSubjectId. The confirm button returns these with result code 1, or shows a warning when
 * nothing is picked.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.ChoiceSubjectAdapter;
import com.garlaria.knowtheschool_p.base_entity.GetMySubject_Base;
import com.garlaria.knowtheschool_p.entity.GetMySubject;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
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

public class ChoiceSubjectActivity  extends BaseActivity {
    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.name)//标题栏标题
    private TextView name;
    @ViewInject(R.id.tv_back)//标题栏返回键
    private TextView tv_back;
    @ViewInject(R.id.tv_add)//确定键
    private TextView tv_add;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by onRefresh and cleared by the Handler; it tells the Handler to end the pull indicator
     * with refreshComplete instead of resetting the footer.
     */
    private boolean isRefresh = false;//是否是刷新操作
    private ChoiceSubjectAdapter adapter=null;
    /**
     * An empty string means no subject is picked, and the confirm button checks exactly this
     * value.
     */
    private String  tempName="";
    private  Cookie     mCookie;
    /**
     * Holds the picked subject's id as text, or an empty string after a deselect.
     */
    private String   tempSubjectId;//学科id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_subject);
        x.view().inject(this);//使用xUtils框架初始化注解
        mCookie=new Cookie(this);
        //设置标题栏信息
        name.setText("选择学科");
        tv_back.setText("取消");
        tv_back.setVisibility(View.VISIBLE);
        tv_add.setText("确定");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(new View.OnClickListener() {//确定按钮
            @Override
            public void onClick(View v) {
                if ("".equals( tempName)) {
                    alertWaring("请选择学科!",ChoiceSubjectActivity.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Name",  tempName);//学科
                    intent.putExtra("SubjectId", tempSubjectId);
                    setResult(1, intent);
                    finish();
                }
            }
        });
        // The list and the request are set up only when a network is available; otherwise the
        // screen stays empty and confirm can only show the warning, since tempName stays empty.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
            showLodingDialog(this);
            GetData();
        }
    }
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    int Page = 1;
    private GetMySubject_Base my_Base = null;
    /**
     * The list that click positions index into; it is cleared and refilled on each successful
     * reply.
     */
    List<GetMySubject> dataList=null;
    /**
     * 获取老师的学科列表
     */
    private void GetData() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        // tk is the MD5 of uid followed by the millisecond timestamp as text; e.g. uid 42 at time
        // 1000 hashes "421000".
        builder.add("tk", MyMD5.MD5Encode(uid + time));//MD5加密
        Request request = new Request.Builder()
                .url("http://api.school-app.example/V2.2/School/GetMySubject")//老师学科
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so they only store my_Base and post a message for
        // the Handler.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    my_Base = JSON.parseObject(response.body().string(), GetMySubject_Base.class);
                    // A null parse result is sent as a failure, so case 1 of the Handler can read
                    // my_Base without a null check.
                    handler.sendEmptyMessage(my_Base == null ? 0 : 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    public void intRecyleView() {
        dataList=new ArrayList<>();
        adapter = new ChoiceSubjectAdapter(this);
        adapter.setDataList(dataList);
        // The LRecyclerViewAdapter wraps the subject adapter and is the one given to the view,
        // which is why both are notified after each change.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//下拉刷新样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                Page = 1;
                GetData();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {

                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                // Tapping the picked subject clears the pick; tapping another first clears every
                // flag, so at most one subject stays selected. E.g. with subject 2 picked, tapping
                // subject 5 leaves only 5 selected and sets tempSubjectId to its id as text.
                if (dataList.get(i).isSelected()){
                    dataList.get(i).setSelected(false);
                    tempName="";
                    tempSubjectId="";
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }else {
                    for (int j=0;j<dataList.size();j++){
                        dataList.get(j).setSelected(false);
                    }
                    dataList.get(i).setSelected(true);
                    tempName=dataList.get(i).getName();
                    tempSubjectId=dataList.get(i).getId()+"";
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
    }
    /**
     * Applies the same single-selection rule as the item click but notifies no adapter, so
     * redrawing is left to whoever calls it.
     */
    public void CheckBoxClick(int i) {
        if (dataList.get(i).isSelected()) {
            dataList.get(i).setSelected(false);
            tempName = "";
            tempSubjectId = "";
        } else {
            for (int j = 0; j < dataList.size(); j++) {
                dataList.get(j).setSelected(false);
            }
            dataList.get(i).setSelected(true);
            tempName = dataList.get(i).getName();
            tempSubjectId=dataList.get(i).getId()+"";
        }
    }
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    // Without refreshComplete, a failed pull would leave the refresh indicator
                    // showing.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    alertErrorDialog("服务繁忙！请稍后再试",ChoiceSubjectActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa"," case 1:");
                    if (my_Base.getResultType() == 0) {
                        // On a refresh the adapter's old rows are dropped first; dataList is
                        // replaced on every successful reply so click positions match the new
                        // data.
                        if (isRefresh) {
                            adapter.clear();
                        }
                        dataList.clear();
                        dataList.addAll(my_Base.getAppendData());
                        adapter.addAll(my_Base.getAppendData());
                        // A refresh ends with refreshComplete; the first load instead sets the
                        // footer back to its normal state.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        Log.e("aaa"," case 1:"+"size = "+ dataList.size());
                        // The wrapping adapter is notified so that the rows added to the inner
                        // adapter appear.
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        alertWaring(my_Base.getMessage(), ChoiceSubjectActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so the analytics library can
        // time this screen.
        MobclickAgent.onPageStart("ChoiceSubjectActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceSubjectActivity");
        MobclickAgent.onPause(this);
    }
}
