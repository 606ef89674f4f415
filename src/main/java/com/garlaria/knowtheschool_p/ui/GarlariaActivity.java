/*
 * Shows a paged, pull-to-refresh list of activities, either public ones or the user's own, and
 * lets users open, add or delete them. getVote and delete post a signed form with OkHttp in the
 * background and report back by sending message 0, 1 or 5 to the handler, which applies the parsed
 * result on the main thread. The handler shares Page, isRefresh, mCurrentCounter, number and
 * IsValid with the tab listeners, the scroll listener, the footer retry and the broadcast
 * receiver. Each full reload sets isRefresh, zeroes mCurrentCounter and resets Page to 1 before
 * calling getVote. A broadcast with this screen's action starts the same reload.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.garlaria.knowtheschool_p.adapter.ActivityDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.JXActivity;
import com.garlaria.knowtheschool_p.base_entity.JXActivityBase;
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

/**
 * 简述：活动专区列表界面
 */
public class GarlariaActivity extends BaseActivity {

    /**
     * Public-activities tab; its text and underline view are recoloured together with the
     * my-activities tab so that only one looks selected.
     */
    @ViewInject(R.id.vote_rel)
    private RelativeLayout vote_rel;
    @ViewInject(R.id.vote_txt)
    private TextView vote_txt;
    @ViewInject(R.id.vote_view)
    private View vote_view;
    /**
     * Tab for activities the user created; tapping it sets IsValid to 1 and reloads from page 1.
     */
    @ViewInject(R.id.vote_my_rel)
    private RelativeLayout vote_my_rel;
    @ViewInject(R.id.vote_my_tex)
    private TextView vote_my_tex;
    @ViewInject(R.id.vote_my_view)
    private View vote_my_view;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;//返回按钮
    @ViewInject(R.id.img_add)
    private ImageView img_add;//添加按钮
    @ViewInject(R.id.name)
    private TextView name;//标题
    @ViewInject(R.id.lv_data)
    private LRecyclerView mRecyclerView;//数据展示列表

    private PopupWindow popupWindow;
    /**
     * Its stored values give LogType, which decides whether the add button shows, and UserId,
     * which is sent and hashed into every request.
     */
    private Cookie mCookie;//缓存

    /**
     * Written by the delete callback on a network thread and read in handler case 5.
     */
    private Base_Entity base_entity_delete;//实体封装对象
    /**
     * Set by the list callback just before message 1 is sent; onBottom also tests it for null, so
     * paging waits for the first response.
     */
    private JXActivityBase answerBase;//活动列表实体封装

    /**
     * Sent as the IsValid form field, so the selected tab decides which list the server returns.
     */
    private int IsValid = 0;//是否是我创建的（0公开活动，1我创建的）
    /**
     * Set in handler case 1 as total divided by totalPage and passed to the footer state calls;
     * with 45 items over 5 pages it is 9, and integer division makes 44 over 5 give 8.
     */
    private int number = 0;//显示多少条数据量
    /**
     * Page last requested; a successful response overwrites it with the server's page, and a
     * failed load-more steps it back by one.
     */
    private int Page = 1;

    private ActivityDataAdapter mDataAdapter = null;//数据填充器
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Number of items the adapter holds after a successful load; onBottom compares it with the
     * server total to decide whether more pages exist.
     */
    private int mCurrentCounter = 0;//数据源数量

    List<JXActivity> dataList = null;//数据集合

    /**
     * Tells the handler whether the pending response replaces the list (pull, tab switch,
     * broadcast, after a delete) or appends a page.
     */
    private boolean isRefresh = false;//是否是下拉刷新

    /**
     * Created on the activity's thread, so messages sent from the OkHttp callbacks are handled
     * here, where views may be touched.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Network failure or unreadable body: ends any refresh animation so the header
                // stops spinning, then shows an error dialog.
                case 0://失败
                    CloseLodingDialog();
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    alertErrorDialog("服务繁忙！请稍后再试",GarlariaActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    if (isRefresh){
                        // A refresh replaces the list, so old items are dropped before the new
                        // page is added.
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    // ResultType 0 marks success; any other value comes with a message that is
                    // shown to the user.
                    if (answerBase.getResultType() == 0) {
                        Page = answerBase.getAppendData().getPage();
                        mDataAdapter.addAll(answerBase.getAppendData().getItems());
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        if (answerBase.getAppendData().getTotal() != 0) {
                            // Only computed when the total is nonzero, so an empty result keeps
                            // the previous value.
                            number = answerBase.getAppendData().getTotal() / answerBase.getAppendData().getTotalPage();
                        }
                        if (isRefresh){
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }else {
                            // After a load-more the footer goes back from Loading to Normal so
                            // onBottom can start the next page.
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        alertWaring(answerBase.getMessage(),GarlariaActivity.this);
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }else {
                            // Steps back the page that was just requested: if asking for page 3
                            // failed, Page returns to 2 and the footer retry adds one to ask for
                            // page 3 again.
                            Page = Page - 1;
                            //显示加载失败，可点击底部重试
                            RecyclerViewStateUtils.setFooterViewState(GarlariaActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;
                case 5://删除
                    // A successful delete reloads the current tab from page 1 so the removed item
                    // disappears; a failure only shows the server message.
                    if (base_entity_delete.getResultType() == 0) {
                        isRefresh = true;
                        mCurrentCounter = 0;
                        Page = 1;
                        showLodingDialog(GarlariaActivity.this);
                        getVote(Page + "", IsValid + "");
                    } else {
                        alertWaring(base_entity_delete.getMessage(),GarlariaActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    //点击底部重新加载
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The footer is set to Loading first so onBottom ignores scrolling while the retried
            // page is fetched.
            RecyclerViewStateUtils.setFooterViewState(GarlariaActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page = Page + 1;
            getVote(Page + "", IsValid + "");
        }
    };

    //接收此通知后刷新界面
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the current tab from page 1 when this screen's action arrives, using the
            // same steps as a pull to refresh.
            if (intent.getAction().equals("com.pahtent.knowtheschool_p.ui.GarlariaActivity")) {
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                showLodingDialog(GarlariaActivity.this);
                getVote(Page + "", IsValid + "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garlaria);
        x.view().inject(this);
        mCookie = new Cookie(GarlariaActivity.this);
        tv_back.setText("hi school");
        name.setText("活动专区");
        tv_back.setVisibility(View.VISIBLE);
        //用户类型为3时，不显示添加按钮
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            // LogType 3 hides the add button; LogType 1 shows it.
            img_add.setVisibility(View.GONE);
        //用户类型为1时，显示添加按钮
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            img_add.setVisibility(View.VISIBLE);
        } else {//其他提示
            // Any other LogType, including an unset value read as 0, shows a warning and returns
            // before the listeners, the receiver and the list are set up; the receiver field is
            // cleared so onDestroy does not unregister a receiver that was never registered.
            SweetAlertDialog mDialog = new SweetAlertDialog(GarlariaActivity.this, SweetAlertDialog.WARNING_TYPE);
            mDialog.setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
            mBroadcastReceiver = null;
            return;
        }
        //添加活动
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GarlariaActivity.this, AddJxActivity.class));
            }
        });

        //切换到我创建的活动
        vote_my_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter exists only if a network was available at creation; without it the
                // tab does nothing.
                if (mDataAdapter == null) {
                    return;
                }
                // IsValid 1 asks the server for the user's own activities, and Type(1) tells the
                // adapter which tab it is rendering.
                IsValid = 1;
                mDataAdapter.Type(1);
                vote_my_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_txt.setTextColor(getResources().getColor(R.color.black_deep));
                vote_view.setBackgroundColor(getResources().getColor(R.color.white));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));

                showLodingDialog(GarlariaActivity.this);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                // Empties the adapter's list before the new tab's first page arrives; handler case
                // 1 clears it again and notifies the view.
                mDataAdapter.getDataList().clear();
                getVote(Page + "", IsValid + "");
            }
        });

        //切换到公开活动
        vote_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDataAdapter == null) {
                    return;
                }
                // Back to public activities: IsValid 0 and adapter type 0, with the colours of the
                // two tabs swapped.
                IsValid = 0;
                mDataAdapter.Type(0);
                vote_my_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_txt.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.white));

                showLodingDialog(GarlariaActivity.this);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                mDataAdapter.getDataList().clear();
                getVote(Page + "", IsValid + "");
            }
        });

        //初始化广播
        registerBoradcastReceiver();
        // The list and its first load are set up only when a network is available at creation;
        // otherwise mDataAdapter stays null and the tab listeners return early.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GarlariaActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GarlariaActivity");
        MobclickAgent.onPause(this);
    }

    //请求数据
    public void getVote(String curPage, String IsValid) {
        // The same time reading is sent as timestamp and hashed with the user id into tk, so the
        // two fields always match within one request.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", curPage + "");
        builder.add("IsValid", IsValid + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXActivity/GetList?uid=" + uid + "&IsValid=" + IsValid + "&_curPage=" + curPage + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXActivity/GetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread; both callbacks only report back through
        // the handler, which does all view work.
        call.enqueue(new Callback() {
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            public void onResponse(Response response) throws IOException {
                try {
                    // Any exception while reading or parsing the body, such as a body that is not
                    // JSON, becomes message 0 so the screen leaves its loading state.
                    answerBase = JSON.parseObject(response.body().string(), JXActivityBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);

                }
            }
        });
    }

    //初始化列表
    public void intRecyleView() {
        dataList = new ArrayList<>();
        mDataAdapter = new ActivityDataAdapter(this);
        // Starts on the public tab, matching the initial IsValid of 0.
        mDataAdapter.Type(0);
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A pull first resets the footer so that an earlier TheEnd or error footer is
                // cleared before the list is replaced.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                showLodingDialog(GarlariaActivity.this);
                getVote(Page + "", IsValid + "");
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Does nothing while a page is already loading, or before any response exists,
                // since answerBase supplies the total.
                if (state != LoadingFooter.State.Loading && answerBase != null) {
                    // More pages remain while the adapter holds fewer items than the server total:
                    // with 20 of 45 loaded, Page goes from 2 to 3 and that page is requested; at
                    // 45 of 45 the footer shows the end state.
                    if (mCurrentCounter < answerBase.getAppendData().getTotal()) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(GarlariaActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page = Page + 1;
                        getVote(Page + "", IsValid + "");
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(GarlariaActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });
        //查看活动详情
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(GarlariaActivity.this, GarlariaDetailActivity.class);
                // The position indexes the adapter's own list, and the activity id is passed as a
                // string extra named id.
                intent.putExtra("id", ((JXActivity) mDataAdapter.getDataList().get(i)).getId() + "");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
        // Puts the list into its refreshing state; no direct getVote call follows, so the first
        // page comes through the refresh path.
        mRecyclerView.setRefreshing(true);
    }

    //删除活动
    public void delete(String id) {
        // Signed the same way as getVote: tk is the hash of the user id followed by this
        // timestamp.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXActivity/DeleteNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            public void onResponse(Response response) throws IOException {
                // The parsed result is read in handler case 5, which reloads the list on success.
                base_entity_delete = JSON.parseObject(response.body().string(), Base_Entity.class);
                handler.sendEmptyMessage(5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is null only when onCreate stopped on an unknown user type before
        // registering it.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    //注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Must match the action tested in onReceive, or broadcasts will not reload the list.
        myIntentFilter.addAction("com.pahtent.knowtheschool_p.ui.GarlariaActivity");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
