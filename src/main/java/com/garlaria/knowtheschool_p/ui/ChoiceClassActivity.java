/*
 * Shows the user's classes in a pull-to-refresh list and returns the ones ticked. GetData posts
 * uid, a timestamp and a signature on an OkHttp thread, stores the parsed reply in my_Base and
 * messages handler. On success the handler replaces dataList and the adapter's items. Tapping a
 * row flips its selected flag and adjusts tempNum. The confirm text joins the selected rows into a
 * display string and an id string, puts them and the whole list into the result Intent with code
 * 1, and finishes.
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

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.ChoiceClassAdapter;
import com.garlaria.knowtheschool_p.base_entity.GetMyClass_Base;
import com.garlaria.knowtheschool_p.entity.GetMyClass;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：选择班级
 */
public class ChoiceClassActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private LRecyclerView mRecyclerView;

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by pull-to-refresh. While it is true, the handler clears the adapter first and ends the
     * refresh animation instead of resetting the footer.
     */
    private boolean isRefresh = false;
    private Cookie mCookie;
    private ChoiceClassAdapter adapter = null;
    private String tempName = "";
    /**
     * Counts the rows currently selected; it gates the confirm action and is reset to 0 whenever
     * data reloads.
     */
    private int tempNum = 0;
    /**
     * Both strings are built only in the confirm click, which finishes the activity afterwards.
     */
    private String tempClass = "";
    private String tempClassIds = "";
    int Page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_subject);
        x.view().inject(this);
        mCookie = new Cookie(this);
        name.setText("选择班级");
        tv_back.setText("取消");
        tv_back.setVisibility(View.VISIBLE);

        tv_add.setText("确定");
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a warning is shown and the activity stays open.
                if (tempNum > 0) {
                    for (int j = 0; j < dataList.size(); j++) {
                        if (dataList.get(j).isSelected()) {
                            // Names are joined with "、"; for example grade "G1" with class "A" and
                            // grade "G2" with class "B" give "G1A、G2B". Each id is followed by a
                            // comma, so ids 3 and 7 give "3,7,".
                            if ( "".equals(tempClass)) {
                                tempClass = dataList.get(j).getGradeName() + dataList.get(j).getClassName();
                            } else {
                                tempClass = tempClass + "、" + dataList.get(j).getGradeName() + dataList.get(j).getClassName();
                            }
                            tempClassIds = tempClassIds + dataList.get(j).getSchoolClassId() + ",";
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Classes", tempClass);
                    intent.putExtra("ClassIds", tempClassIds);
                    // The whole list is passed, unselected rows included, each carrying its own
                    // selected flag.
                    intent.putExtra("GetMyClass",(Serializable) dataList);
                    // Result code 1 lets the caller tell a confirmed choice from a back press.
                    setResult(1,intent);
                    finish();
                }else {
                    alertWaring("请选择班级!",ChoiceClassActivity.this);
                }
            }
        });

        // When no network is available, the list is never set up and dataList stays null.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            intRecyleView();
            showLodingDialog(this);
            GetData();
        }

    }
    private GetMyClass_Base my_Base = null;
    /**
     * Created in intRecyleView; it mirrors the rows given to the adapter so that clicks can read
     * and flip their selection.
     */
    List<GetMyClass> dataList = null;
    /**
     * Bound by the xUtils inject call in onCreate; the method name is only a label.
     */
    @Event(value = R.id.tv_back, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    private void GetData() {
        long time = System.currentTimeMillis();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String uid = mCookie.getShare().getString("UserId", "");
        builder.add("uid", uid);
        builder.add("timestamp", time + "");
        // This signature uses MD5Encode over uid and timestamp only, unlike the other requests,
        // which use MD5Encode_User.
        builder.add("tk", MyMD5.MD5Encode(uid + time));
        // Sends the same form fields on first load and on each refresh.
        final Request request = new Request.Builder().url("http://api.campus.example/V2.2/School/GetMyClass")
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
                    my_Base = JSON.parseObject(response.body().string(), GetMyClass_Base.class);
                    // Message 1 is sent whenever parsing does not throw; a failed request or an
                    // exception sends 0 instead.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    };

    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // Covers both network failure and a parse exception with the same busy-server
                // dialog.
                case 0:
                    CloseLodingDialog();
                    alertErrorDialog("服务繁忙！请稍后再试", ChoiceClassActivity.this);
                    break;
                case 1:
                    CloseLodingDialog();
                    Log.e("aaa", " case 1:");
                    // A resultType of 0 means success; any other value shows the server's message.
                    if (my_Base.getResultType() == 0) {
                        if (isRefresh) {
                            adapter.clear();
                        }
                        dataList.clear();
                        // The new rows replace the old ones, so the selection count starts again
                        // from zero.
                        tempNum = 0;
                        dataList.addAll(my_Base.getAppendData());
                        adapter.addAll(my_Base.getAppendData());
                        // On a refresh the pull header is closed; on first load the footer is set
                        // back to Normal.
                        if (isRefresh) {
                            isRefresh = false;
                            mRecyclerView.refreshComplete();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        }
                        Log.e("aaa", " case 1:size = " + dataList.size());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        alertWaring(my_Base.getMessage(), ChoiceClassActivity.this);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        };
    };

    /**
     * Must run before GetData's reply arrives, because the handler uses dataList, adapter and
     * mLRecyclerViewAdapter.
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();
        adapter = new ChoiceClassAdapter(this);
        adapter.setDataList(dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //设置头部刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                Page = 1;
                GetData();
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
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                // Tapping toggles the row's flag and keeps tempNum in step; for example with 2
                // selected, tapping a selected row leaves 1.
                if ( dataList.get(i).isSelected()) {
                    dataList.get(i).setSelected(false);
                    tempNum = tempNum - 1;
                    // Both adapters are notified so that the wrapped list redraws the changed
                    // check state.
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }else {
                    dataList.get(i).setSelected(true);
                    tempNum = tempNum + 1;
                    adapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and resume here pair with the page end and pause in onPause, for the
        // analytics timing.
        MobclickAgent.onPageStart("ChoiceClassActivity");
        MobclickAgent.onResume(this);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceClassActivity");
        MobclickAgent.onPause(this);
    }
}
