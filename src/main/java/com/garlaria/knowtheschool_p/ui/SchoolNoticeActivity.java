/*
 * Shows the school notice list with an empty-state view. onCreate sets up the list and, with
 * network available, shows the loading dialog and calls GetSchoolNotice; pull-to-refresh calls it
 * again. GetSchoolNotice posts a signed form request, parses the reply into classNotice_Base on
 * OkHttp's thread and posts message 0 or 1 to the handler. The handler refills dataList and the
 * adapter together and switches between rl_null and the list. Item clicks read the tapped entry
 * from dataList by position, so it has to stay in step with the adapter.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.SchoolNoticeAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.ClassNotice_Base;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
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

public class SchoolNoticeActivity extends BaseActivity {
    private Cookie mCookie;
    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.rl_null)
    private RelativeLayout rl_null;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    protected PopupWindow popupWindow;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SchoolNoticeAdapter adapter = null;
    private boolean isRefresh = false;
    private int number = 0;
    private int mCurrentCounter = 0;
    /**
     * Starts at 1 and onRefresh only sets it back to 1, so every request asks for the first page.
     */
    int Page = 1;
    /**
     * Last parsed reply; written in the OkHttp callback and read by the handler.
     */
    private ClassNotice_Base classNotice_Base = null;
    List<ClassNoticeList> dataList = null;

    Base_Entity base_entity = null;
    /**
     * Created with the activity, so list, dialog and visibility changes run here rather than in
     * the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Failure only closes the dialog and shows the busy message; the list keeps its
                // current contents.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", SchoolNoticeActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa", " case 1:");
                    if (classNotice_Base.getResultType() == 0) {

                        // The adapter is cleared only on refresh, but dataList is rebuilt from
                        // every reply, because item clicks index into it by position.
                        if (isRefresh) {
                            adapter.clear();
                        }
                        dataList.clear();
                        dataList.addAll(classNotice_Base.getAppendData().getItems());
                        adapter.addAll(classNotice_Base.getAppendData().getItems());
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }

                        Log.e("aaa", " case 1:size = " + dataList.size());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // An empty reply hides the list and shows rl_null; any items bring the
                        // list back.
                        if (dataList.size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero resultType shows the server message and leaves the list and
                        // refresh state as they were.
                        alertWaring(classNotice_Base.getMessage(), SchoolNoticeActivity.this);
                    }

                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoool_notice);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        x.view().inject(this);
        mCookie = new Cookie(this);
        name.setText("学校公告");
        tv_back.setText("hi school");
        tv_back.setVisibility(View.VISIBLE);
        // The list setup and the first load both happen only when the network is available at
        // creation.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
            showLodingDialog(this);
            GetSchoolNotice();
        }

    }

    public void intRecyleView() {
        dataList = new ArrayList<>();
        adapter = new SchoolNoticeAdapter(SchoolNoticeActivity.this);
        adapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(SchoolNoticeActivity.this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SchoolNoticeActivity.this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the footer and marks isRefresh so the handler clears the adapter
                // before refilling it.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                Page = 1;
                GetSchoolNotice();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            // Reading the footer state leads to no action, so there is no load-more and the list
            // holds what one request returned.
            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {

                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

        });
        //设置列表项的点击事件
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {

            // Passes the tapped ClassNoticeList from dataList with isclass set to false.
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(SchoolNoticeActivity.this, SchooolNoticeDetailActivity.class).
                        putExtra("dataList", dataList.get(position)).putExtra("isclass", false));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * xUtils binds this method to clicks on tv_back during the inject call in onCreate.
     */
    @Event(value = R.id.tv_back)
    private void tv_back(View v) {
        finish();
    }

    /**
     * Posts uid, timestamp, page, userTypeId from LogType, and tk, the MD5 of uid followed by the
     * timestamp; cid from StudentId is added only for login type 3. Unlike the news request, other
     * types are still sent.
     */
    private void GetSchoolNotice() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("_curPage", "" + Page);
        builder.add("userTypeId", "" + mCookie.getShare().getInt("LogType", 0));
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            builder.add("cid", mCookie.getShare().getString("StudentId", ""));
        }
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                //POST
                .url("http://api.schoolapp.example/V2.2/JXNotice/GetSchoolNotice")
                .post(builder.build())
                .build();

        //新建一个Call
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            // A reply that cannot be read or parsed goes to message 0, like a network failure.
            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    classNotice_Base = JSON.parseObject(response.body().string(), ClassNotice_Base.class);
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
        // Page start and end are paired in onResume and onPause so the analytics agent can time
        // the visit.
        MobclickAgent.onPageStart("SchoolNoticeActivity");
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolNoticeActivity");
        MobclickAgent.onPause(this);
    }
}
