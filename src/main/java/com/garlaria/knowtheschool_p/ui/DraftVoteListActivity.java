/*
 * Shows a teacher's draft questionnaires as a paged, pull-to-refresh list, and lets each draft be
 * expanded, edited, published or deleted. Every server call is an asynchronous form POST signed
 * with the user id, a timestamp and a hash of the two. Network callbacks never touch views: they
 * post a message to a main-thread handler, whose code (0 error, 1 list page, 2 publish, 3 delete)
 * picks how to update the list and footer. Paging state (the current page, the loaded count and
 * the last list response) is shared by the handler, the scroll listener and the retry footer, so
 * each must keep it consistent.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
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
import com.garlaria.knowtheschool_p.adapter.DraftVoteDataAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.DraftVoteListBase;
import com.garlaria.knowtheschool_p.entity.DraftVoteList;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DraftVoteListActivity extends BaseActivity {


    @ViewInject(R.id.tv_back)
    private TextView   tv_back    ;
    @ViewInject(R.id.name)
    private TextView   name    ;
    /**
     * Only written into the debug log line in getVote and never sent in the request.
     */
    private  int  IsValid=1 ;
    /**
     * Passed to every footer-state call, derived in the handler as total divided by total pages;
     * for example total 25 over 3 pages gives 8 by integer division.
     */
    private int  number=0 ;
    /**
     * Page most recently requested; it is set back to the server's page on success and decremented
     * when a load-more fails, so a retry asks for the same page again.
     */
    private int  Page=1 ;
    @ViewInject(R.id.lv_draftvotelist_data)
       private LRecyclerView mRecyclerView = null;
    private DraftVoteDataAdapter mDataAdapter = null;
    private Cookie  mCookie    ;
    /**
     * Last list response, kept so onBottom can compare the loaded count with the server total;
     * while it is null, scrolling to the bottom does nothing.
     */
    private DraftVoteListBase draftVoteListBase   ;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Number of items in the adapter, refreshed from its data list after each successful page;
     * reset to 0 on every refresh.
     */
    private int mCurrentCounter   = 0;

    /**
     * Backing list handed to the adapter in intRecyleView; later changes go through the adapter's
     * own data list.
     */
    List<DraftVoteList>dataList = null;
    private boolean isRefresh = false;
    private Base_Entity base_entity_delete  ;
    private Base_Entity  base_entity ;

    /**
     * Runs on the main thread and receives every network result; arg1 carries the request kind
     * from getVote (1 for a first-page refresh, 2 for load-more), and is 0 for publish and delete
     * errors.
     */
    Handler handler=new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                  // Error path: a failed refresh stops the refresh spinner, a failed load-more
                  // rolls Page back and shows a clickable error footer, and messages with arg1 0
                  // from publish or delete only close the dialog and alert.
                  case  0 :
                      CloseLodingDialog() ;
                      if(msg.arg1==1){
                          isRefresh=false ;
                          mRecyclerView.refreshComplete() ;
                      }else if(msg.arg1==2){
                          Page-- ;
                          RecyclerViewStateUtils.setFooterViewState(DraftVoteListActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                      }
                      alertErrorDialog("服务繁忙！请稍后再试" , DraftVoteListActivity.this) ;
                      break ;
                case  1 :
                    CloseLodingDialog() ;
                    boolean refresh = msg.arg1 == 1;
                    draftVoteListBase = (DraftVoteListBase) msg.obj;
                    // A refresh replaces the whole list, so old items are dropped before the new
                    // page is appended.
                    if(refresh){
                        mDataAdapter. clear();
                        mCurrentCounter = 0 ;
                    }
                    // A result type of 0 means success; any other value shows the server's message
                    // instead.
                    if(draftVoteListBase.getResultType()==0){
                        Page=draftVoteListBase.getAppendData().getPage() ;
                        mDataAdapter.addAll(draftVoteListBase.getAppendData().getItems());
                        mCurrentCounter=mDataAdapter.getDataList().size() ;
                        // With a zero total the previous number is kept rather than recomputed.
                        if(draftVoteListBase.getAppendData().getTotal()!=0) {
                            number = draftVoteListBase.getAppendData().getTotal() / draftVoteListBase.getAppendData().getTotalPage();
                        }
                        if (refresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete() ;
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView,LoadingFooter.State.Normal);
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else{
                        alertWaring(draftVoteListBase.getMessage() , DraftVoteListActivity.this);
                        if(refresh){
                            isRefresh=false ;
                            mRecyclerView.refreshComplete() ;
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }else {
                            // A server-side failure during load-more reuses the network-error
                            // footer, so the user can retry through mFooterClick; Page is not
                            // rolled back here, so the retry asks for the page after it.
                            RecyclerViewStateUtils.setFooterViewState(DraftVoteListActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break ;
                case  2 :
                     CloseLodingDialog() ;
                    // base_entity is written by the publish callback thread just before this
                    // message is sent, and is read here on the main thread.
                    if(base_entity.getResultType()==0){
                        // A successful publish closes the draft list entirely instead of
                        // refreshing it.
                        finish() ;
                    }else{
                        alertWaring(base_entity.getMessage() , DraftVoteListActivity.this);
                    }
                    break;
                case  3 :
                    CloseLodingDialog() ;
                    // After a successful delete, the list is cleared and page 1 is requested again
                    // as a refresh (kind 1), so the deleted draft disappears and the counters
                    // start over.
                    if(base_entity_delete.getResultType()==0){
                        isRefresh=true ;
                        mCurrentCounter = 0 ;
                        Page=1 ;
                        mDataAdapter.getDataList().clear();
                        showLodingDialog(DraftVoteListActivity.this);
                        getVote(Page+"")  ;
                    }else{
                        alertWaring(base_entity_delete.getMessage() , DraftVoteListActivity.this);
                    }
                    break;
                default:
                    break;
            }
            // Handing the message on to the base class still lets Handler route it to a callback
            // or handleMessage after the switch has run.
            super.dispatchMessage(msg);
        }
    };


    /**
     * Click handler of the network-error footer; it shows the loading state and requests the next
     * page, which after a failed load-more is the same page that failed (for example Page 2 fails,
     * drops to 1, and the click asks for 2 again).
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(DraftVoteListActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
            Page++ ;
            getVote(Page+"")  ;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_vote_list_acticity);
        x.view().inject(DraftVoteListActivity.this);
        mCookie=new Cookie(DraftVoteListActivity.this) ;
        tv_back.setText("问卷");
        name.setText("草稿箱");
        tv_back.setVisibility(View.VISIBLE);
       // The list, its adapter and its listeners are only set up when a network is available;
       // otherwise the activity shows just the header and no request is made.
       if(NetWorkUtil.isNetworkAvailable(DraftVoteListActivity.this)){
           intRecyleView() ;
       }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



       //获取草稿列表
       public  void getVote(String curPage){
           // Page "1" is treated as a refresh and anything else as load-more; the kind travels in
           // arg1 so the handler knows whether to clear the list or update the footer.
           final int kind = "1".equals(curPage) ? 1 : 2;
           long time = System.currentTimeMillis();
           OkHttpClient mOkHttpClient = new OkHttpClient();
           FormEncodingBuilder builder = new FormEncodingBuilder();
           String uid = mCookie.getShare().getString("UserId", "");
           builder.add("uid", uid);
           builder.add("timestamp", time + "");
           builder.add("_curPage", curPage + "");
           // The token is the MD5 of the user id followed by the same timestamp sent in the form,
           // so both fields must be built from one time value.
           builder.add("tk", MyMD5.MD5Encode(uid + time));
           Log.e("TAG", "=====http://api.schoolvote.example/V2.2/JXVote/TeacherGetDraftVoteList?uid=" + uid+"&IsValid="+IsValid+"&_curPage="+curPage + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
           Request request = new Request.Builder()
                   .url("http://api.schoolvote.example/V2.2/JXVote/TeacherGetDraftVoteList")
                   .post(builder.build())
                   .build();
           Call call = mOkHttpClient.newCall(request);
           // enqueue runs the callbacks off the main thread, which is why results go through the
           // handler rather than updating views directly.
           call.enqueue(new Callback() {
               @Override
               public void onFailure(Request request, IOException e)
               {
                   handler.obtainMessage(0, kind, 0).sendToTarget() ;
               }

               @Override
               public void onResponse(Response response) throws IOException
               {
                   try {
                       // A body that fails to parse is reported as message 0 with the same kind,
                       // so it is handled like a network failure.
                       DraftVoteListBase result = JSON.parseObject(response.body().string(),DraftVoteListBase.class);
                       handler.obtainMessage(1, kind, 0, result).sendToTarget() ;       //列表
                   } catch (Exception e) {
                       e.printStackTrace();
                       handler.obtainMessage(0, kind, 0).sendToTarget() ;
                   }
               }
           });
    }




        /**
         * Wires the adapter chain and the scroll listener that drive all paging; it must run
         * before any handler message arrives, because the handler uses mDataAdapter and
         * mLRecyclerViewAdapter without null checks.
         */
        public void  intRecyleView(){
            dataList = new ArrayList<>();
            mDataAdapter = new DraftVoteDataAdapter(this);
            mDataAdapter.setDataList(dataList);
            // The list view gets a wrapper around the data adapter, so refreshes in this class are
            // announced on the wrapper rather than on the inner adapter.
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, mDataAdapter);
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setRefreshProgressStyle(22);     //设置下拉刷新Progress的样式
            mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
            mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh resets the footer and paging state before page 1 is
                    // requested, so an earlier end-of-list or error footer does not stick.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView,LoadingFooter.State.Normal);
                    isRefresh = true;
                    mCurrentCounter = 0;
                    Page = 1;
                    showLodingDialog(DraftVoteListActivity.this);
                    getVote(Page + "");
                }

                @Override
                public void onScrollUp() {
                }

                @Override
                public void onScrollDown() {
                }

                // 滑到底部开始加载更多
                @Override
                public void onBottom() {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                    // Loading is skipped while a request is in flight or before any list response
                    // with data has arrived.
                    if (state != LoadingFooter.State.Loading && draftVoteListBase != null && draftVoteListBase.getAppendData() != null) {
                        // More pages exist while fewer items are loaded than the server total, for
                        // example 20 of 25; once all 25 are loaded the footer switches to the end
                        // state.
                        if (mCurrentCounter < draftVoteListBase.getAppendData().getTotal()) {
                            RecyclerViewStateUtils.setFooterViewState(DraftVoteListActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
                            Page++;
                            getVote(Page + "");
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(DraftVoteListActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                        }
                    }
                }

                @Override
                public void onScrolled(int distanceX, int distanceY) {

                }
            });
            mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });

            // Puts the list into its refreshing state; no other step in onCreate requests the
            // first page.
            mRecyclerView.setRefreshing(true);
        }
   //切换是否展开
    public  void isExpand(int pos){
          if(mDataAdapter.getDataList().get(pos).isExpand()){
              mDataAdapter.getDataList().get(pos).setExpand(false);
          }else{
              mDataAdapter.getDataList().get(pos).setExpand(true);
          }
        mLRecyclerViewAdapter.notifyDataSetChanged ();
    }
    //发布问卷
    public  void JXVote_PublishVote(final String id , final String UserIdsStr){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("您确定发布草稿!")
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
                        // The loading dialog opened here is closed by the handler on either
                        // message 2 or message 0.
                        sDialog.dismiss();
                        showLodingDialog(DraftVoteListActivity.this);
                        long time = System.currentTimeMillis();
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        FormEncodingBuilder builder = new FormEncodingBuilder();
                        String uid = mCookie.getShare().getString("UserId", "");
                        builder.add("uid", uid);
                        builder.add("timestamp", time + "");
                        builder.add("Id", id + "");
                        builder.add("UserIdsStr", UserIdsStr + "");
                        builder.add("tk", MyMD5.MD5Encode(uid + time));
                        Log.e("TAG", "=====http://api.schoolvote.example/V2.2/JXVote/PublishVote?uid=" + uid +"Id="+id + "&timestamp=" + time+"&UserIdsStr+"+UserIdsStr + "&tk=" + MyMD5.MD5Encode(uid + time));
                        Request request = new Request.Builder()
                                .url("http://api.schoolvote.example/V2.2/JXVote/PublishVote")
                                .post(builder.build())
                                .build();
                        Call call = mOkHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e)
                            {
                                handler.sendEmptyMessage(0) ;
                            }

                            @Override
                            public void onResponse(Response response) throws IOException
                            {
                                try {
                                    // The parsed result goes into a field instead of the message,
                                    // so the handler reads base_entity when message 2 arrives.
                                    base_entity = JSON.parseObject(response.body().string(),Base_Entity.class);
                                    handler.sendEmptyMessage(2) ;       //发布
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(0) ;
                                }
                            }
                        });
                    }
                })
                .show();
    }



    //删除草稿
    public  void  delete_Vote(final String id){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("您确定删除草稿!")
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
                        showLodingDialog(DraftVoteListActivity.this);
                        long time = System.currentTimeMillis();
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        FormEncodingBuilder builder = new FormEncodingBuilder();
                        String uid = mCookie.getShare().getString("UserId", "");
                        builder.add("uid", uid);
                        builder.add("timestamp", time + "");
                        builder.add("Id", id + "");
                        builder.add("tk", MyMD5.MD5Encode(uid + time));
                        Log.e("TAG", "=====http://api.schoolvote.example/V2.2/JXVote/DeleteVote?uid=" + uid + "Id=" + id + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
                        Request request = new Request.Builder()
                                .url("http://api.schoolvote.example/V2.2/JXVote/DeleteVote")
                                .post(builder.build())
                                .build();
                        Call call = mOkHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e)
                            {
                                handler.sendEmptyMessage(0) ;
                            }

                            @Override
                            public void onResponse(Response response) throws IOException
                            {
                                try {
                                    base_entity_delete = JSON.parseObject(response.body().string(),Base_Entity.class);
                                        handler.sendEmptyMessage(3) ;       //删除
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(0) ;
                                }
                            }
                        });
                    }
                })
                .show();
    }



    //点击编辑
    public  void  Edit(int pos){
        // The tapped draft is sent to the create screen in edit mode; the cast requires the list
        // item to be Serializable, otherwise it throws.
        startActivity(new Intent(DraftVoteListActivity.this , CreatesVoteActivity.class).putExtra("vote" , (Serializable)mDataAdapter.getDataList().get(pos)).putExtra("isEdit" , true));
    }
    /**
     * 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        // The page name given here must match the one in onPause so the analytics agent pairs the
        // start and end of each visit.
        MobclickAgent.onPageStart("DraftVoteListActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DraftVoteListActivity");
        MobclickAgent.onPause(this);
    }
}
