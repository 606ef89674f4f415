/*
 * Shows a paged, pull-to-refresh list of diary entries fetched from a remote service and opens an
 * entry's detail or the add screen on tap. getNote posts the request on an OkHttp background
 * thread, stores the parsed result in newsBase, and signals the handler with 0 for failure or 1
 * for a parsed reply. The handler then updates the list on the main thread. Page, mCurrentCounter,
 * isRefresh and number are shared between the scroll listener, the handler and the footer retry
 * click, so a refresh resets them before each first-page request.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.NoteNewsDataAdapter;
import com.garlaria.knowtheschool_p.entity.Note;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日记列表
 */
public class NoteActivity extends BaseActivity {

    private Cookie mCookie=null;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.img_back)
    private ImageView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.recyle_view)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.lin_write_note)
    private LinearLayout lin_write_note;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout lin_no_data;

    /**
     * Latest parsed reply, written on the network thread and read by the handler and onBottom.
     */
    private Note newsBase;
    /**
     * Page number of the last request; raised before a load-more, lowered again if that load
     * fails, and replaced by the server's page on success.
     */
    private int Page = 0;
    private NoteNewsDataAdapter mDataAdapter=null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    List<Note.AppendDataBean.ItemsBean> dataList=null;
    /**
     * Items per page as total divided by total pages, passed to every footer state call that takes
     * a count.
     */
    private int number=0;
    /**
     * Count of items currently in the adapter, compared against the server total to decide whether
     * more pages remain.
     */
    private int mCurrentCounter = 0;
    /**
     * True while a pull-to-refresh request is in flight, so the handler clears the list and ends
     * the refresh instead of changing the footer.
     */
    private boolean isRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        x.view().inject(this);
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        name.setText("日记");
        mCookie=new Cookie(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_write_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoteActivity.this,NoteAddActivity.class));
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoteActivity.this,NoteAddActivity.class));
            }
        });
        // Only the refresh listener, onBottom and the footer retry click call getNote, so all
        // loading starts from the list set up here.
        intRecyleView();
    }
    public void intRecyleView() {
        // The adapter and the item click handler share this list, so a clicked position indexes
        // the same items that are shown.
        dataList=new ArrayList<>();
        mDataAdapter=new NoteNewsDataAdapter(this);
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter=new LRecyclerViewAdapter(this,mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh=true;
                mCurrentCounter = 0;
                Page = 1;
                // A refresh always restarts from page 1 and counts from zero; the handler clears
                // the old items when the reply arrives.
                getNote(Page+"");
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
                // Ignores the bottom event while a page is still loading, so one scroll cannot
                // send duplicate requests.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // For example, with 20 items shown and a total of 45, page 3 is requested; once 45
                // are shown, the footer switches to its end state.
                if (mCurrentCounter <newsBase.getAppendData().getTotal() ) {
                    RecyclerViewStateUtils.setFooterViewState(NoteActivity.this, mRecyclerView,number, LoadingFooter.State.Loading,null);
                    Page ++;
                    getNote(Page+"");
                } else {
                    RecyclerViewStateUtils.setFooterViewState(NoteActivity.this, mRecyclerView,number, LoadingFooter.State.TheEnd,null);
                }
            }
            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent =new Intent(NoteActivity.this,NoteDetailActivity.class);
                // Passes the clicked entry under the "ItemsBean" key, which NoteDetailActivity
                // reads back with the same key.
                intent.putExtra("ItemsBean", (Serializable) mDataAdapter.getDataList().get(i));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
        // Shows the refreshing state at startup; the first page is then requested through
        // onRefresh.
        mRecyclerView.setRefreshing(true);

    }
    public void getNote(final String curPage){
        // The same millisecond timestamp is sent as a field and inside the token, so both must
        // come from this one value.
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient= new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid", uid);
        builder .add("timestamp", ""+time);
        builder .add("_curPage", ""+curPage);

        // The token is MyMD5.MD5Encode applied to the user id joined directly with the timestamp.
        builder .add("tk", MyMD5.MD5Encode(uid + time));

        Log.e("TAG","=====http://api.school.example/V2.2/Diary/GetList"+"?uid="+uid+"&_curPage="+curPage+"&timestamp="+time+"&tk="+MyMD5.MD5Encode(uid + time));
        Request request = new Request.Builder()
                .url("http://api.school.example/V2.2/Diary/GetList")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Callbacks run off the main thread, so they only send a message and let the
                // handler touch the views.
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                try{
                    // The body is parsed into Note before the message is sent, so the handler
                    // finds newsBase already set; a parse failure is treated like a network
                    // failure.
                    newsBase= JSON.parseObject(response.body().string(),Note.class);
                    handler.sendEmptyMessage(1);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Created on the main thread while the activity is built, so dispatchMessage runs there and
     * may change the views.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // On failure, a refresh just ends its spinner, while a load-more undoes its page
                // increment and shows a tappable network-error footer.
                case 0:
                    if (isRefresh){
                        isRefresh=false;
                        mRecyclerView.refreshComplete();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        Page--;
                        RecyclerViewStateUtils.setFooterViewState(NoteActivity.this, mRecyclerView,number, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    break;
                case 1:
                    if (isRefresh){
                        mDataAdapter.clear();
                        mCurrentCounter = 0;
                    }
                    // Only ResultType 0 adds items; any other value is handled like a failure.
                    if (newsBase.getResultType()==0){
                        // Takes the page from the reply rather than trusting the local counter.
                        Page=newsBase.getAppendData().getPage();
                        mDataAdapter.addAll(newsBase.getAppendData().getItems());
                        // The count comes from the adapter's full list, so after several pages it
                        // is the running total, not one page's size.
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        if (mCurrentCounter>0){
                            lin_no_data.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        if (newsBase.getAppendData().getTotal() !=0){
                            // For example, a total of 45 over 3 pages gives 15, and 45 over 4
                            // pages gives 11 because of integer division.
                            number =newsBase.getAppendData().getTotal()/newsBase.getAppendData().getTotalPage();
                        }
                        if (isRefresh){
                            isRefresh=false;
                            mRecyclerView.refreshComplete();
                        }else
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        if (isRefresh){
                            isRefresh=false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }else
                            RecyclerViewStateUtils.setFooterViewState(NoteActivity.this, mRecyclerView,number, LoadingFooter.State.NetWorkError, mFooterClick);

                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Retrying from the error footer raises Page again, which replaces the decrement made when
     * that load failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RecyclerViewStateUtils.setFooterViewState(NoteActivity.this, mRecyclerView,number, LoadingFooter.State.Loading,null);
            Page ++;
            getNote(Page+"");
        }
    };
}
