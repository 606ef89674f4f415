/*
 * Shows message records from the server in a paged list with pull-to-refresh and load-more. A pull
 * or the broadcast resets Page to 1 and sets isRefresh; reaching the bottom increments Page. Both
 * then call getNotifiction, which posts a signed form request through OkHttp. The callback runs
 * off the main thread, so it only posts to handler: code 0 for failure, code 1 with the parsed
 * MySendMsg. The handler uses isRefresh to decide whether to replace or append the list, and
 * whether to stop the spinner or set the footer state.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyNotifictionDataAdapter;
import com.garlaria.knowtheschool_p.entity.MySendMsg;
import com.garlaria.knowtheschool_p.ui.MyNewMsgActivity;
import com.garlaria.knowtheschool_p.ui.MyPMessageDetailActivity;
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

public class MyMsg2Fragment extends Fragment {

    @ViewInject(R.id.lv_data)
    private  LRecyclerView mRecyclerView;

    private Cookie mCookie = null;
    /**
     * Retry action given to the footer only in its error state; it moves Page forward again
     * because the handler stepped it back when the load failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //on footer click
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++;
            getNotifiction(Page);
        }
    };
    /**
     * Bound to the looper of the thread that creates the fragment, so the list updates below
     * happen there and not on OkHttp's worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A failed refresh only stops the spinner; a failed load-more steps Page back,
                    // so a retry asks for the same page again.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    } else {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    // Kept so that onBottom can compare the loaded count with the server total.
                    newsBase = (MySendMsg) msg.obj;
                    if (isRefresh) {
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }

                    if (newsBase.getResultType() == 0) {
                        // Takes the page number the server reports, so the local counter matches
                        // what was actually returned.
                        Page = newsBase.getAppendData().getPage();
                        if (isRefresh) {
                            mDataAdapter.getDataList().clear();
                        }
                        mDataAdapter.addAll(newsBase.getAppendData().getItems());

                            // After a refresh this is just the new page's size; after a load-more
                            // it grows, for example 10 + 10 = 20.
                            mCurrentCounter = mDataAdapter.getDataList().size();

                        // Items per page for the footer, using integer division: 40 total over 4
                        // pages gives 10, and 45 over 4 gives 11. It is skipped when the total is
                        // 0.
                        if (newsBase.getAppendData().getTotal() != 0)
                            number = newsBase.getAppendData().getTotal() / newsBase.getAppendData().getTotalPage();

                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();

                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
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
                default:
                    break;
            }
            // Calling super keeps normal dispatch, so a Message callback or handleMessage still
            // runs after the switch.
            super.dispatchMessage(msg);
        }
    };
    public MySendMsg newsBase;
    private int number = 0;//每页的条目数
    private int mCurrentCounter = 0;//当前数值
    private boolean isRefresh = false;//是否刷新
    /**
     * Handed to the adapter during setup; later code reaches the list through
     * mDataAdapter.getDataList().
     */
    private List<MySendMsg.AppendDataBean.ItemsBean> dataList;
    private MyNotifictionDataAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int Page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_msg2, null);
        x.view().inject(this, view);
        mCookie = new Cookie(getActivity());
        // The list is set up before the receiver is registered, because a broadcast starts a
        // request whose result touches both adapters.
        intRecyleView();
        UpdataReceiverinit();

        return view;
    }

    private void getNotifiction(int page) {
        // The same timestamp goes into both the timestamp field and the token, so tk is the MD5 of
        // uid followed by the time; for example, uid 42 at time 1000 hashes the string 421000.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", "" + (time));
        builder.add("_curPage", "" + page);
        builder.add("tk", MyMD5.MD5Encode(uid + (time)));
        Log.e("TAG", "=====http://api.example/V2.2/JXShortMessage/GetMy" + "?uid=" + uid + "&_curPage=" + page + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + (time)));
        Request request = new Request.Builder().url("http://api.example/V2.2/JXShortMessage/GetMy")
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
                    // Errors in reading or parsing are caught and reported as code 0, just like a
                    // network failure.
                    MySendMsg result = JSON.parseObject(response.body().string(), MySendMsg.class);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public void intRecyleView() {
        dataList = new ArrayList<>();
        mDataAdapter = new MyNotifictionDataAdapter(getActivity());
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(getActivity(), mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Resets the footer and paging state before asking for page 1, so the handler
                // treats the result as a replacement.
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
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Does nothing while a load is already running, or before the first response
                // arrives, because the total is unknown until then.
                if (state == LoadingFooter.State.Loading || newsBase == null) {
                    return;
                }

                // More pages remain while the loaded count is below the server total: 20 of 45
                // loads the next page, and 45 of 45 shows the end footer.
                if (mCurrentCounter < newsBase.getAppendData().getTotal()) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.Loading, null);
                    Page++;
                    getNotifiction(Page);
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });

        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items whose type is 2 open a different activity with two boolean extras; all
                // other items open the detail screen with their id as a string.
                if (mDataAdapter.getDataList().get(position).getTypes()==2) {
                    Intent intent=new Intent(getActivity(),MyNewMsgActivity.class);
                    intent.putExtra("isMy",true);
                    intent.putExtra("Fragment",true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyPMessageDetailActivity.class);
                    intent.putExtra("id", "" + mDataAdapter.getDataList().get(position).getId());
                    startActivity(intent);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Shows the refresh indicator as soon as the list is set up.
        mRecyclerView.setRefreshing(true);

    }

    UpdataReceiver updataReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it registered with; the null check covers a fragment
        // destroyed before onCreateView ran.
        if (updataReceiver != null) {
            getActivity().unregisterReceiver(updataReceiver);

        }
    }

    private void UpdataReceiverinit() {
        updataReceiver = new UpdataReceiver();
        IntentFilter filter = new IntentFilter();
        // Any sender that broadcasts this action causes a full reload from page 1.
        filter.addAction("MyMsg2Fragment");
        getActivity().registerReceiver(updataReceiver, filter);
    }

    class UpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Performs the same reset as a pull-to-refresh, so the reply replaces the list instead
            // of appending to it.
            if (intent.getAction().equals("MyMsg2Fragment")) {
                Log.e("AAA", "MyMsg2Fragment BroadcastReceiver ");
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                mCurrentCounter = 0;
                Page = 1;
                getNotifiction(Page);
            }
        }
    }

}
