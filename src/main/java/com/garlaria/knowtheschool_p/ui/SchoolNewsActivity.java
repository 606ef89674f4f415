/*
 * Shows a paged, pull-to-refresh list of school news loaded from the server. intRecyleView wires
 * the list, adapter and scroll listener. Refresh, reaching the bottom of the list and tapping the
 * retry footer each call getVote with a page number, which posts a signed form request on OkHttp's
 * background thread. The response is parsed into answerBase, and a message (0 for failure, 1 for a
 * parsed reply) hands control to the handler, which updates the adapter, footer and page counter.
 * The fields Page, isRefresh, mCurrentCounter and number carry paging state between these calls,
 * and click builds detail-screen URLs from the last response.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.SchoolNewsDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.SchoolNewsBase;
import com.garlaria.knowtheschool_p.entity.SchoolNewBaseAdItems;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolNewsActivity extends BaseActivity {
    /**
     * Latest parsed server reply; written in the OkHttp callback and read by the handler, onBottom
     * and click.
     */
    private SchoolNewsBase answerBase;
    private Cookie mCookie;
    @ViewInject(R.id.lv_result)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    /**
     * Count passed to the footer helper; the handler sets it to total divided by totalPage, e.g.
     * 45 items over 3 pages gives 15, and leaves it unchanged when total is 0.
     */
    private int number = 0;
    /**
     * Page last requested; a load-more increments it before the request and a failed load-more
     * decrements it again, so a retry asks for the same page.
     */
    private int Page = 1;
    private SchoolNewsDataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Item count in the adapter after the last successful load; onBottom compares it with the
     * server total to choose between loading more and showing the end footer.
     */
    private int mCurrentCounter = 0;
    List<SchoolNewBaseAdItems> dataList = null;
    /**
     * True while a pull-to-refresh request is outstanding; tells the handler whether to clear and
     * finish the refresh or to update the footer instead.
     */
    private boolean isRefresh = false;
    /**
     * Created with the activity, so its messages run on that thread; the OkHttp callbacks only
     * store the reply and post a message, leaving every view change to this code.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Network failure or unparsable body: a refresh just stops its spinner, while a
                // load-more rolls Page back and shows the error footer, which retries through
                // mFooterClick.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", SchoolNewsActivity.this);
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    } else {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(SchoolNewsActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    CloseLodingDialog();
                    if (isRefresh) {
                        // A refresh drops the old items before the first page is appended.
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    if (answerBase.getResultType() == 0) {
                        // Page is taken from the reply so the counter matches the page the server
                        // actually returned.
                        Page = answerBase.getAppendData().getData().getPage();
                        mDataAdapter.addAll(answerBase.getAppendData().getData().getItems());
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        if (answerBase.getAppendData().getData().getTotal() != 0) {
                            number = answerBase.getAppendData().getData().getTotal() / answerBase.getAppendData().getData().getTotalPage();
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero resultType means the server declined; its message is shown
                        // and paging is undone the same way as in the failure case.
                        alertWaring(answerBase.getMessage(), SchoolNewsActivity.this);
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            Page--;
                            RecyclerViewStateUtils.setFooterViewState(SchoolNewsActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;
            }
            // Passes the message on so normal handleMessage dispatch still happens.
            super.dispatchMessage(msg);
        }
    };
    /**
     * Retry footer action: switches the footer to loading, then requests the next page only if the
     * network is available; without network the footer is left in the loading state.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(SchoolNewsActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            if (NetWorkUtil.isNetworkAvailable(SchoolNewsActivity.this)) {
                Page++;
                getVote("" + Page);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("hi school");
        name.setText("校园新闻");
        tv_back.setVisibility(View.VISIBLE);
        // The list and its listeners are set up only when the network is available at creation.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Signs the request with tk, the MD5 of uid followed by the timestamp; for uid "42" at time
     * 1000 that is the MD5 of "421000". The login type decides the extra field: type 3 sends cid
     * from StudentId, type 1 sends SchoolId, and any other type shows a warning and returns
     * without sending.
     */
    public void getVote(String curPage) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + time);
        builder.add("_curPage", "" + curPage);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            builder.add("cid", "" + mCookie.getShare().getString("StudentId", ""));
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            builder.add("SchoolId", "" + mCookie.getShare().getInt("SchoolId", 0));
        } else {
            new SweetAlertDialog(SchoolNewsActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("未知用户类型").setConfirmText("确定").show();
            // The early return ends the loading dialog and any refresh here, because no handler
            // message will follow.
            CloseLodingDialog();
            if (isRefresh) {
                isRefresh = false;
                mRecyclerView.refreshComplete();
            }
            return;
        }
        Log.e("TAG", "=====http://api.schoolapp.example/V2.2/JXNews/GetList?uid=" + uid + "&LogType=" + mCookie.getShare().getInt("SchoolId", 0) + "&_curPage=" + curPage + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                //POST
                .url("http://api.schoolapp.example/V2.2/JXNews/GetList")
                .post(builder.build())
                .build();

        //新建一个Call
        Call call = mOkHttpClient.newCall(request);
        // Callbacks run off the main thread, so they only store the parsed reply and post message
        // 0 or 1.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read into one string before parsing.
                String result = response.body().string();
                Log.e("LoginActivity", "error" + result);
                try {
                    // A parse exception is routed to message 0, the same path as a network
                    // failure.
                    answerBase = JSON.parseObject(result, SchoolNewsBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Wraps SchoolNewsDataAdapter in LRecyclerViewAdapter so the list can show refresh and footer
     * views; mDataAdapter holds the items and mLRecyclerViewAdapter is what gets notified.
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();
        mDataAdapter = new SchoolNewsDataAdapter(SchoolNewsActivity.this);
        mDataAdapter.Type(0);
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(SchoolNewsActivity.this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SchoolNewsActivity.this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging to page 1 and marks isRefresh so the handler replaces
                // rather than appends.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                showLodingDialog(SchoolNewsActivity.this);
                getVote("" + Page);
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            // Does nothing while a load is running or before any reply with data has arrived;
            // otherwise, if fewer items are shown than the server total, e.g. 20 of 45, it
            // requests the next page, else it shows the end footer.
            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {

                } else {
                    if (answerBase == null || answerBase.getAppendData() == null || answerBase.getAppendData().getData() == null) {

                    } else if (mCurrentCounter < answerBase.getAppendData().getData().getTotal()) {
                        RecyclerViewStateUtils.setFooterViewState(SchoolNewsActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page++;
                        getVote("" + Page);
                    } else {

                        RecyclerViewStateUtils.setFooterViewState(SchoolNewsActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

        });
        //设置列表项的点击事件
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Called last, once adapter, layout manager and scroll listener are all in place.
        mRecyclerView.setRefreshing(true);

    }

    /**
     * Opens the detail screen with two URLs from the last reply's base URL: a share URL carrying
     * only the Id, and a load URL that also carries uid, timestamp and tk signed as in getVote.
     * Needs answerBase from a successful load.
     */
    public void click(String id, String content) {
        Intent intent = new Intent(SchoolNewsActivity.this, NewsDetailActivity.class);
        intent.putExtra("flag", 1);
        String uid = mCookie.getShare().getString("UserId", "");
        long time = System.currentTimeMillis();
        intent.putExtra("sharecontent", content);
        intent.putExtra("shareurl", answerBase.getAppendData().getUrl() + "?Id=" + id);
        intent.putExtra("url", answerBase.getAppendData().getUrl() + "?Id=" + id + "&uid=" + uid + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so the analytics agent can time
        // the visit.
        MobclickAgent.onPageStart("SchoolNewsActivity");
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolNewsActivity");
        MobclickAgent.onPause(this);
    }
}
