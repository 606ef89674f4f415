/*
 * Shows a paged, pull-to-refresh news list with a grid of shortcut tiles that open other screens,
 * and on each resume posts a notice-count request. Requests go out through OkHttp on its worker
 * threads; each callback stores the parsed body in a field and sends a message code to the
 * handler, which updates the list on the handler's thread. Page, mCurrentCounter, isRefresh and
 * number are shared between the scroll listener, the handler and the footer retry listener, and
 * they stay consistent only because each request's outcome reaches the handler. The "LogType"
 * preference, 3 or 1, picks the endpoint, the form fields and the screen a tile opens.
 */
package com.garlaria.knowtheschool_p.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.CommentNewDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.NewsBase;
import com.garlaria.knowtheschool_p.entity.NewsDataPageItem;
import com.garlaria.knowtheschool_p.ui.HomeworkActivity;
import com.garlaria.knowtheschool_p.ui.MyMessageActivity;
import com.garlaria.knowtheschool_p.ui.MyPMessageActivity;
import com.garlaria.knowtheschool_p.ui.Homework_TActivity;
import com.garlaria.knowtheschool_p.ui.NewsDetailActivity;
import com.garlaria.knowtheschool_p.ui.GarlariaActivity;
import com.garlaria.knowtheschool_p.ui.SchoolNewsActivity;
import com.garlaria.knowtheschool_p.ui.SchoolNoticeActivity;
import com.garlaria.knowtheschool_p.ui.SchooolNoticeActivity;
import com.garlaria.knowtheschool_p.ui.VoteActivity;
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

public class HiSchoolFragment extends Fragment{

    @ViewInject(R.id.recyle_view)
    private LRecyclerView mRecyclerView;

    //学校公告跳转
    @ViewInject(R.id.ll_sgg)
    private LinearLayout ll_sgg;
    //活动
    @ViewInject(R.id.activity_lin)
    private LinearLayout activity_lin;
    //班级公告跳转
    @ViewInject(R.id.ll_gg)
    private LinearLayout ll_gg;
    //新闻跳转
    @ViewInject(R.id.lin_news)
    private LinearLayout lin_news;
    //作业跳转
    @ViewInject(R.id.ll_zy)
    private LinearLayout ll_zy;
    //问卷调查
    @ViewInject(R.id.vote_lin)
    private LinearLayout vote_lin;

    /**
     * Built in onCreateView before any listener or request reads it; every request and tile reads
     * the stored "UserId", "LogType", "StudentId" and "SchoolId" values through it.
     */
    private Cookie mCookie = null;
    /**
     * Last parsed news page, overwritten by each getVote response; onBottom, the handler and item
     * clicks all read it, so item URLs use the base URL from the most recent response.
     */
    private NewsBase newsBase;
    /**
     * Items per page, derived in the handler as total / totalPage, and passed to every
     * footer-state call; it stays 0 until a response with a non-zero total arrives.
     */
    private int number=0;
    @ViewInject(R.id.lin_notification)
    private LinearLayout lin_notification;

    /**
     * Floating copies of the shortcut tiles, shown together through float_lin once the list
     * scrolls far enough.
     */
    @ViewInject(R.id.float_vote_lin)
    private LinearLayout float_vote_lin;
    @ViewInject(R.id.float_ll_gg)
    private LinearLayout float_ll_gg;
    @ViewInject(R.id.float_activity_lin)
    private LinearLayout float_activity_lin;
    @ViewInject(R.id.float_ll_sgg)
    private LinearLayout float_ll_sgg;
    @ViewInject(R.id.float_lin_news)
    private LinearLayout float_lin_news;
    @ViewInject(R.id.float_lin)
    private LinearLayout float_lin;
    @ViewInject(R.id.float_ll_zy)
    private LinearLayout float_ll_zy;
    /**
     * Items now held by the adapter, compared against the server total to decide whether onBottom
     * loads more.
     */
    private int mCurrentCounter = 0;
    /**
     * True from a pull-to-refresh until its response is handled; it tells the handler to clear old
     * items and to finish the refresh instead of resetting the footer.
     */
    private boolean isRefresh = false;
    /**
     * Written only by the notice-count callbacks.
     */
    Base_Entity base_entity=null;
    /**
     * Current page number; onBottom and the footer retry increment it before a request, the error
     * paths decrement it again, and a successful response replaces it with the server's page.
     */
    private int Page = 0;//页码数
    private CommentNewDataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    List<NewsDataPageItem> dataList=null;
    /**
     * Shown only when a successful response leaves the list with no items.
     */
    @ViewInject(R.id.head_lin)
    private LinearLayout head_lin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_fragment_hischool, container, false);
        x.view().inject(this, view);
        mCookie = new Cookie(getActivity());
        // Without a network at creation the list and its listeners are never set up, so this
        // fragment makes no news request until its view is created again.
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            intRecyleView();
        }
        // Runs after mCookie is set, because the homework and notification tiles read it when
        // tapped.
        setViewOnClick();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HiSchoolFragment");
        // The notice count is requested again on each resume, but only for LogType 3 or 1; other
        // values send nothing.
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            if(mCookie.getShare().getInt("LogType",0)==3){
                initDataP();
            }else if(mCookie.getShare().getInt("LogType",0)==1){
                initDataT();
            }
        }
    }
    /**
     * Each main tile and its floating copy log the same analytics event and open the same screen,
     * so a change to one should be mirrored in the other.
     */
    public void setViewOnClick(){
        vote_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "question");
                startActivity(new Intent(getActivity(), VoteActivity.class));
            }
        });
        ll_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "classnotice");
                startActivity(new Intent(getActivity(), SchooolNoticeActivity.class));
            }
        });
        activity_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "activity");
                startActivity(new Intent(getActivity(), GarlariaActivity.class));
            }
        });
        ll_sgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "shoolnotice");
                startActivity(new Intent(getActivity(), SchoolNoticeActivity.class));
            }
        });
        lin_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "shcoolnews");
                startActivity(new Intent(getActivity(), SchoolNewsActivity.class));
            }
        });
        ll_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "zuoye");
                // For a LogType other than 3 or 1 the tap logs the event but opens nothing.
                if(mCookie.getShare().getInt("LogType",0)==3){
                    startActivity(new Intent(getActivity(), HomeworkActivity.class));
                }else if(mCookie.getShare().getInt("LogType",0)==1){
                    startActivity(new Intent(getActivity(), Homework_TActivity.class));
                }
            }
        });
        // Unlike the other tiles, this one logs no analytics event.
        lin_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCookie.getShare().getInt("LogType",0)==3){
                    startActivity(new Intent(getActivity(), MyPMessageActivity.class));
                }else if(mCookie.getShare().getInt("LogType",0)==1){
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                }
            }
        });
        float_vote_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "question");
                startActivity(new Intent(getActivity(), VoteActivity.class));
            }
        });
        float_ll_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "classnotice");
                startActivity(new Intent(getActivity(), SchooolNoticeActivity.class));
            }
        });
        float_activity_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "activity");
                startActivity(new Intent(getActivity(), GarlariaActivity.class));
            }
        });
        float_ll_sgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "shoolnotice");
                startActivity(new Intent(getActivity(), SchoolNoticeActivity.class));
            }
        });
        float_lin_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "shcoolnews");
                startActivity(new Intent(getActivity(), SchoolNewsActivity.class));
            }
        });
        float_ll_zy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "zuoye");
                if(mCookie.getShare().getInt("LogType",0)==3){
                    startActivity(new Intent(getActivity(), HomeworkActivity.class));
                }else if(mCookie.getShare().getInt("LogType",0)==1){
                    startActivity(new Intent(getActivity(), Homework_TActivity.class));
                }
            }
        });
    }
    @ViewInject(R.id.name)
    private ImageView name;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    /**
     * Wires the adapter chain, the pull-to-refresh and load-more callbacks, and item clicks;
     * dataList starts empty and is filled only by the handler.
     */
    public void intRecyleView(){
        dataList=new ArrayList<>();
        mDataAdapter=new CommentNewDataAdapter(getActivity());
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(getActivity(), mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        // onBottom and onRefresh only start requests; all list, page and footer updates happen
        // later in the handler once the response or failure arrives.
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }
            @Override
            public void onScrollDown() {
            }
            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Skips a second load while one is in flight, and before any page has arrived,
                // because the total below comes from newsBase.
                if (state == LoadingFooter.State.Loading || newsBase == null) {
                    return;
                }
                // For example, with 20 items loaded and a total of 45, page 2 is requested; with
                // 45 loaded the footer switches to the end state instead.
                if (mCurrentCounter < newsBase.getAppendData().getData().getTotal()) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,number , LoadingFooter.State.Loading, null);
                    Page++;
                    getVote(Page+"");
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                }
            }
            @Override
            public void onRefresh() {
                // Page is forced to 1 and the counter reset, and the handler will clear the old
                // items because isRefresh is set.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh=true;
                mCurrentCounter =0;
                Page=1;
                getVote(Page+"");
            }

            @Override
            public void onScrolled(int x, int y) {
                // When the reported vertical offset exceeds 880 the floating tile bar appears; at
                // or below it the bar is hidden.
                if(y>880){
                    float_lin.setVisibility(View.VISIBLE);
                }else{
                    float_lin.setVisibility(View.GONE);
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail URL is signed like the API requests: tk is MD5 of the uid string
                // followed by the millisecond time, both sent alongside it; the share URL carries
                // only the item Id.
                String uid=mCookie.getShare().getString("UserId","");
                long time=System.currentTimeMillis();
                Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("sharecontent",mDataAdapter.getDataList().get(position).getTitle());
                intent.putExtra("shareurl",newsBase.getAppendData().getUrl()+"?Id="+mDataAdapter.getDataList().get(position).getId());
                intent.putExtra("url",newsBase.getAppendData().getUrl()+"?Id="+mDataAdapter.getDataList().get(position).getId()+"&uid="+uid+"&timestamp="+time+"&tk="+ MyMD5.MD5Encode(uid+time));
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Placed after the adapter and listener are attached, so the refreshing state starts with
        // the callbacks in place.
        mRecyclerView.setRefreshing(true);

    }
    /**
     * Posts the LogType 3 notice-count request, the only one of the two that also sends StudentId
     * as cid.
     */
    public void initDataP(){
        long time=System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        builder.add("cid",mCookie.getShare().getString("StudentId",""));
        // Signature field: for uid "42" and time 1000 it is MD5 of "421000", so the timestamp sent
        // must be the same value hashed here.
        builder.add("tk",MyMD5.MD5Encode(uid+time));

        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXNotice/GetParentNewNoticeCount")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Success sends code 2 and failure code 0; the handler has no case for either, so these
        // messages go straight to super.dispatchMessage and only base_entity changes.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity = JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Same flow as initDataP without the cid field, posting to the teacher notice-count path.
     */
    public void initDataT(){
        long time=System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        builder.add("tk",MyMD5.MD5Encode(uid+time));

        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/JXNotice/GetTeacherNewNoticeCount")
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
                    base_entity = JSON.parseObject(response.body().string(),Base_Entity.class);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Created with no Looper argument, so messages are handled on the looper of the thread that
     * built the fragment, not on the OkHttp callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A refresh drops the old items before the ResultType check, so a refresh
                    // answered with a non-zero ResultType leaves the list empty.
                    if(isRefresh){
                        mDataAdapter.clear();
                        mCurrentCounter =0;
                    }
                    if(newsBase.getResultType()==0){
                        // The page number comes from the server, so a later onBottom asks for the
                        // page after the one actually returned.
                        Page=newsBase.getAppendData().getData().getPage();
                        mDataAdapter.addAll(newsBase.getAppendData().getData().getItems());
                        // Counting from the adapter's list keeps the counter right after both a
                        // refresh, which starts from empty, and an appended page.
                        mCurrentCounter =mDataAdapter.getDataList().size();
                        if(mCurrentCounter==0){
                            head_lin.setVisibility(View.VISIBLE);
                        }else {
                            head_lin.setVisibility(View.GONE);
                        }
                        //每页条数
                        if(newsBase.getAppendData().getData().getTotal()!=0){
                            // Integer division: a total of 47 over 5 pages gives 9; the zero check
                            // above skips the division when the list is empty.
                            number=newsBase.getAppendData().getData().getTotal()/newsBase.getAppendData().getData().getTotalPage();
                        }
                        //如果是刷新
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);

                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        // A non-zero ResultType is treated like a failed request.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();

                        } else {
                            // Undoes the increment made by onBottom or the retry, so the retry
                            // asks for the same page again: Page 2 becomes 3, fails back to 2, and
                            // a retry sends 3.
                            Page--;
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }

                    }

                    break;
                // Network failure or an unparsable body from getVote; same handling as a non-zero
                // ResultType, but the adapter is not notified.
                case 3:
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    } else {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
            }
            // Messages 0 and 2 reach only this call, since the switch has no branch for them.
            super.dispatchMessage(msg);
        }
    };
    /**
     * Retry handler given to the footer only in its network-error state; it repeats the onBottom
     * load step.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++;
            getVote(Page+"");
        }
    };
    /**
     * Requests one news page; the response or failure reaches the handler as code 1 or 3.
     */
    public void getVote(String curPage){
        long time=System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid",uid);
        builder.add("timestamp",time+"");
        // curPage is already a String, so the appended "" changes nothing.
        builder.add("_curPage",curPage+"");
        // LogType 3 sends StudentId as cid and LogType 1 sends SchoolId, defaulting to 0 when none
        // is stored.
        if(mCookie.getShare().getInt("LogType",0)==3){
            builder.add("cid",mCookie.getShare().getString("StudentId",""));
        }else if(mCookie.getShare().getInt("LogType",0)==1){
            builder.add("SchoolId",mCookie.getShare().getInt("SchoolId",0)+"");
        }else {
            // For any other LogType the method shows a warning and returns without a request, so
            // no message reaches the handler and the footer, Page and isRefresh keep what the
            // caller set.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("未知用户类型")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        builder.add("tk",MyMD5.MD5Encode(uid+time));
        Log.e("TAG","=====http://api.school.example/V2.2/CPNews/GetList?uid="+uid+"&SchoolId="+mCookie.getShare().getInt("SchoolId",0)+"&_curPage="+curPage+"&timestamp="+time+"&tk="+MyMD5.MD5Encode(uid+time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/CPNews/GetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Parse errors are caught here and reported as code 3, the same as a network
                    // failure.
                    newsBase = JSON.parseObject(response.body().string(),NewsBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Ends the analytics page view begun with onPageStart in onResume, keeping the two calls
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HiSchoolFragment");
    }
}
