/*
 * Shows a paged list of votes in two tabs and lets the user open, create or delete them. onCreate
 * picks the toolbar mode from the stored LogType, wires the tab buttons, builds the list and
 * registers a reload broadcast. Every reload or next-page load goes through getVote, which posts
 * in the background and hands the parsed reply to the handler on the main thread. The handler
 * merges pages into the adapter and sets the footer or refresh state. The fields IsValid, Page,
 * isRefresh and mCurrentCounter are shared by the tab clicks, the scroll listener, the delete flow
 * and the broadcast receiver.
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
import android.view.ViewGroup;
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
import com.garlaria.knowtheschool_p.adapter.AnswerDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.AnswerBase;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.entity.AnswersItems;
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

/*
* 问卷调查
* */
public class VoteActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.vote_rel)
    private RelativeLayout vote_rel;
    @ViewInject(R.id.vote_my_rel)
    private RelativeLayout vote_my_rel;
    @ViewInject(R.id.vote_txt)
    private TextView vote_txt;
    @ViewInject(R.id.vote_my_tex)
    private TextView vote_my_tex;
    @ViewInject(R.id.vote_view)
    private View vote_view;
    @ViewInject(R.id.vote_my_view)
    private View vote_my_view;
    @ViewInject(R.id.lv_data)
    private LRecyclerView mRecyclerView;
    /**
     * Rebuilt on each click of img_add; the row listeners dismiss whichever popup this field holds
     * at that moment.
     */
    private PopupWindow popupWindow;
    /**
     * Written on the network thread by the delete callback and read by the handler when message 6
     * arrives.
     */
    private Base_Entity base_entity_delete;
    /**
     * Last list reply, kept even when its ResultType is not 0; onBottom reads its total to decide
     * whether another page exists.
     */
    private AnswerBase answerBase;
    private Cookie mCookie;
    /**
     * Current tab and the IsValid form value sent with each list request: 1 is the starting tab, 0
     * the tab behind vote_my_rel.
     */
    private int IsValid = 1;
    /**
     * Total divided by TotalPage from the last successful reply, passed to the footer helper; with
     * integer division, 25 items over 3 pages gives 8.
     */
    private int number = 0;
    /**
     * Page of the current tab: set to 1 on every reload, raised by one before a next-page request,
     * lowered again if that request fails.
     */
    private int Page = 1;
    private AnswerDataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Count of items in the adapter after the last successful page, compared with the server total
     * to detect the end of the list.
     */
    private int mCurrentCounter = 0;
    List<AnswersItems> dataList;
    /**
     * True while a page-1 reload is pending; it makes the reply replace the list and end the
     * refresh header instead of appending and resetting the footer.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("hi school");
        name.setText("问卷");
        tv_back.setVisibility(View.VISIBLE);
        // LogType 3 hides the add button and 1 shows it; any other value stops setup here, so the
        // list, listeners and receiver are never created.
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            img_add.setVisibility(View.GONE);
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            new SweetAlertDialog(VoteActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        img_add.setBackgroundResource(R.drawable.img_vote_list_six);
        // Opens a drop-down menu anchored to the add button with two rows, one leading to vote
        // creation and one to drafts.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_vote, null, false);
                popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAsDropDown(v.findViewById(R.id.img_add), 80, 20);
                RelativeLayout rl_1 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_1);
                RelativeLayout rl_2 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_2);
                rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(VoteActivity.this, CreatesVoteActivity.class));
                        popupWindow.dismiss();
                    }
                });
                rl_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(VoteActivity.this, DraftVoteListActivity.class));
                        popupWindow.dismiss();
                    }
                });
                // Set after showAsDropDown; the popup was built with focusable true, so a tap
                // outside also closes it.
                popupWindow.setOutsideTouchable(true);
            }
        });
        // Switches to tab 0 (adapter type 1) and recolours both tab labels and underlines. It
        // clears the loaded items before starting a page-1 reload of that tab. Offline, only the
        // tab state changes and the old list stays.
        vote_my_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsValid = 0;
                mDataAdapter.Type(1);
                vote_my_tex.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_txt.setTextColor(getResources().getColor(R.color.black_deep));
                vote_view.setBackgroundColor(getResources().getColor(R.color.white));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                    showLodingDialog(VoteActivity.this);
                    isRefresh = true;
                    mCurrentCounter = 0;
                    Page = 1;
                    mDataAdapter.getDataList().clear();
                    getVote(Page + "", IsValid + "");
                }
            }
        });
        // Mirror of the other tab: IsValid 1 with adapter type 0, with the same reload from page 1
        // when a network is available.
        vote_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsValid = 1;
                mDataAdapter.Type(0);
                vote_my_tex.setTextColor(getResources().getColor(R.color.black_deep));
                vote_txt.setTextColor(getResources().getColor(R.color.back_know_the_school));
                vote_view.setBackgroundColor(getResources().getColor(R.color.back_know_the_school));
                vote_my_view.setBackgroundColor(getResources().getColor(R.color.white));
                if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                    showLodingDialog(VoteActivity.this);
                    isRefresh = true;
                    mCurrentCounter = 0;
                    Page = 1;
                    mDataAdapter.getDataList().clear();
                    getVote(Page + "", IsValid + "");
                }
            }
        });
        // Must run after the tab listeners are set and before any reply arrives, because the
        // handler and the tab clicks use mDataAdapter and mLRecyclerViewAdapter.
        intRecyleView();
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerBoradcastReceiver();
    }



    /**
     * 页面开始
     **/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VoteActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Posts uid, timestamp, page, IsValid and a token to the list endpoint picked from LogType: 3
     * selects the parent list and 1 the teacher list. The token is the MD5 of uid followed by the
     * same millisecond time that goes into timestamp, so both fields come from one instant.
     */
    public void getVote(String curPage, String IsValid) {
        // Captured so the reply can report which tab it belongs to, even if the user switches tabs
        // before it arrives.
        final String requestIsValid = IsValid;
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", curPage + "");
        builder.add("IsValid", IsValid + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXVote/TeacherGetVoteList?uid=" + uid + "&IsValid=" + IsValid + "&_curPage=" + curPage + "&timestamp=" + time);
        String url;
        if (mCookie.getShare().getInt("LogType", 0) == 3) {
            url = "http://api.example/V2.2/JXVote/ParentGetVoteList";
        } else if (mCookie.getShare().getInt("LogType", 0) == 1) {
            url = "http://api.example/V2.2/JXVote/TeacherGetVoteList";
        } else {
            new SweetAlertDialog(VoteActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, so they only parse and post to the
        // handler, which touches the views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    AnswerBase base = JSON.parseObject(response.body().string(), AnswerBase.class);
                    // Sends the request's IsValid as arg1 so the handler can drop replies for a
                    // tab that is no longer shown.
                    handler.obtainMessage(1, Integer.parseInt(requestIsValid), 0, base).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are treated like network failures and end up as message 0.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created as a field, so it is bound to the main thread when the activity is built. Message 0
     * means a failed request, 1 a list reply and 6 a delete reply. The work is done in
     * dispatchMessage before passing on to super.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shared by list and delete failures. Only a pending reload or a footer still
                    // in Loading is rolled back; anything else just shows the error dialog.
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", VoteActivity.this);
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    } else if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                        // Undoes the Page++ made before the request, so a retry asks for the same
                        // page: a failed load of page 3 leaves Page at 2.
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(VoteActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    // Stale-reply guard: if the user left tab 1 for tab 0 while the tab-1 request
                    // was pending, the late reply has arg1 1 and is ignored. The loading dialog is
                    // then left for the current request to close.
                    if (msg.arg1 != IsValid) {
                        break;
                    }
                    answerBase = (AnswerBase) msg.obj;
                    CloseLodingDialog();
                    // A reload replaces the list instead of appending to it.
                    if (isRefresh) {
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }

                    if (answerBase.getResultType() == 0) {
                        // The server's page number replaces the local counter, keeping later
                        // Page++ steps in line with what was actually loaded.
                        Page = answerBase.getAppendData().getPage();
                        mDataAdapter.addAll(answerBase.getAppendData().getItems());
                        // For example, 20 items loaded with a total of 25 lets onBottom request
                        // one more page; at 25 it shows the end footer.
                        mCurrentCounter = mDataAdapter.getDataList().size();

                        // A zero total skips the update and keeps the previous number.
                        if (answerBase.getAppendData().getTotal() != 0) {
                            number = (answerBase.getAppendData().getTotal()) / answerBase.getAppendData().getTotalPage();
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // Server-side rejection: a reload just ends its header, while a next-page
                        // load rolls back Page and shows the retry footer.
                        alertWaring(answerBase.getMessage(), VoteActivity.this);
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            Page--;
                            RecyclerViewStateUtils.setFooterViewState(VoteActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;

                case 6:
                    // A successful delete reloads the current tab from page 1. When offline, the
                    // loading dialog from the delete stays up because no request follows.
                    if (base_entity_delete.getResultType() == 0) {
                        isRefresh = true;
                        mCurrentCounter = 0;
                        Page = 1;
                        if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                            showLodingDialog(VoteActivity.this);
                            getVote(Page + "", IsValid + "");
                        }
                    } else {
                        CloseLodingDialog();
                        alertWaring(base_entity_delete.getMessage(), VoteActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };
    /*
    * 上啦加载
    *
    * */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(VoteActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                Page++;
                getVote(Page + "", IsValid + "");
            }
        }
    };
    /*
    * 数据设定
    * */
    public void intRecyleView() {
        // 初始化显示的数据集合
        dataList = new ArrayList<AnswersItems>();
        // The adapter wraps the same dataList instance, so clearing getDataList() empties the
        // shown data.
        mDataAdapter = new AnswerDataAdapter(VoteActivity.this);
        mDataAdapter.Type(0);
        mDataAdapter.setDataList(dataList);
        // The recycler view gets the wrapping adapter, so refresh and notify calls go through
        // mLRecyclerViewAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(VoteActivity.this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(VoteActivity.this));
        // 设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // 添加滚动监听器
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the footer and loads page 1 of the current tab; unlike
                // the tab clicks, it makes no network check.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                showLodingDialog(VoteActivity.this);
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
                // A load already in progress makes this a no-op, so repeated bottom events don't
                // start parallel page requests.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state != LoadingFooter.State.Loading) {
                    // With no earlier reply (answerBase null), the end footer is shown rather than
                    // a request being made.
                    if (answerBase != null && mCurrentCounter < answerBase.getAppendData().getTotal()) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(VoteActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page++;
                        getVote(Page + "", IsValid + "");
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(VoteActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        // 设置点击某个item的监听器
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tab 1 items open the voting screen and tab 0 items the result screen; both get
                // the item id as the string extra "voteid".
                if (IsValid == 1) {
                    startActivity(new Intent(VoteActivity.this, VoteIngActivity.class).putExtra("voteid", mDataAdapter.getDataList().get(position).getId() + ""));
                } else {
                    startActivity(new Intent(VoteActivity.this, VoteResultActivity.class).putExtra("voteid", mDataAdapter.getDataList().get(position).getId() + ""));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
               // A long press on any item starts the confirm-then-delete flow for that item's id.
               delete_Vote(mDataAdapter.getDataList().get(position).getId()+"");
            }
        });
        // 加载首次数据
        if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
            // The list enters its refreshing state only when online; the onRefresh listener above
            // is what issues page-1 requests.
            mRecyclerView.setRefreshing(true);
        }

    }

    /*
    * 删除问卷
    * */
    public void delete_Vote(final String id) {
        // Nothing is sent until the user confirms. On confirm, the id is posted with the same uid,
        // timestamp and token fields as the list request.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("您确定删除问卷!")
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
                        if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                            showLodingDialog(VoteActivity.this);
                            long time = System.currentTimeMillis();
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            FormEncodingBuilder builder = new FormEncodingBuilder();
                            String uid = mCookie.getShare().getString("UserId", "");
                            builder.add("uid", uid);
                            builder.add("timestamp", time + "");
                            builder.add("Id", "" + id);
                            builder.add("tk", MyMD5.MD5Encode(uid + time));
                            Log.e("TAG", "=====http://api.example/V2.2/JXVote/DeleteVote?uid=" + uid + "Id=" + id + "&timestamp=" + time);
                            Request request = new Request.Builder().url("http://api.example/V2.2/JXVote/DeleteVote").post(builder.build()).build();
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    // Delete failures reuse message 0, so the error dialog is
                                    // shown and the list is left unchanged.
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    try {
                                        // The result is passed through a field, not the message
                                        // object, so message 6 depends on this write happening
                                        // before sendEmptyMessage.
                                        base_entity_delete = JSON.parseObject(response.body().string(), Base_Entity.class);
                                        handler.sendEmptyMessage(6);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(0);
                                    }
                                }


                            });
                        }

                    }
                })
                .show();
    }
    /**
     * Any broadcast with this action forces a page-1 reload of whichever tab is shown. It only
     * shows the loading dialog when online, the same as the other reload paths.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pahtent.knowtheschool_p.ui.VoteActivity")) {
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                if (NetWorkUtil.isNetworkAvailable(VoteActivity.this)) {
                    showLodingDialog(VoteActivity.this);
                    getVote(Page + "", IsValid + "");
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Unregistering on destroy stops broadcasts from reaching an activity that has been
        // destroyed.
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was never registered (onCreate returned early)
            }
        }
        super.onDestroy();
    }
    /*
* 注册刷新列表的广播
* */
    public void registerBoradcastReceiver() {
        // Called at the end of onCreate, so it only runs when the LogType check passed; onDestroy
        // catches the case where it never ran.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.pahtent.knowtheschool_p.ui.VoteActivity");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /**
     * 页面关闭
     **/
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the page start in onResume, using the same page name so the analytics
        // sessions match.
        MobclickAgent.onPageEnd("VoteActivity");
        MobclickAgent.onPause(this);
    }
}
