/*
 * Shows in a grid the users from the result intent extra whose sign state is 2, using
 * HeadActivityGv_Adapter; the back label only finishes the activity.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.HeadActivityGv_Adapter;
import com.garlaria.knowtheschool_p.entity.ModelUsers;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：报名人数
 */
public class GridHeadActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.gv_person)
    private GridView gv_person;
    @ViewInject(R.id.name)
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_head);
        x.view().inject(this);
        tv_back.setText("活动");
        name.setText("报名人数");
        tv_back.setVisibility(View.VISIBLE);
        // The result extra must be present and hold a List of ModelUsers, because the loop below
        // calls size() on it directly.
        List<ModelUsers> list = (List<ModelUsers>) getIntent().getSerializableExtra("result");
        List<ModelUsers> publishUsers_temp = new ArrayList<ModelUsers>();
        for (int i = 0; i < list.size(); i++) {
            // Keeps only users with sign state 2, in their original order; for example, states [2,
            // 1, 2] keep the first and third users.
            if (list.get(i).getSignStates() == 2) {
                publishUsers_temp.add(list.get(i));
            }
        }

        // The adapter gets the filtered copy, and the list from the intent is left unchanged.
        gv_person.setAdapter(new HeadActivityGv_Adapter(publishUsers_temp, this, 0));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 友盟统计
     */

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GridHeadActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GridHeadActivity");
        MobclickAgent.onPause(this);
    }
}
