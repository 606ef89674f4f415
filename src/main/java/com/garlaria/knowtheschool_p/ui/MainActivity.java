/*
 * Hosts four tab fragments in one container and switches by hiding the visible one and showing or
 * adding the chosen one. The layout and fragments come from two protected methods, so a subclass
 * may replace them but must keep the four tab ids and their order. current holds the visible
 * index, -1 before the first switch.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.ui.fragment.AddressFragment;
import com.garlaria.knowtheschool_p.ui.fragment.HiSchoolFragment;
import com.garlaria.knowtheschool_p.ui.fragment.MyFragment;
import com.garlaria.knowtheschool_p.ui.fragment.SquareFragment03;

/**
 * 主界面：首页、广场、消息、我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Fragment[] fragments;
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ((LYJApplication) getApplication()).addActivity(this);
        fragments = createFragments();
        // Read by index in the loop below, so createFragments may return at most four fragments,
        // in this tab order.
        int[] ids = {R.id.tab_home, R.id.tab_square, R.id.tab_message, R.id.tab_my};
        tabs = new TextView[fragments.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        showTab(0);
    }

    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    protected Fragment[] createFragments() {
        return new Fragment[]{new HiSchoolFragment(), new SquareFragment03(), new AddressFragment(), new MyFragment()};
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when nothing is shown yet.
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // Fragments are hidden, never removed, so each keeps its views and state after its first
        // add.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_content, fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab gets the highlight color; every other tab is reset.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.back_know_the_school : R.color.black_deep));
        }
        current = index;
    }
}
