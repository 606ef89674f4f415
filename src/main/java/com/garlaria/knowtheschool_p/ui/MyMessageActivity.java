/*
 * Shows two message fragments in one container and switches between them with two title tabs.
 * onCreate inflates the layout, lets xUtils bind the annotated views and the click method, then
 * init adds or reuses both fragments and shows fragment1. The my_send_msg tab shows fragment1 and
 * the my_accept_msg tab shows fragment2. Each tab click hides one fragment, shows the other, and
 * swaps the title background and text colours to match.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.fragment.MyMsg2Fragment;
import com.garlaria.knowtheschool_p.ui.fragment.MyMsgFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：我的消息
 */
public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.my_send_msg)
    private TextView my_send_msg;
    @ViewInject(R.id.my_accept_msg)
    private TextView my_accept_msg;
    @ViewInject(R.id.lin_title)
    private LinearLayout lin_title;
    private FragmentTransaction trx;
    MyMsgFragment fragment1;
    MyMsg2Fragment fragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // Must run after setContentView, because xUtils resolves the @ViewInject fields and the
        // @Event method against the views of the inflated layout.
        x.view().inject(this);
        init();
    }

    private void init() {
        trx = getSupportFragmentManager().beginTransaction();
        // After a configuration change the fragment manager restores fragments under their tags,
        // so looking them up first stops a second copy from being added to rl_fragment.
        fragment1 = (MyMsgFragment) getSupportFragmentManager().findFragmentByTag("fragment1");
        fragment2 = (MyMsg2Fragment) getSupportFragmentManager().findFragmentByTag("fragment2");
        if (fragment1 == null) {
            fragment1 = new MyMsgFragment();
            trx.add(R.id.rl_fragment, fragment1, "fragment1");
        }
        if (fragment2 == null) {
            fragment2 = new MyMsg2Fragment();
            trx.add(R.id.rl_fragment, fragment2, "fragment2");
        }
        // Both fragments stay attached and only their visibility changes, so switching tabs keeps
        // each fragment's state instead of recreating it.
        trx.hide(fragment2).show(fragment1).commit();
    }

    @Event(value = {R.id.img_back, R.id.my_send_msg, R.id.my_accept_msg, R.id.img_add}, type = View.OnClickListener.class)
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                startActivity(new Intent(this, MySendMsgActivity.class));
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.my_send_msg:
                // Text colour c_5CACFF marks the active tab and white the inactive one; the
                // my_accept_msg branch below mirrors this.
                getSupportFragmentManager().beginTransaction().show(fragment1).hide(fragment2).commit();
                lin_title.setBackgroundResource(R.drawable.img_tz_zuo);
                my_send_msg.setTextColor(getResources().getColor(R.color.c_5CACFF));
                my_accept_msg.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.my_accept_msg:
                getSupportFragmentManager().beginTransaction().show(fragment2).hide(fragment1).commit();
                lin_title.setBackgroundResource(R.drawable.img_tz_you);
                my_send_msg.setTextColor(getResources().getColor(R.color.white));
                my_accept_msg.setTextColor(getResources().getColor(R.color.c_5CACFF));
                break;
        }
    }
}
