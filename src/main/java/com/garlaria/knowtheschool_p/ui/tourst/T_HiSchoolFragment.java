/*
 * Shows a paged news list to visitors who are not logged in. onCreateView injects the views and,
 * when a network is available, intRecyleView wires the list and its listeners. Pull-to-refresh,
 * reaching the bottom and the retry footer all call getVote, which posts an OkHttp request; its
 * background callback stores the parsed reply in newsBase and signals the handler with 1 for
 * success or 0 for failure. The handler runs on the looper of the thread that built the fragment,
 * merges the items and sets the footer or refresh state. The fields Page, isRefresh,
 * mCurrentCounter, number and newsBase are shared between the listeners, the callback and the
 * handler.
 */
package com.garlaria.knowtheschool_p.ui.tourst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.T_CommentNewDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.NewsBase;
import com.garlaria.knowtheschool_p.entity.NewsDataPageItem;
import com.garlaria.knowtheschool_p.ui.NewsDetailActivity;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class T_HiSchoolFragment extends Fragment {

    /**
     * Last parsed reply, written on the OkHttp callback thread and read by the handler, onBottom
     * and item clicks; it stays null until a reply parses, which onBottom checks before paging.
     */
    private NewsBase newsBase;
    private Cookie mCookie = null;

    /**
     * Page size derived in the handler as total / totalPage, e.g. 45 items over 3 pages gives 15;
     * it is passed to every footer-state call.
     */
    private int number = 0;
    /**
     * Number of items held by the adapter after the last successful reply, compared against the
     * server total to decide whether more pages exist.
     */
    private int mCurrentCounter = 0;
    /**
     * True from a pull-to-refresh until its reply is handled; it decides whether the handler ends
     * the refresh spinner or updates the footer.
     */
    private boolean isRefresh = false;
    /**
     * Page last requested; load-more increments it before the request and the handler decrements
     * it again when that request fails.
     */
    private int Page = 0;

    @ViewInject(R.id.recyle_view)
    private LRecyclerView mRecyclerView = null;
    private T_CommentNewDataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    List<NewsDataPageItem> dataList = null;

    @ViewInject(R.id.head_lin)
    private LinearLayout head_lin;
    @ViewInject(R.id.name)
    private ImageView name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hischool, container,
                false);
        // Fills the @ViewInject fields from the inflated view; this must run before intRecyleView,
        // which uses mRecyclerView.
        x.view().inject(this, view);
        mCookie = new Cookie(getActivity());
        // Without a network the list is never set up and no request is made, so the returned view
        // stays empty.
        if (NetWorkUtil.isNetworkAvailable(getActivity()))
        {
            intRecyleView();
        }

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("HiSchoolFragment");
    }

    /**
     * 未登录提示
     */
    private void initNoLogin() {
        Toast.makeText(getActivity(),"请登录!",Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds the adapter chain (data list, item adapter, wrapping LRecyclerViewAdapter) and
     * registers the refresh, paging and click listeners.
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();
        mDataAdapter = new T_CommentNewDataAdapter(getActivity());
        mDataAdapter.setDataList(dataList);
//设置列表 adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(getActivity(), mDataAdapter);

//设置显示的adapter
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
//设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
//设置下拉刷新进度样式
        mRecyclerView.setRefreshProgressStyle(22);
//设置下拉刷新箭头
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
//添加下拉刷新，加载更多监听器
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {

            @Override
            public void onRefresh() {
                // Clears a TheEnd or NetWorkError footer left over from earlier paging before the
                // list is reloaded from page 1.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                getVote("" + Page);
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            /*
            RecyclerView滚动到底部监听器
            * */
            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Paging is skipped while a load-more is already in flight or before any reply has
                // been parsed.
                if (state == LoadingFooter.State.Loading || newsBase == null) {
                } else {

                    // E.g. total 45 with 30 items loaded requests page 3; once the counter reaches
                    // 45 the footer switches to TheEnd.
                    if (mCurrentCounter < newsBase.getAppendData().getData().getTotal()) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.Loading, null);
                        Page++;
                        getVote("" + Page);
                    } else {
                        // the end
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
//添加点击事件监听器
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored user id, or an empty string if none is saved.
                String tk = mCookie.getShare().getString("UserId", "");
                long time = System.currentTimeMillis();

                Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                i.putExtra("sharecontent", mDataAdapter.getDataList().get(position).getTitle());
                i.putExtra("shareurl", newsBase.getAppendData().getUrl() + "?Id=" + mDataAdapter.getDataList().get(position).getId());
                // The detail URL carries the item Id, the user id, the current time and tk = MD5
                // of user id followed by time; with no saved id, tk is the MD5 of the time digits
                // alone.
                i.putExtra("url", newsBase.getAppendData().getUrl() + "?Id=" + mDataAdapter.getDataList().get(position).getId() + "&uid=" + tk + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(tk + time));
                startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
//开始自动刷新
        mRecyclerView.setRefreshing(true);
    }

    /*
    * 请求资讯列表接口
    * */
    public void getVote(String curPage) {
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("uid", "");
        builder.add("timestamp", "" + time);
        builder.add("_curPage", "" + curPage);
        builder.add("tk", MyMD5.MD5Encode("" + time));

        Request request = new Request.
                Builder().
                url("http://zxtapi.schoolapp.example/V2.2/CPNews/GetNoUserList").
                post(builder.build()).
                build();

        Call call = mOkHttpClient.newCall(request);
        // The callbacks run off the main thread, so all view work is handed to the handler through
        // message codes.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);

            }
            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // newsBase is assigned before the message is sent; a body-read or parse
                    // exception falls through to code 0.
                    newsBase = JSON.parseObject(response.body().string(), NewsBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }


    /**
     * Code 0 means the request or parse failed and code 1 means newsBase holds a new reply; the
     * replies are handled one at a time on the handler's looper.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // A failed refresh only stops the spinner; a failed load-more rolls Page back
                    // and shows an error footer whose click retries.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    } else {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    // A refresh empties the adapter before the new page is added, so old items are
                    // not kept.
                    if (isRefresh) {
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    // ResultType 0 is treated as success; any other value takes the error branch
                    // below.
                    if (newsBase.getResultType() == 0) {
                        // Page is reset to the page number in the reply, so later increments
                        // continue from the server's value.
                        Page = newsBase.getAppendData().getData().getPage();
                        mDataAdapter.addAll(newsBase.getAppendData().getData().getItems());
                        // The counter counts items, not pages, to match the total used in
                        // onBottom.
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        // The head_lin panel is visible only when the list is empty.
                        if (mCurrentCounter == 0) {
                            head_lin.setVisibility(View.VISIBLE);
                        } else {
                            head_lin.setVisibility(View.GONE);
                        }
                        // The guard skips the division when the total is 0, so an empty result
                        // keeps the previous page size.
                        if (newsBase.getAppendData().getData().getTotal() != 0) {
                            number = newsBase.getAppendData().getData().getTotal() / newsBase.getAppendData().getData().getTotalPage();//每页加载数
                        }

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();

                    } else {
                        // A server-side error during a refresh ends the spinner and redraws the
                        // unchanged list; during load-more it is handled like a network failure.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            Page--;
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;
            }
            // The superclass dispatch runs after the switch, so any handleMessage still gets each
            // message.
            super.dispatchMessage(msg);
        }
    };

    /**
     * Retry for the error footer: it increments Page, restoring the value the handler rolled back,
     * and requests that page again.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++;
            getVote("" + Page);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onPause(){
        super.onPause();
        // Ends the page timing that onResume started under the same name.
        MobclickAgent.onPageEnd("HiSchoolFragment");
    }
}
