/*
 * Lists new-comment prompts in a pull-to-refresh, paged list and lets the user open or delete
 * them. getNewMsg and deleteComment post signed form requests with OkHttp, and their callbacks run
 * off the main thread. Each callback stores the parsed reply in newsBase or delete_comment and
 * sends a code to handler, which updates the adapter on the main thread. Page, mCurrentCounter,
 * isRefresh and number carry paging state between the scroll callbacks, the footer and handler.
 * The isMy extra picks the endpoint, and isFragment decides whether opening an item also sends a
 * broadcast.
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
import com.garlaria.knowtheschool_p.adapter.CommentNewMSGAdapter;
import com.garlaria.knowtheschool_p.entity.CommentStatus;
import com.garlaria.knowtheschool_p.entity.MyNewMsg;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyNewMsgActivity extends BaseActivity {

    private Cookie mCookie = null;

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;

    private MyNewMsg newsBase;
    @ViewInject(R.id.lrecyclerview)
    private LRecyclerView mRecyclerView = null;

    private CommentStatus delete_comment;

    Boolean isMy = false;
    Boolean isFragment = false;


    /**
     * Retry target for the footer after a load error: it puts the footer back into the loading
     * state and requests the next page, the same way onBottom does.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //on footer click
            RecyclerViewStateUtils.setFooterViewState(MyNewMsgActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++;
            getNewMsg(Page);
        }
    };

    /**
     * Created as a field on the main thread, so dispatchMessage runs there. Code 0 means a failed
     * or unparsable request, 1 a parsed page, and 2 a parsed delete reply.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 is sent by both request types, so this branch closes the delete
                    // loading dialog and also ends any pending pull-refresh.
                    CloseLodingDialog();
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    break;
                case 1:
                    // A refresh replaces the list, so the old rows and the count are dropped
                    // before the new page is added.
                    if (isRefresh) {
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    if (newsBase.getResultType() == 0) {
                        // The server's page number overrides the local counter, so the next
                        // onBottom asks for the page after the one actually returned.
                        Page = newsBase.getAppendData().getPage();
                        mDataAdapter.addAll(newsBase.getAppendData().getItems());
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        if (newsBase.getAppendData().getTotal() != 0) {
                            // Skipped when the total is 0. This is integer division: a total of 45
                            // over 3 pages gives 15, and 46 over 4 gives 11.
                            number = newsBase.getAppendData().getTotal() / newsBase.getAppendData().getTotalPage();
                        }

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero result type ends a refresh quietly, but during load-more it
                        // shows the network-error footer with mFooterClick so the user can retry.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(MyNewMsgActivity.this, mRecyclerView,
                                    number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;
                case 2:
                    CloseLodingDialog();
                    if (delete_comment.getResultType() == 0) {
                        // cur_p is the position alertComment saved when the delete dialog opened,
                        // so the row removed is the one the user confirmed.
                        mDataAdapter.getDataList().remove(cur_p);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        alertSuccess("该评论已删除", MyNewMsgActivity.this);
                    } else {
                        alertWaring(delete_comment.getMessage(), MyNewMsgActivity.this);
                    }
                    break;
                default:
                    break;

            }
            super.dispatchMessage(msg);
        }
    };
    private int number = 0;
    private int mCurrentCounter = 0;
    private boolean isRefresh = false;
    private CommentNewMSGAdapter mDataAdapter = null;
    private List<MyNewMsg.AppendDataBean.ItemsBean> dataList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int Page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_msg);
        x.view().inject(this);

        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name.setText("新评论");
        mCookie = new Cookie(this);

        // isMy selects GetMyPrompt over GetPrompt and the broadcast action MyMsg2Fragment over
        // MyMsgFragment. The Fragment extra turns that broadcast on.
        isMy = getIntent().getBooleanExtra("isMy", false);
        isFragment = getIntent().getBooleanExtra("Fragment", false);


        intRecyleView();
    }

    private int cur_p = 0;

    public void getNewMsg(int page) {
        // The same millisecond reading is sent as timestamp and hashed with uid into tk, so both
        // values must come from this one call.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // When the preferences hold no UserId, an empty uid is sent as is.
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", page + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXShortMessage/GetPrompt?uid=" + uid + "&_curPage=" + page
                + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        String myUrl = "";
        if (isMy) {
            myUrl = "http://api.example/V2.2/JXShortMessage/GetMyPrompt";
        } else {
            myUrl = "http://api.example/V2.2/JXShortMessage/GetPrompt";
        }
        Request request = new Request.Builder().url(myUrl)
                .post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        // Callbacks arrive on an OkHttp worker thread, so they only store the result and hand off
        // to handler instead of touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body that makes parseObject throw falls back to code 0, the same as a
                    // network failure.
                    newsBase = JSON.parseObject(response.body().string(), MyNewMsg.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    public void intRecyleView() {
        dataList = new ArrayList<MyNewMsg.AppendDataBean.ItemsBean>();
        mDataAdapter = new CommentNewMSGAdapter(this);
        mDataAdapter.setDataList(dataList);
        // The wrapper holds mDataAdapter, and the code calls notifyDataSetChanged on this wrapper
        // after each change to the list.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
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
            public void onRefresh() {
                // A refresh restarts paging at page 1 and resets the footer, and isRefresh tells
                // handler to clear the old rows when the reply arrives.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                getNewMsg(Page);
            }

            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Prevents a second page request while one is already in flight.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // More pages are requested only while fewer rows are shown than the server's
                // total. For example, 20 shown of 45 loads the next page, while 45 of 45 shows the
                // end footer. Before the first reply newsBase is null, so the end footer is shown.
                if (newsBase != null && newsBase.getAppendData() != null
                        && mCurrentCounter < newsBase.getAppendData().getTotal()) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(MyNewMsgActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                    Page++;
                    getNewMsg(Page);
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(MyNewMsgActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                // Sends a bare broadcast whose action names the fragment that matches isMy.
                if (isFragment) {
                    Intent intentBroad = new Intent();
                    if (isMy) {
                        intentBroad.setAction("MyMsg2Fragment");
                    } else {
                        intentBroad.setAction("MyMsgFragment");
                    }
                    sendBroadcast(intentBroad);
                }
                Intent intent = new Intent(MyNewMsgActivity.this, MyPMessageDetailActivity.class);

                // The id is read before the row is removed, because removal shifts later rows down
                // and i would then point at the next row.
                intent.putExtra("id", "" + mDataAdapter.getDataList().get(i).getShortMessageId());
                // The row leaves the local list without any server request here.
                mDataAdapter.getDataList().remove(i);
                mLRecyclerViewAdapter.notifyDataSetChanged();
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {
                alertComment(i);
            }
        });
        // Shows the list as refreshing at start. getNewMsg is called only from onRefresh, onBottom
        // and the footer retry, so this is what triggers the first load.
        mRecyclerView.setRefreshing(true);
    }

    public void alertComment(int position) {
        // cur_p is one shared field, so it holds the position from the latest dialog, and handler
        // code 2 removes the row at that position.
        cur_p = position;
        new SweetAlertDialog(MyNewMsgActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定?")
                .setContentText("你确定删除新评论!")
                .setCancelText("取消!")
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
                        // Sends the comment's own id, read with getId, which is a different getter
                        // from the getShortMessageId used when a row is opened.
                        deleteComment(mDataAdapter.getDataList().get(cur_p).getId() + "");
                    }
                }).show();

    }


    public void deleteComment(String IdS) {
        // handler closes the dialog opened here for code 0 or code 2.
        showLodingDialog(this);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("Id", "" + IdS);
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG", "=====http://api.example/V2.2/JXShortMessage/DeletePrompt?uid=" + uid + "&Id=" + IdS
                + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder().url("http://api.example/V2.2/JXShortMessage/DeletePrompt")
                .post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    delete_comment = JSON.parseObject(response.body().string(), CommentStatus.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
