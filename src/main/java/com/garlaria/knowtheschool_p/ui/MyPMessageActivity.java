/*
 * Shows a paged list of notification items from the server, with pull-to-refresh and load-more at
 * the bottom. onCreate builds the list only when the network is available, and every onResume
 * reloads page 1 after a one-second delay. getNotifiction posts a signed form request on an OkHttp
 * background thread, stores the parsed reply in newsBase and sends message 0 (failure) or 1 (reply
 * parsed) to the handler, which updates the adapter and list state on the main thread. The fields
 * isRefresh, Page, mCurrentCounter and number are shared by the scroll listener, the footer retry
 * click and the handler, and decide whether a reply replaces or extends the list.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.CommentNotifictionDataAdapter;
import com.garlaria.knowtheschool_p.entity.MyNotifiction;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.untils.NetWorkUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的——信息
public class MyPMessageActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.rv_data)
    private LRecyclerView mRecyclerView;
    /**
     * Last parsed server reply. It is written on the OkHttp thread just before message 1 is sent,
     * and read by the handler and by onBottom, which does nothing while it is still null.
     */
    public MyNotifiction newsBase;
    private List<MyNotifiction.AppendDataBean.ItemsBean> dataList;
    private CommentNotifictionDataAdapter mDataAdapter;



    private Cookie mCookie = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pmessage);
        mCookie=new Cookie(this);
        x.view().inject(this);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        name.setText("通知");
        if (NetWorkUtil.isNetworkAvailable(MyPMessageActivity.this))
        {
            intRecyleView();
        }



    }


    @Override
    protected void onResume() {
        super.onResume();
            isRefresh = true;
            mCurrentCounter = 0;
            Page = 1;
           new Handler().postDelayed(new Runnable() {
                public void run() {
                    getNotifiction(Page);
                }
            }, 1000);

    }
    /**
     * Created as a field on the main thread, so messages sent from the OkHttp callbacks are
     * handled on the UI thread, where adapter and view changes can be made.
     */
    Handler handler = new Handler()
    {
        public void dispatchMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // A failed refresh only stops the refresh spinner. A failed load-more steps
                    // Page back, because the caller had already incremented it, and shows an error
                    // footer whose click retries.
                    if (isRefresh)
                    {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    else
                    {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(MyPMessageActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    // If onCreate skipped building the list because the network was down, it is
                    // built here when the first reply arrives.
                    if (mDataAdapter == null)
                    {
                        intRecyleView();
                    }
                    if (isRefresh)
                    {
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    // Only a result type of 0 adds items. Any other value is handled like a
                    // failure, except that a refresh also redraws the list.
                    if (newsBase.getResultType()==0)
                    {
                        // Page takes the page number the server reports, so the next Page++
                        // continues from the server's numbering.
                        Page = newsBase.getAppendData().getPage();
                        if (isRefresh)
                        {
                            mDataAdapter.getDataList().clear();
                        }
                        mDataAdapter.addAll(newsBase.getAppendData().getItems());
                        // Count of items now shown. onBottom compares it with the server total to
                        // decide whether more pages exist.
                        mCurrentCounter=mDataAdapter.getDataList().size();
                        if (newsBase.getAppendData().getTotal()!=0)
                        {
                            // Items per page from the server totals. For example, a total of 45
                            // over 3 pages gives 15, and integer division drops any remainder. The
                            // old value is kept when the total is 0, and it is passed to the
                            // footer state calls.
                            number = newsBase.getAppendData().getTotal() / newsBase.getAppendData().getTotalPage();
                        }
                        if (isRefresh)
                        {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        else
                        {

                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    else
                    {

                        if (isRefresh)
                        {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            RecyclerViewStateUtils.setFooterViewState(MyPMessageActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }

                    }


                    break;
            }
            super.dispatchMessage(msg);
        };

    };
    /**
     * Footer retry after a failed load-more: it shows the loading footer again and requests the
     * next page, which works because the failure path had stepped Page back.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(MyPMessageActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++;
            getNotifiction(Page);
        }
    };
   private int number = 0;
    private int mCurrentCounter = 0;
    /**
     * True while the pending request should replace the list (first load, pull-to-refresh,
     * onResume) rather than append a page.
     */
    private boolean isRefresh = false;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int Page = 1;
    /**
     * Posts the uid, a millisecond timestamp, the page number and a tk token made by
     * MyMD5.MD5Encode of the uid followed by the timestamp. The uid comes from the Cookie
     * preferences and is an empty string when none is stored. The reply reaches the UI only
     * through the handler.
     */
    private void getNotifiction(int page){
        long time = System.currentTimeMillis();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        builder.add("_curPage", page + "");
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        Log.e("TAG","=====http://api.campus.example/V2.2/JXShortMessage/Get?uid="+uid+"&_curPage="+page+"&timestamp="+time);
        Request request = new Request.Builder()
                .url("http://api.campus.example/V2.2/JXShortMessage/Get")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //连接超时会调用
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //成功
                try {
                    // Any exception while reading or parsing the body, including one from
                    // JSON.parseObject, is reported as message 0, the same as a connection
                    // failure.
                    String json = response.body().string();
                    newsBase = JSON.parseObject(json,MyNotifiction.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }



    /**
     * Creates a fresh adapter over an empty list, wraps it in LRecyclerViewAdapter and wires the
     * refresh, bottom and item-click listeners. Calling it again replaces the adapter and drops
     * the items shown.
     */
    public void intRecyleView()
    {
        dataList=new ArrayList<MyNotifiction.AppendDataBean.ItemsBean>();
        mDataAdapter = new CommentNotifictionDataAdapter(this);
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(MyPMessageActivity.this, mDataAdapter);//使用LRecyclerViewAdapter
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//下拉刷新的图片
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Resets the footer and paging state, so the handler clears the list when the
                // reply arrives and paging restarts at page 1.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                getNotifiction(Page);

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // Ignored while a page is still loading, so repeated bottom events cannot send
                // overlapping requests.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);

                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                if (newsBase == null) {
                    return;
                }

                // More pages exist while fewer items are shown than the server total. For example,
                // 30 shown of 45 loads the next page, while 45 of 45 shows the end footer.
                if (mCurrentCounter < newsBase.getAppendData().getTotal()) {
                    RecyclerViewStateUtils.setFooterViewState(MyPMessageActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                    Page++;
                    getNotifiction(Page);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(MyPMessageActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);

                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                // Position i indexes the adapter's data list directly. Type 2 items open
                // MyNewMsgActivity with no extras, and every other type opens
                // MyPMessageDetailActivity with the item's short message id as a string extra
                // named "id".
                if (mDataAdapter.getDataList().get(i).getTypes()==2)
                {
                    Intent intent=new Intent(MyPMessageActivity.this,MyNewMsgActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent=new Intent(MyPMessageActivity.this,MyPMessageDetailActivity.class);
                    intent.putExtra("id",""+mDataAdapter.getDataList().get(i).getShortMessageId());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
        mRecyclerView.setRefreshing(false);
    }

}
