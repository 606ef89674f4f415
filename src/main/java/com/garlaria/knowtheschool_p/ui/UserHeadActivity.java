/*
 * Shows, in a grid with "问卷" as its title, the users from the "publishusers" Intent extra who have
 * answered. Users whose isAnswer flag is not 1 are left out before the list reaches
 * HeadGv_Adapter.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.HeadGv_Adapter;
import com.garlaria.knowtheschool_p.entity.PublishUser;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已作答问卷的用户头像列表
 */

public class UserHeadActivity extends BaseActivity {
    @ViewInject(R.id.gv_user_head)
    private GridView gv_user_head;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;
    private List<PublishUser> publishUsers;
    private Cookie mCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_head);
        x.view().inject(this);
        mCookie = new Cookie(this);
        tv_back.setText("hi school");
        name.setText("问卷");
        tv_back.setVisibility(View.VISIBLE);
        // The back label simply closes this screen.
        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be a serialized List of PublishUser; the unchecked cast is only tested
        // when elements are read in the loop below.
        publishUsers = (List<PublishUser>) getIntent().getSerializableExtra("publishusers");

        // Keeps users whose isAnswer is 1 in their original order; flags 1, 0, 1 keep the first
        // and third.
        List<PublishUser> publishUsers_list=new ArrayList<>();

        for (int i=0;i <publishUsers.size() ;i++) {
            if (publishUsers.get(i).getIsAnswer()==1){
                publishUsers_list.add(publishUsers.get(i));
            }
        }

        // The adapter gets only the filtered list, so the grid never shows unanswered users.
        gv_user_head.setAdapter(new HeadGv_Adapter(publishUsers_list, this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics, begun here and ended under the same name in onPause.
        MobclickAgent.onPageStart( "UserHeadActivity" );
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "UserHeadActivity" );
        MobclickAgent.onPause(this);
    }
}
