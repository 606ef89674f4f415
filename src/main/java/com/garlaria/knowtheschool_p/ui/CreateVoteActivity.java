/*
 * Screen for building a vote. It titles the header and shows the back and "发布" views, and opens
 * AddVoteAcitivity when the add-question row is tapped. onResume and onPause report the page's
 * start and end to Umeng analytics under the same page name.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreateVoteActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.name)
    private TextView name;

    /**
     * Bound to the tv_add view and used only as the "发布" label. The code here sets no click
     * listener on it.
     */
    @ViewInject(R.id.tv_add)
    private TextView img_add;

    @ViewInject(R.id.add_question)
    private LinearLayout add_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vote);
        x.view().inject(this);
        tv_back.setText("投票");
        name.setText("创建投票");
        img_add.setText("发布");
        tv_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        add_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new AddVoteAcitivity; nothing is passed in and no result is
                // read back.
                startActivity(new Intent(CreateVoteActivity.this,AddVoteAcitivity.class));
            }
        });
    }


    /**
     * 统计页面开始
     *
     * @see MobclickAgent
     */
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so the two calls pair
        // up as one page visit.
        MobclickAgent.onPageStart("CreateVoteActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 统计页面结束
     *
     * @see MobclickAgent
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreateVoteActivity");
        MobclickAgent.onPause(this);
    }
}
