/*
 * Shows a paged list of messages fetched from a server, with pull-to-refresh, load-more at the
 * bottom, and item clicks that open a detail screen chosen by each item's type code. onCreate
 * binds the views and calls intRecyleView to build the list. It then calls GetData for the first
 * page. GetData posts a signed form request on an OkHttp background thread, parses the JSON reply
 * and sends message 1 (result) or 0 (failure) to handler. handler runs on the main thread and
 * appends or replaces items, updates the counters and footer, and toggles the empty view. The
 * fields Page, isRefresh, mCurrentCounter, myBase and dataList are shared between the scroll
 * callbacks, the handler and resetLoadState.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.garlaria.knowtheschool_p.adapter.SystemMessageAdapter;
import com.garlaria.knowtheschool_p.base_entity.JXNewsGetListBase;
import com.garlaria.knowtheschool_p.entity.BackSchoolMsg;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.entity.JXNewsList;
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

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
    /**
     * Given a background image in onCreate but then hidden, so it never shows on this screen.
     */
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;
    /**
     * Wraps adapter for LRecyclerView; item click listeners are registered on this wrapper, not on
     * adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by onRefresh; tells the handler to drop old items before appending and to end the
     * pull-to-refresh animation instead of resetting the footer.
     */
    private boolean isRefresh = false;//是否刷新
    private SystemMessageAdapter adapter = null;
    /**
     * Number of items now in the adapter; onBottom compares it with the server's total to decide
     * between loading more and showing the end footer.
     */
    private int mCurrentCounter = 0;//已加载数量
    @ViewInject(R.id.rl_null)
    private RelativeLayout rl_null;
    private Cookie mCookie;
    /**
     * Per-page item count passed to every footer state call; it stays 0 until a successful reply
     * with a nonzero total.
     */
    private int number = 0;
    //加载更多
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(SystemMessageActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            if (NetWorkUtil.isNetworkAvailable(SystemMessageActivity.this)) {
                Page++;
                GetData(Page);
            }
        }
    };

    /**
     * GetData reads mCookie, so the cookie must exist before the first request. Without a network,
     * the list is never set up and nothing is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // View injection must run before the text and visibility calls below, or those fields are
        // still null.
        x.view().inject(SystemMessageActivity.this);
        mCookie = new Cookie(SystemMessageActivity.this);
        name.setText("应用消息");
        tv_back.setText("消息");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setBackgroundResource(R.drawable.img_system_one);
        img_add.setVisibility(View.GONE);
        if (NetWorkUtil.isNetworkAvailable(SystemMessageActivity.this)) {
            intRecyleView();
            showLodingDialog(SystemMessageActivity.this);
            GetData(Page);
        }
    }


    /**
     * Bound by xUtils to the back text; it closes the screen.
     */
    @Event(value = {R.id.tv_back}, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /**
     * Creates dataList, which the handler and click listener both dereference, so this must run
     * before any reply arrives.
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();
        adapter = new SystemMessageAdapter(this);
        adapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1; the footer is reset so a previous TheEnd
                // state does not block later load-more.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                Page = 1;
                GetData(Page);
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {
            }


            @Override
            public void onBottom() {
                // Skips the call while a page is already loading, so one scroll to the bottom does
                // not fire duplicate requests.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // Before the first successful reply there is no total to compare with, so bottom
                // events are ignored.
                if (myBase == null || myBase.getAppendData() == null) {
                    return;
                }
                // Example: total 45 with 20 items loaded gives 20 < 45, so the next page is
                // requested; with 45 loaded, the footer shows TheEnd.
                if (mCurrentCounter < myBase.getAppendData().getTotal()) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(SystemMessageActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                    Page++;
                    GetData(Page);
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(SystemMessageActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });

        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Routes by the item's type string. Codes not matched below, including "90", do
                // nothing on click.
                if ("10".equals(dataList.get(position).getTypes()) || "11".equals(dataList.get(position).getTypes()) || "12".equals(dataList.get(position).getTypes()) || "19".equals(dataList.get(position).getTypes())) {
                    startActivity(new Intent(SystemMessageActivity.this, GarlariaDetailActivity.class).putExtra("id", dataList.get(position).getTypeId()));
                } else if ("20".equals(dataList.get(position).getTypes()) || "21".equals(dataList.get(position).getTypes())) {//投票调查
                    startActivity(new Intent(SystemMessageActivity.this, VoteIngActivity.class).putExtra("voteid", dataList.get(position).getTypeId()));
                } else if ("30".equals(dataList.get(position).getTypes())) {//作业详情
                    startActivity(new Intent(SystemMessageActivity.this, HomeworkDetailActivity.class).putExtra("isMessage", true).putExtra("id", dataList.get(position).getTypeId()));
                } else if ("40".equals(dataList.get(position).getTypes())) {//日历
                    // Only login types 3 and 1 open the calendar; any other value leaves the click
                    // without effect.
                    if (mCookie.getShare().getInt("LogType", 0) == 3) {
                        startActivity(new Intent(SystemMessageActivity.this, CalendarActivity.class).putExtra("isTeacherSearch", false));
                    } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                        // typeId must be numeric here, or Integer.parseInt throws
                        // NumberFormatException.
                        startActivity(new Intent(SystemMessageActivity.this, CalendarActivity.class).putExtra("isTeacherSearch", true).putExtra("cid", Integer.parseInt(dataList.get(position).getTypeId())));
                    }
                } else if ("50".equals(dataList.get(position).getTypes())) {//班级公告
                    // An empty dataJson skips navigation because there is no notice to parse.
                    if (!"".equals(dataList.get(position).getDataJson())) {
                        ClassNoticeList tempList = JSON.parseObject(dataList.get(position).getDataJson(), ClassNoticeList.class);
                        startActivity(new Intent(SystemMessageActivity.this, SchooolNoticeDetailActivity.class).putExtra("dataList", tempList).putExtra("isclass", true));
                    }
                } else if ("60".equals(dataList.get(position).getTypes())) {//学校公告
                    if (!"".equals(dataList.get(position).getDataJson())) {
                        ClassNoticeList tempList = JSON.parseObject(dataList.get(position).getDataJson(), ClassNoticeList.class);
                        startActivity(new Intent(SystemMessageActivity.this, SchooolNoticeDetailActivity.class).putExtra("dataList", tempList).putExtra("isclass", false));
                    }
                } else if ("70".equals(dataList.get(position).getTypes()) || "79".equals(dataList.get(position).getTypes())) {//开学通知
                    if (!"".equals(dataList.get(position).getDataJson())) {
                        BackSchoolMsg tempList = JSON.parseObject(dataList.get(position).getDataJson(), BackSchoolMsg.class);
                        // The same detail screen serves both codes; isBackSchool is true for "70"
                        // and false for "79".
                        startActivity(new Intent(SystemMessageActivity.this, BackSchoolMessageDetailActivity.class).putExtra("dataList", tempList).putExtra("isBackSchool", "70".equals(dataList.get(position).getTypes())));
                    }
                } else if ("90".equals(dataList.get(position).getTypes())) {

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Current page number. Callers advance it before a request, the handler overwrites it with the
     * page the server reports, and resetLoadState rolls it back on failure.
     */
    int Page = 1;
    /**
     * Last parsed reply; onBottom reads its total.
     */
    private JXNewsGetListBase myBase = null;
    List<JXNewsList> dataList = null;
    List<ClassNoticeList> mClassNoticeList = null;
    /**
     * Message 0 means a network or parse failure. Message 1 carries a parsed JXNewsGetListBase in
     * obj.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloseLodingDialog();
                    resetLoadState();
                    alertErrorDialog("Error", SystemMessageActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa", " case 1:");
                    myBase = (JXNewsGetListBase) msg.obj;
                    // Clearing happens before the result type is checked, so a refresh answered
                    // with a nonzero result type leaves the list empty.
                    if (isRefresh) {
                        dataList.clear();
                        adapter.clear();
                        mCurrentCounter = 0;
                    }
                    if (myBase.getResultType() == 0) {
                        // The page the server reports replaces the local value, keeping later
                        // increments in step with it.
                        Page = myBase.getAppendData().getPage();
                        dataList.addAll(myBase.getAppendData().getItems());
                        adapter.addAll(myBase.getAppendData().getItems());
                        // The loaded count is taken from the adapter's list after appending, which
                        // is the value onBottom compares with the total.
                        mCurrentCounter = adapter.getDataList().size();
                        if (myBase.getAppendData().getTotal() != 0) {
                            // Example: total 45 over 3 pages gives 15 per page. Integer division
                            // truncates, so 46 over 4 gives 11.
                            number = myBase.getAppendData().getTotal() / myBase.getAppendData().getTotalPage();
                        }
                        // A refresh ends the header animation; a load-more returns the footer to
                        // Normal so onBottom can fire again.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // With no items, the empty-state layout replaces the list.
                        if (dataList.size() == 0) {
                            rl_null.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            rl_null.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A nonzero result type is treated like a failure for paging, then the
                        // server's message is shown.
                        resetLoadState();
                        alertWaring(myBase.getMessage(), SystemMessageActivity.this);
                    }
                    break;
            }
            // Passes the message on to the default dispatch after the switch.
            super.dispatchMessage(msg);
        }
    };

    /**
     * Undoes the state a failed request left behind. Example: a failed load of page 3 drops Page
     * to 2, so the next bottom event requests 3 again; page 1 is never decremented.
     */
    private void resetLoadState() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete();
        } else {
            if (Page > 1) {
                Page--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    }

    /**
     * 查找校讯通信息
     *
     * @param Page 页码
     */
    private void GetData(int Page) {
        // The same timestamp goes into the form and into tk, the MD5 of uid followed by timestamp,
        // so both must come from this one value.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Missing preferences default to empty strings, which are still sent as form fields.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", Page + "");
        builder.add("cid", mCookie.getShare().getString("StudentId", ""));
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.
                Builder()
                .url("http://api.example/V2.2/JXNewsCenter/GetList")
                .post(builder.build())
                .build();
        Log.e("aaa", "http://api.example/V2.2/JXNewsCenter/GetList" + "?uid=" + uid + "&_curPage=" + Page + "&cid=" + mCookie.getShare().getString("StudentId", "") + "&timestamp=" + time);
        Call call = mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so all UI work is handed to handler.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any body that fails to read or parse, including one from an error status,
                    // ends up as message 0.
                    JXNewsGetListBase base = JSON.parseObject(response.body().string(), JXNewsGetListBase.class);
                    handler.sendMessage(handler.obtainMessage(1, base));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }


    /**
     * Starts the analytics page timer named after this screen; onPause ends it with the same name,
     * so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SystemMessageActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemMessageActivity");
        MobclickAgent.onPause(this);
    }


}
