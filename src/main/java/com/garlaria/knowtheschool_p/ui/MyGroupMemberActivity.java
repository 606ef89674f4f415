/*
 * Shows the members of a group in a grid. onCreate takes the member list and the group name from
 * the launching Intent and hands the list to MyGridViewAdapter with the gv_item layout. The title
 * shows the member count and the back label shows the group name. The page sends no requests, and
 * tapping back finishes it.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyGridViewAdapter;
import com.garlaria.knowtheschool_p.entity.GroupGetUser;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*我的小组--查看全部成员
 */
public class MyGroupMemberActivity extends AppCompatActivity {

    @ViewInject(R.id.gc_gview)
    private MyGridView gc_gview;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    private MyGridViewAdapter sim_adapter;
    private List<GroupGetUser> mGroupGetUser = null;
    String GroupName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_member);
        // Must follow setContentView so the annotated views exist before the adapter and labels
        // below use them.
        x.view().inject(this);
        mGroupGetUser = new ArrayList<GroupGetUser>();
        // Requires a serialized extra named list. Its size feeds the title, so 12 members show
        // 成员(12人); without the extra, mGroupGetUser becomes null before size() is called.
        mGroupGetUser = (List<GroupGetUser>) getIntent().getSerializableExtra("list");
        GroupName = getIntent().getStringExtra("GroupName");
        sim_adapter = new MyGridViewAdapter(mGroupGetUser,MyGroupMemberActivity.this,R.layout.gv_item);
        gc_gview.setAdapter(sim_adapter);
        name.setText("成员(" + mGroupGetUser.size() + "人)");
        tv_back.setText(GroupName);
        tv_back.setVisibility(View.VISIBLE);

    }
    // 返回
    @Event(type = View.OnClickListener.class, value = R.id.tv_back)
    private void tv_back(View view) {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name that onPause passes to onPageEnd.
        MobclickAgent.onPageStart("MyGroupMemberActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyGroupMemberActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
