/*
 * Shows a paged, pull-to-refresh list of class notices and lets the user open or delete one. The
 * stored LogType picks the endpoints: 3 uses the school list and delete calls, 1 uses the teacher
 * ones and keeps the add button visible, and any other value fetches nothing. Each request runs on
 * an OkHttp background thread and posts a Message to handler, which updates dataList, the adapter,
 * the empty placeholder and the refresh or footer state on the main thread. Page, isRefresh and
 * classNotice_Base are shared by the scroll listener, the broadcast receiver and the handler, so
 * callers set Page and isRefresh before sending a request.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SchooolNoticeActivity extends BaseActivity {
    /**
     * Publish button; onCreate shows it for LogType 1 and hides it for LogType 3.
     */
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;


    /**
     * The wrapper adds the pull-refresh header and the loading footer around the notice adapter;
     * list changes are announced through it, not through the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SchoolNoticeAdapter adapter = null;

    /**
     * True while a page-1 reload is pending; the handler then clears both lists before adding
     * items and ends the refresh animation instead of resetting the footer.
     */
    private boolean isRefresh = false;
    private int number = 0;
    private int mCurrentCounter = 0;

    /**
     * One-based page sent as _curPage. onBottom raises it before the request and resetLoadState
     * lowers it again if that load fails, e.g. 2 becomes 3 on scroll and returns to 2 on error.
     */
    int Page = 1;

    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.rl_null)
    private RelativeLayout rl_null;

    /**
     * Last list response; onBottom reads its total page count from here, and while it is still
     * null no load-more is started.
     */
    private ClassNotice_Base classNotice_Base = null;
    private ClassNotice_Base classNotice_Base2 = null;

    /**
     * Holds the same items in the same order as the adapter, since the handler fills both
     * together, so a row position indexes straight into it for the detail screen and for delete.
     */
    List<ClassNoticeList> dataList = null;

    //提示弹出框
    protected PopupWindow popupWindow;

    private Cookie mCookie;

    //Handler处理
    Base_Entity base_entity = null;
    /**
     * Created on the main thread, so dispatchMessage runs there even though the OkHttp callbacks
     * post from a background thread. Codes: 0 network or parse failure, 1 teacher list, 2 school
     * list, 3 teacher delete, 4 delete.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //服务器连接错误
                    CloseLodingDialog();
                    // Undo the pending refresh or page increment so the footer does not stay in
                    // Loading and Page does not skip a page.
                    alertErrorDialog("服务繁忙！请稍后再试", SchooolNoticeActivity.this);
                    resetLoadState();
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa", " case 1:");
                    classNotice_Base = (ClassNotice_Base) msg.obj;
                    //处理请求校园公告信息的请求结果
                    if (classNotice_Base.getResultType() == 0) {
                        // A refresh replaces the list with the new page; otherwise the page is
                        // appended, e.g. 10 new items after 10 shown gives 20.
                        if (isRefresh) {
                            adapter.clear();
                            dataList.clear();
                        }
                        dataList.addAll(classNotice_Base.getAppendData().getItems());

                        adapter.addAll(classNotice_Base.getAppendData().getItems());

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            // Returning the footer from Loading to Normal is what lets onBottom
                            // request the next page.
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        Log.e("aaa", " case 1:size = " + dataList.size());
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                        // Show the empty placeholder instead of the list when no notices remain,
                        // for example after the last one is deleted.
                        if (dataList.size()==0){
                            rl_null.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }else {
                            rl_null.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The server reported a failure: show its message and undo the refresh or
                        // the page increment.
                        alertWaring(classNotice_Base.getMessage(), SchooolNoticeActivity.this);
                        resetLoadState();
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    Log.e("aaa", " case 2:");
                    classNotice_Base = (ClassNotice_Base) msg.obj;
                    //处理班级公告列表的请求结果
                    if (classNotice_Base.getResultType() == 0) {
                        // Same handling as case 1, for the list fetched by GetSchoolClassNotice.
                        if (isRefresh) {
                            adapter.clear();
                            dataList.clear();
                        }
                        dataList.addAll(classNotice_Base.getAppendData().getItems());

                        adapter.addAll(classNotice_Base.getAppendData().getItems());

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }

                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        if (dataList.size()==0){
                            rl_null.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }else {
                            rl_null.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        alertWaring(classNotice_Base.getMessage(), SchooolNoticeActivity.this);
                        resetLoadState();
                    }
                    break;
                case 3:
                    //处理删除校园公告的结果
                    if (base_entity.getResultType() == 0) {

                        // Deletion succeeded: reload from page 1 as a refresh so the removed item
                        // disappears. The loading dialog stays open until that list result closes
                        // it.
                        isRefresh = true;
                        Page = 1;
                        GetTeacherSchoolClassNotice();
                    } else {
                        // Delete rejected: only the warning is shown and the dialog closed; the
                        // list is left as it was.
                        alertWaring(base_entity.getMessage(), SchooolNoticeActivity.this);
                        CloseLodingDialog();
                    }
                    break;
                case 4:
                    //处理删除校园公告的结果
                    if (base_entity.getResultType() == 0) {
                        // Same reload after the other delete call, using the matching list
                        // endpoint.
                        isRefresh = true;
                        Page = 1;
                        GetSchoolClassNotice();
                    } else {
                        alertWaring(base_entity.getMessage(), SchooolNoticeActivity.this);
                        CloseLodingDialog();
                    }
                    break;
            }
            // Passes the message on to the base Handler after the switch has handled it.
            super.dispatchMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoool_notice);
        LYJApplication application = (LYJApplication) getApplication();
        application.addActivity(this);
        // Binds the @ViewInject fields and @Event handlers; it must run before any of those views
        // are used below.
        x.view().inject(this);

        //得到cookie
        mCookie = new Cookie(SchooolNoticeActivity.this);
        name.setText("班级公告");
        tv_back.setText("hi school");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setBackgroundResource(R.drawable.img_announcement_list_three);
        img_add.setVisibility(View.VISIBLE);

        //初始化recycleView
        intRecyleView();
        //服务器端请求信息（如果网络正常）
        if (NetWorkUtil.isNetworkAvailable(this)) {
            //请求数据
            if (mCookie.getShare().getInt("LogType", 0) == 3) {
                img_add.setVisibility(View.GONE);
                //弹出数据加载框
                showLodingDialog(SchooolNoticeActivity.this);
                GetSchoolClassNotice();
                Log.e("aaa", "LogType =3 GetSchoolClassNotice");

            } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                img_add.setVisibility(View.VISIBLE);
                //弹出数据加载框
                showLodingDialog(SchooolNoticeActivity.this);
                GetTeacherSchoolClassNotice();
                Log.e("aaa", "LogType =1  GetTeacherSchoolClassNotice(");
            }

        }

        //注册广播
        registerBoradcastReceiver();

    }

    //初始化recyleView
    public void intRecyleView() {
        // Must run before any request is sent, because the handler writes to dataList, adapter and
        // mLRecyclerViewAdapter.
        dataList = new ArrayList<>();
        adapter = new SchoolNoticeAdapter(this);
        adapter.setDataList(dataList);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh: put the footer back to Normal and reload page 1 for the current
                // LogType.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                Page = 1;
                if (mCookie.getShare().getInt("LogType", 0) == 3) {
                    GetSchoolClassNotice();
                } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                    GetTeacherSchoolClassNotice();
                }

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

                // Skip while a page load is in flight or before a list response with page data has
                // arrived, since the total page count comes from that response.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading || classNotice_Base == null || classNotice_Base.getAppendData() == null) {
                    return;
                }
                if (mCookie.getShare().getInt("LogType", 0) == 3) {
                    // Load more only while pages remain: with Page 2 and totalPage 3 it requests
                    // page 3; at Page 3 it shows the end footer instead.
                    if (Page < classNotice_Base.getAppendData().getTotalPage()) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(SchooolNoticeActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page++;
                        GetSchoolClassNotice();

                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(SchooolNoticeActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                    // Same paging rule for the teacher list.
                    if (Page < classNotice_Base.getAppendData().getTotalPage()) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(SchooolNoticeActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page++;
                        GetTeacherSchoolClassNotice();

                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(SchooolNoticeActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                }

            }
        });


        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {

            // Opens the detail screen with the tapped notice as the dataList extra, using request
            // code 101.
            @Override
            public void onItemClick(final View view, final int position) {
                //弹出公告的详情页面
                startActivityForResult(new Intent(SchooolNoticeActivity.this, SchooolNoticeDetailActivity.class).putExtra("dataList", dataList.get(position)), 101);
            }

            // Shows a delete popup beside the pressed row; touching it deletes that row's notice.
            @Override
            public void onItemLongClick(View view, final int position) {
                //弹出删除对话框
                View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_del, null, false);
                //自动调整大小
                //参数二：popupWindow的宽度
                //参数三：popupWindow的高度
                popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                final LinearLayout ll_1 = (LinearLayout) popupWindow_view.findViewById(R.id.ll_1);

                //点击空白处耗时失去
                popupWindow.setFocusable(true);

                int popupHeight = popupWindow_view.getMeasuredHeight();    //获取测量后的高度
                int popupWidth = popupWindow_view.getMeasuredWidth();    //  获取测量后的宽度

                int[] scr = new int[2];
                view.getLocationOnScreen(scr);


                int[] location = new int[2];
                view.getLocationInWindow(location); //获取控件本身在窗口中的位置
                Log.e("TAG", "点击的item的高度:" + popupWindow.getHeight() + "x值:" + location[0] + "y值" + location[1]);

                // The first row hangs the popup below its ll_m view; other rows place it with top
                // gravity at the row's window y minus 125, and each case sets its own background.
                if (position == 0) {
                    popupWindow.showAsDropDown(view.findViewById(R.id.ll_m), 300, 0);
                    ll_1.setBackgroundResource(R.drawable.img_announcement_list_four);
                } else {
                    popupWindow.showAtLocation(view, Gravity.TOP, 300, location[1] - 125);
                    ll_1.setBackgroundResource(R.drawable.img_announcement_list_two);
                }


                //删除
                popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the popup dismisses it and sends the delete that matches
                        // LogType. The loading dialog shows until the handler reloads the list or
                        // reports the error.
                        popupWindow.dismiss();
                        if (mCookie.getShare().getInt("LogType", 0) == 3) {
                            //删除通知
                            //弹出数据加载框
                            showLodingDialog(SchooolNoticeActivity.this);
                            DeleteSchoolClassNotice(dataList.get(position).getId() + "");
                        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                            showLodingDialog(SchooolNoticeActivity.this);
                            TeacherDeleteSchoolClassNotice(dataList.get(position).getId() + "");
                        }

                        // Returning false leaves the touch unconsumed.
                        return false;
                    }
                });
            }
        });

    }


    //重置刷新和加载状态
    private void resetLoadState() {
        // Undoes whichever load was pending: it ends a refresh, or after a failed load-more it
        // steps Page back so the same page is requested next time.
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete();
        } else if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
            Page--;
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    }

    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        //关闭当前页面
        finish();

    }

    @Event(value = R.id.img_add, type = View.OnClickListener.class)
    private void img_add(View view) {
        //教师端消息发布按钮
        startActivity(new Intent(this, SchoolNoticeAddActivity.class));
    }

    //删除公告
    private void TeacherDeleteSchoolClassNotice(String id) {
        // tk is the MD5 of uid followed by the millisecond time, e.g. uid 42 at time 1000 hashes
        // "421000". The same time goes in the timestamp field.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://schoolapi.example/V2.2/JXNotice/TeacherDeleteSchoolClassNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The reply arrives on a background thread, so results go through handler. A transport
        // failure and an unparseable body both become message 0.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The parsed result is kept in base_entity, not in the message, and case 3
                    // reads it from there.
                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    //删除公告
    private void DeleteSchoolClassNotice(String id) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // This endpoint takes the notice id as NoticeId; the teacher delete sends it as Id.
        builder.add("NoticeId", id);
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://schoolapi.example/V2.2/JXNotice/DeleteSchoolClassNotice")
                .post(builder.build())
                .build();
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
                    // Case 4 reads base_entity and reloads the school list.
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    //老师班级公告列表
    private void GetTeacherSchoolClassNotice() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // Sends the current Page, so refresh and load-more set Page before calling.
        builder.add("_curPage", Page + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://schoolapi.example/V2.2/JXNotice/GetTeacherSchoolClassNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The parsed body travels in msg.obj to case 1.
                    handler.obtainMessage(1, JSON.parseObject(response.body().string(), ClassNotice_Base.class)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    //得到通知的请求
    private void GetSchoolClassNotice() {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", Page + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));

        Request request = new Request.Builder()
                .url("http://schoolapi.example/V2.2/JXNotice/GetSchoolClassNotice")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The parsed body travels in msg.obj to case 2.
                    handler.obtainMessage(2, JSON.parseObject(response.body().string(), ClassNotice_Base.class)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate; unregistering here stops broadcasts from
        // reaching a destroyed activity.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads page 1 as a refresh, but only if the network
            // is available.
            if (intent.getAction().equals("updata_SchooolNoticeActivity")) {
                //收到广播的提示
                isRefresh = true;
                Page = 1;
                //服务器端请求信息（如果网络正常）
                if (NetWorkUtil.isNetworkAvailable(SchooolNoticeActivity.this)) {  //请求数据
                    if (mCookie.getShare().getInt("LogType", 0) == 3) {
                        //弹出数据加载框
                        showLodingDialog(SchooolNoticeActivity.this);
                        GetSchoolClassNotice();
                    } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
                        //弹出数据加载框
                        showLodingDialog(SchooolNoticeActivity.this);
                        GetTeacherSchoolClassNotice();
                    }
                }
            }
        }
    };

    //注册广播接收器
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updata_SchooolNoticeActivity");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; onPause closes this page and session timing with the matching
        // calls.
        MobclickAgent.onPageStart("SchooolNoticeActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchooolNoticeActivity");
        MobclickAgent.onPause(this);
    }

}
