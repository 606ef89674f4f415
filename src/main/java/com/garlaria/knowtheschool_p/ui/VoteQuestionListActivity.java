/*
 * Shows the questions of a draft vote and lets the user add, reorder, edit, delete and finally
 * publish them. Every server call follows one pattern: build a signed form POST with OkHttp, parse
 * the reply with fastjson into a field (surveyBase, base_entity, base_entity_move or
 * base_entity_delete), then post a what-code to the handler. The handler then updates the list or
 * dialogs on the thread that created it. The list adapter is rebuilt on each onResume when the
 * network is available, and the refresh listener's onRefresh loads the whole question list via
 * addVote. move_up, delete and Edit read ids from surveyBase, so they need a successful GetVote
 * reply to have been stored first.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import com.garlaria.knowtheschool_p.adapter.VoteAdapter;
import com.garlaria.knowtheschool_p.base_entity.Base_Entity;
import com.garlaria.knowtheschool_p.base_entity.SurveyBase;
import com.garlaria.knowtheschool_p.entity.FullyLinearLayoutManager;
import com.garlaria.knowtheschool_p.entity.Quetions;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 问卷题目列表
 */

public class VoteQuestionListActivity extends BaseActivity{

    @ViewInject(R.id.recyclerview_data)
    private LRecyclerView mRecyclerView = null;
    @ViewInject(R.id.add_question)
    private LinearLayout add_question;//添加按钮
    @ViewInject(R.id.tv_add)
    private TextView img_add;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Wraps shared preferences; the "UserId" entry read from it signs every request.
     */
    private Cookie mCookie;
    /**
     * Recreated in each intRecyleView call, so the null checks in onCreate's click listeners only
     * matter before the first onResume with network.
     */
    private VoteAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Taken from the "voteId" intent extra and sent as the Id of GetVote and PublishVote; a null
     * extra is sent as the text "null" because of the string concatenation.
     */
    String voteId="";
    /**
     * Taken from the "UserIdsStr" intent extra and passed unchanged as the UserIdsStr field when
     * the draft is published.
     */
    String members="";
    List<Quetions> dataList=null;
    /**
     * Set before a reload so the handler knows to end the pull-to-refresh animation; the handler
     * clears it again in cases 0 and 1.
     */
    private boolean isRefresh = false;
    private int mCurrentCounter = 0;
    /**
     * Holds the question count after each successful load and is passed to the footer-state
     * helper; mCurrentCounter holds the same value.
     */
    private int number=0;
    /**
     * Holds the last GetVote reply; move_up, delete and Edit take the survey Id and SurveyId from
     * it.
     */
    private SurveyBase surveyBase;
    /**
     * One reply field per request type (publish, move, delete), so replies that arrive close
     * together do not overwrite each other's result.
     */
    private Base_Entity base_entity,base_entity_move,base_entity_delete;
    /**
     * Created during activity construction on the main thread, so dispatchMessage runs there even
     * though the OkHttp callbacks that post to it run on background threads.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Network failure or unparsable reply from any of the four requests.
                case 0:
                    CloseLodingDialog();
                    if (isRefresh) {//刷新的时候
                        isRefresh = false;
                        mRecyclerView.refreshComplete();
                    }
                    alertErrorDialog("Error !",VoteQuestionListActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    // A resultType of 0 is treated as success for every reply type in this
                    // handler.
                    if(surveyBase.getResultType()==0){
                        Log.e("Tag","Error !"+surveyBase.getAppendData().getQuetions());
                        // Clears and refills the adapter so a reload shows exactly the server's
                        // list; a new question from another screen appears this way instead of by
                        // appending.
                        mDataAdapter.getDataList().clear();
                        mDataAdapter.addAll(surveyBase.getAppendData().getQuetions());
                        // The adapter's list size becomes the count; for example, three returned
                        // questions set both mCurrentCounter and number to 3.
                        mCurrentCounter = mDataAdapter.getDataList().size();
                        number = mDataAdapter.getDataList().size();
                        if (isRefresh) {//刷新的时候
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        }
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        CloseLodingDialog();
                        alertWaring(surveyBase.getMessage(),VoteQuestionListActivity.this);
                        if (isRefresh) {//刷新的时候
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }else{
                            RecyclerViewStateUtils.setFooterViewState(VoteQuestionListActivity.this, mRecyclerView, number, LoadingFooter.State.NetWorkError, mFooterClick);
                        }
                    }
                    break;
                // Publish reply from JXVote_PublishVote.
                case 2:
                    CloseLodingDialog();
                    if(base_entity.getResultType()==0){
                        // On success a broadcast carries refresh=true so a receiver registered for
                        // this action can reload, then this screen closes.
                        Intent mIntent = new Intent("com.pahtent.knowtheschool_p.ui.VoteActivity");
                        mIntent.putExtra("refresh",true);
                        sendBroadcast(mIntent);
                        finish();
                    }else {
                        alertWaring(base_entity.getMessage(),VoteQuestionListActivity.this);
                    }
                    break;
                // Move reply from move_up; after a success the order is reloaded from the server
                // rather than swapped locally, so the Sort values stay in step with the server.
                case 3:
                    if(base_entity_move.getResultType()==0){
                        isRefresh = true;
                        mCurrentCounter=0;
                        showLodingDialog(VoteQuestionListActivity.this);
                        // Same reload path as a pull-to-refresh: isRefresh and a fresh loading
                        // dialog, then GetVote with both flags "false".
                        addVote(voteId,"false","false");
                    }else {
                        alertWaring("Error!",VoteQuestionListActivity.this);
                    }
                    break;
                // Delete reply from delete; a success reloads the list the same way as a move.
                case 4:
                    if(base_entity_delete.getResultType()==0){
                        isRefresh = true;
                        mCurrentCounter=0;
                        showLodingDialog(VoteQuestionListActivity.this);
                        addVote(voteId,"false","false");
                    }else {
                        alertWaring("Error!",VoteQuestionListActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only switches the footer back to the Loading state; it makes no request itself.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(VoteQuestionListActivity.this, mRecyclerView, number, LoadingFooter.State.Loading, null);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_question_list);
        // xUtils fills the @ViewInject fields here, so no view field may be used before this call.
        x.view().inject(this);
        mCookie=new Cookie(this);
        tv_back.setText("返回");
        name.setText("创建问题");
        img_add.setText("发布");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        voteId=getIntent().getStringExtra("voteId");
        members=getIntent().getStringExtra("UserIdsStr");
        add_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Caps a vote at 10 questions; the check is done on the adapter's current
                    // list, so it counts what was last loaded from the server.
                    if (mDataAdapter == null || mDataAdapter.getDataList().size()<10){
                        Intent intent = new Intent(VoteQuestionListActivity.this,
                                AddVoteAcitivity.class);
                        intent.putExtra("voteId",voteId);
                        startActivity(intent);
                    }else {
                        alertWaring("只能添加10个问题",VoteQuestionListActivity.this);
                    }
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs at least one loaded question. The loading dialog is shown
                // before the confirm dialog, and the cancel path of JXVote_PublishVote closes it
                // again.
                if (mDataAdapter != null && mDataAdapter.getDataList().size()!=0){
                    showLodingDialog(VoteQuestionListActivity.this);
                    JXVote_PublishVote(voteId,members);
                }else {
                    alertWaring("未添加任何问题",VoteQuestionListActivity.this);
                }
            }
        });
        // The on-screen back button and the hardware back key both go through the same exit
        // confirmation.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event of a press is intercepted; repeats from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            alertDialog();
            // Returning true consumes the key, so the activity closes only via the dialog's
            // confirm button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Exit confirmation; confirming calls finish() and cancelling only dismisses the dialog and
     * stays on the screen.
     */
    public void alertDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("问卷内容已保存至草稿箱，是否确认退出？")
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
                        finish();
                        sDialog.dismiss();
                    }
                }).show();
    }
    /**
     * Builds a new empty adapter, wraps it in LRecyclerViewAdapter, wires the scroll listener and
     * then starts the refreshing state. Because onResume calls it, returning from the add or edit
     * screens rebuilds the list.
     */
    public void intRecyleView(){
        dataList=new ArrayList<>();
        mDataAdapter = new VoteAdapter(this);
        mDataAdapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // FullyLinearLayoutManager is used together with nested scrolling turned off above.
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // onRefresh is the path that loads data: it resets the footer, marks the load as a refresh
        // and requests the full question list.
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
                    @Override
                    public void onRefresh() {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        isRefresh = true;
                        mCurrentCounter=0;
                        showLodingDialog(VoteQuestionListActivity.this);
                        addVote(voteId,"false","false");
                    }
                    @Override
                    public void onScrollUp() {
                    }
                    @Override
                    public void onScrollDown() {
                    }
                    @Override
                    public void onBottom() {
                        // All questions come in one GetVote reply, so reaching the bottom never
                        // loads more. Unless the footer is already Loading, it is set to TheEnd.
                        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                        if (state == LoadingFooter.State.Loading) {
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(VoteQuestionListActivity.this, mRecyclerView, number, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    @Override
                    public void onScrolled(int distanceX, int distanceY) {
                    }
                }
        );
        // Item clicks are left empty; row actions call this activity's public methods such as
        // isExpand, move_up, delete and Edit.
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                                                        @Override
                                                        public void onItemClick(View view, int position) {
                                                        }
                                                        @Override
                                                        public void onItemLongClick(View view, int position) {
                                                        }
                                                    }
        );
        mRecyclerView.setRefreshing(true);
    }
    @Override
    protected void onResume() {
        // Without a network the adapter is not rebuilt; the fields keep whatever the last
        // successful call left, or stay null before any.
        if(NetWorkUtil.isNetworkAvailable(this)){
            intRecyleView();
        }
        MobclickAgent.onPageStart("VoteQuestionListActivity");
        MobclickAgent.onResume(this);
        super.onResume();
    }
    /**
     * Fetches the vote with its questions. Both string flags are sent as given, and the reply ends
     * in handler case 1, or case 0 on any failure or parse exception.
     */
    public void addVote(String id,String NeedStatiscInfo,String isDo){
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty string is used when no user id is stored, and the request is still sent with
        // it.
        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid", uid);
        builder.add("timestamp",""+time);
        builder.add("Id",""+id);
        builder.add("NeedStatiscInfo",""+NeedStatiscInfo);//是否需要统计信息
        builder.add("isDo",""+isDo);
        // The token is the MD5 of the user id directly followed by the millisecond timestamp; for
        // uid "42" and time 1000, MyMD5.MD5Encode("421000") is sent. The server can only check it
        // against the same uid and timestamp fields sent alongside.
        builder.add("tk", MyMD5.MD5Encode(uid+time));
        Log.e("TAG","====="+"http://api.example/V2.2/JXVote/GetVote"+"?uid="+uid+"Id="+id+"&isDo=false"+"&timestamp="+time+"&NeedStatiscInfo=false");
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXVote/GetVote")
                .post(builder.build())
                .build();
        Call call =mOkHttpClient.newCall(request) ;
        // enqueue runs the request off the main thread; only the handler message brings the result
        // back to the UI thread.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body is read once as a string; a read or JSON exception falls through to
                    // message 0.
                    surveyBase=JSON.parseObject(response.body().string(), SurveyBase.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    /**
     * Asks for confirmation before publishing. Only the confirm path sends PublishVote with the
     * vote id and the member list, and its reply goes to handler case 2; a null parse result is
     * sent as 0.
     */
    public void JXVote_PublishVote(final String id, final String UserIdsStr){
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
                        // Closes the loading dialog shown by the publish button before this dialog
                        // opened.
                        CloseLodingDialog();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        showLodingDialog(VoteQuestionListActivity.this);
                        long time = System.currentTimeMillis();
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        FormEncodingBuilder builder = new FormEncodingBuilder();
                        String uid=mCookie.getShare().getString("UserId","");
                        builder.add("uid", uid);
                        builder.add("timestamp",""+time);
                        builder.add("Id",""+id);
                        builder.add("UserIdsStr",""+UserIdsStr);
                        // Signed the same way as addVote: MD5 of the user id followed by the
                        // timestamp.
                        builder.add("tk", MyMD5.MD5Encode(uid+time));
                        Request request = new Request.Builder()
                                .url("http://api.example/V2.2/JXVote/PublishVote")
                                .post(builder.build())
                                .build();
                        Call call =mOkHttpClient.newCall(request) ;
                        call.enqueue(new com.squareup.okhttp.Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                handler.sendEmptyMessage(0);
                            }
                            @Override
                            public void onResponse(Response response) throws IOException {
                                try {
                                    base_entity = JSON.parseObject(response.body().string(), Base_Entity.class);
                                    handler.sendEmptyMessage(base_entity != null ? 2 : 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });

                    }
                }).show();
    }

    /**
     * Toggles the expanded flag of the question at this position and redraws the whole list; the
     * position must be a valid index into the adapter's list.
     */
    public void isExpand(int position){
        if (mDataAdapter.getDataList().get(position).isExpand()){
            mDataAdapter.getDataList().get(position).setExpand(false);
        }else {
            mDataAdapter.getDataList().get(position).setExpand(true);
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to move one question, with no confirmation. MoveType is sent as given,
     * together with the question's current Sort value, and the reply goes to handler case 3.
     */
    public void move_up(int position,int MoveType){
        showLodingDialog(this);
        long time = System.currentTimeMillis();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid=mCookie.getShare().getString("UserId","");
        builder.add("uid", uid);
        builder.add("timestamp",""+time);
        // Dereferences surveyBase, so this runs only after a GetVote reply has been stored.
        builder.add("Id",""+surveyBase.getAppendData().getSurvey().getId());
        builder.add("SurveyId",""+surveyBase.getAppendData().getSurvey().getSurveyId());
        builder.add("QuestionId",""+mDataAdapter.getDataList().get(position).getSurveyQuestionId());
        builder.add("QSort",""+mDataAdapter.getDataList().get(position).getSort());
        builder.add("MoveType",""+MoveType);
        builder.add("tk", MyMD5.MD5Encode(uid+time));
        Request request = new Request.Builder()
                .url("http://api.example/V2.2/JXVote/QuestionMove")
                .post(builder.build())
                .build();
        Call call =mOkHttpClient.newCall(request) ;
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    base_entity_move = JSON.parseObject(response.body().string(), Base_Entity.class);
                    handler.sendEmptyMessage(base_entity_move != null ? 3 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Confirms and then deletes one question on the server; the reply goes to handler case 4,
     * which reloads the list on success.
     */
    public void delete(final int position){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示?")
                .setContentText("您确定删除问题!")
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
                        showLodingDialog(VoteQuestionListActivity.this);
                        long time = System.currentTimeMillis();
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        FormEncodingBuilder builder = new FormEncodingBuilder();
                        String uid=mCookie.getShare().getString("UserId","");
                        builder.add("uid", uid);
                        builder.add("timestamp",""+time);
                        builder.add("Id",""+surveyBase.getAppendData().getSurvey().getId());
                        builder.add("SurveyId",""+surveyBase.getAppendData().getSurvey().getSurveyId());
                        // The position is read when the user confirms, not when the dialog opens,
                        // so it must still index the same question at that moment.
                        builder.add("QuestionId",""+mDataAdapter.getDataList().get(position).getSurveyQuestionId());
                        builder.add("tk", MyMD5.MD5Encode(uid+time));
                        Request request = new Request.Builder()
                                .url("http://api.example/V2.2/JXVote/QusetionDelete")
                                .post(builder.build())
                                .build();
                        Call call =mOkHttpClient.newCall(request) ;
                        call.enqueue(new com.squareup.okhttp.Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                handler.sendEmptyMessage(0);
                            }
                            @Override
                            public void onResponse(Response response) throws IOException {
                                try {
                                    base_entity_delete = JSON.parseObject(response.body().string(), Base_Entity.class);
                                    handler.sendEmptyMessage(base_entity_delete != null ? 4 : 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                    }
                }).show();
    }
    /**
     * Opens the edit screen with the question object and the survey's SurveyId and Id as strings;
     * the edit screen returns through onResume, which reloads the list.
     */
    public void Edit(int pos){
        Intent intent=new Intent(this,EditVoteAcitivity.class);
        // The cast means the question entity must implement Serializable, or this line throws
        // ClassCastException.
        intent.putExtra("question",(Serializable) mDataAdapter.getDataList().get(pos));
        intent.putExtra("surveyId",""+surveyBase.getAppendData().getSurvey().getSurveyId());
        intent.putExtra("voteid",""+surveyBase.getAppendData().getSurvey().getId());
        startActivity(intent);
    }
    /**
     * Ends the analytics page started in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoteQuestionListActivity");
        MobclickAgent.onPause(this);
    }
}
