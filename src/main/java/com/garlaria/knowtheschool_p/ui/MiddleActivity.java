/*
 * Shows a group's name, description and creation time, taken from the launching Intent extras
 * "GroupName", "GroupDesc" and "time". A tap on either the rl_1 layout or the btn_know button
 * closes the screen. onResume and onPause report page views to analytics under "MiddleActivity".
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MiddleActivity extends Activity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_context)
    private TextView tv_context;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.btn_know)
    private Button btn_know;
    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle);
        // Binds the annotated views and the two @Event handlers, so it must come after
        // setContentView and before the setText calls.
        x.view().inject(this);

        // A missing extra comes back as null.
        String GroupName = getIntent().getStringExtra("GroupName");
        String GroupDesc = getIntent().getStringExtra("GroupDesc");
        String createTime = getIntent().getStringExtra("time");

        tv_name.setText(GroupName);
        tv_context.setText(GroupDesc);
        tv_time.setText(createTime);
    }

    /**
     * xUtils finds this private method by its annotation, so its single View parameter must match
     * OnClickListener.
     */
    @Event(value = R.id.rl_1 ,type = View.OnClickListener.class)
    private void rl_1(View view){
        finish();
    }

    @Event(value = R.id.btn_know ,type = View.OnClickListener.class)
    private void btn_know(View view){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("MiddleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MiddleActivity");
        MobclickAgent.onPause(this);
    }

}
