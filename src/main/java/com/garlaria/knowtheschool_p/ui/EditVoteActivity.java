/*
 * Shows the screen for creating a vote, with a title field, an introduction field, an add-question
 * button and a question list in an LRecyclerView. The add button checks the title length and then
 * opens AddVoteAcitivity, passing the title as the "title" extra. intRecyleView connects an
 * initially empty dataList to a VoteAdapter wrapped in an LRecyclerViewAdapter. Umeng page
 * tracking starts in onResume and ends in onPause.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.VoteAdapter;
import com.garlaria.knowtheschool_p.entity.FullyLinearLayoutManager;
import com.garlaria.knowtheschool_p.entity.Quetions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建投票
 */
public class EditVoteActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Given the publish label and made visible in onCreate.
     */
    @ViewInject(R.id.tv_add)
    private TextView img_add;//发布（提交）

    @ViewInject(R.id.recyclerview_data)
    private LRecyclerView mRecyclerView;//问题列表
    private VoteAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @ViewInject(R.id.add_question)
    private LinearLayout add_question;

    @ViewInject(R.id.edt_question_title)
    private EditText edt_question_title;//问卷标题
    @ViewInject(R.id.edt_question_introduce)
    private EditText edt_question_introduce;//问卷简介

    /**
     * Created in intRecyleView and handed to VoteAdapter; it starts empty.
     */
    List<Quetions> dataList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vote);
        x.view().inject(this);

        tv_back.setText("投票");
        name.setText("创建投票");
        img_add.setText("发布");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);

        add_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks for a title longer than 20 characters first, then for an empty one; for
                // example, 21 characters warn, while 20 pass through to the next screen.
                if(edt_question_title.getText().toString().length() > 20){//如果标题超过20个字符
                    alertWaring("标题不能超过20个字符", EditVoteActivity.this);
                }else if(edt_question_title.getText().toString().length() == 0){//如果没有标题
                    alertWaring("请输入标题", EditVoteActivity.this);
                }else{
                    // Only the title is passed on; the introduction text stays on this screen.
                    Intent intent = new Intent(EditVoteActivity.this, AddVoteAcitivity.class);
                    intent.putExtra("title",edt_question_title.getText().toString());
                    startActivity(intent);
                }
            }
        });

        //初始化RecyleView
        intRecyleView();

    }

    /**
     * 初始化RecyleView
     */
    public void intRecyleView() {
        dataList = new ArrayList<>();

        // The adapter receives dataList itself, so the list it shows starts empty.
        mDataAdapter = new VoteAdapter(this);
        mDataAdapter.setDataList(dataList);
        // VoteAdapter is wrapped in LRecyclerViewAdapter, which is the adapter the LRecyclerView
        // takes and where item click listeners are registered.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(this, mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);//下拉刷新样式
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置箭头

        // Both handlers have empty bodies, so taps and long presses on list items have no effect.
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page name, so each visit is recorded as
        // one page view.
        MobclickAgent.onPageStart("EditVoteAcitivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("EditVoteAcitivity");
        MobclickAgent.onPause(this);
    }
}
