/*
 * Shows a bottom sheet listing the strings passed in the "listvalue" extra and finishes with a
 * result code naming the tapped row. The cancel area, cancel text and back key close it with no
 * pick; each exit applies the same slide-down animation. Without a list the screen finishes at
 * once.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.HalfScreenAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 半屏选择按钮的界面
 */
public class Two_Item_HalfActivity extends Activity  {

    @ViewInject(R.id.iv_half_screenlist)
    private ListView iv_half_screenlist;
    @ViewInject(R.id.ly_cancel)
    private LinearLayout ly_cancel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half);
        LYJApplication application = (LYJApplication)getApplication();
        application.addActivity(this);
        x.view().inject(this);
        // Unchecked cast of the extra; a missing list finishes the screen immediately, though the
        // cancel listener below is still attached.
        List<String > list =(List<String>)getIntent().getSerializableExtra("listvalue");
        if(list!=null){
            iv_half_screenlist.setAdapter(new HalfScreenAdapter(Two_Item_HalfActivity.this, list));
            iv_half_screenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adding 1 keeps the first row from returning 0, which is RESULT_CANCELED, the
                    // code a caller also gets when the sheet is closed without a pick. For
                    // example, tapping the third row returns 3.
                    setResult(position+1);
                    finish();
                    // Called after `finish` so the exit uses the slide-down animation instead of
                    // the default one.
                    overridePendingTransition(R.anim.push_bottom_out, 0);}
            });}else{
            finish();
        }
        ly_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_bottom_out, 0);
            }
        });
    }
    @Event(value ={R.id.tv_cancel},type= View.OnClickListener.class)
    public void cancle(View v){
        finish();
        overridePendingTransition(R.anim.push_bottom_out, 0);
    }
    /**
     * 监听系统的backbutton,并点击后finish
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 limits this to the first press, not key repeats while held. The event
        // still goes to `super`, whose default back handling also finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            overridePendingTransition(R.anim.push_bottom_out, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Two_Item_HalfActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Two_Item_HalfActivity");
        MobclickAgent.onPause(this);
    }
}
