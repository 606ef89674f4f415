/*
 * Shows two grids of notice-reader users, which arrive as serialized lists in the "mData1" and
 * "mData2" intent extras. Each list gets its own adapter of the same type but with a different
 * item layout. The screen loads nothing from the network and only displays what the caller passed
 * in.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.LYJApplication;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyGridView3Adapter;
import com.garlaria.knowtheschool_p.entity.ClassNoticeList;
import com.garlaria.knowtheschool_p.entity.GetSchoolClassNoticeUser;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImgNumDetailActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    private Cookie mCookie;

    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;

    @ViewInject(R.id.gc_gview)
    private MyGridView gc_gview;
    private MyGridView3Adapter myGridView_adapter;

    @ViewInject(R.id.gc_gview2)
    private MyGridView gc_gview2;
    private MyGridView3Adapter myGridView_adapter2;

    List<GetSchoolClassNoticeUser> mData1 = null;
    List<GetSchoolClassNoticeUser> mData2 = null;

    ClassNoticeList dataNoticeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_num_detail);

        LYJApplication application = (LYJApplication) getApplication();
        // Registers this screen with the application object's activity tracking.
        application.addActivity(this);
        x.view().inject(this);

        name.setText("阅读用户");
        tv_back.setText("返回");
        tv_back.setVisibility(View.VISIBLE);

        mCookie = new Cookie(this);

        mData1 = new ArrayList<>();
        mData2 = new ArrayList<>();

        // The lists come entirely from the extras, so the empty lists created just above are
        // replaced. The caller must put both extras.
        mData1 = (List<GetSchoolClassNoticeUser>) getIntent().getSerializableExtra("mData1");
        mData2 = (List<GetSchoolClassNoticeUser>) getIntent().getSerializableExtra("mData2");

        // The first grid uses the gv_item3 row layout and the second uses gv_item4.
        myGridView_adapter = new MyGridView3Adapter(mData1, ImgNumDetailActivity.this, R.layout.gv_item3);
        gc_gview.setAdapter(myGridView_adapter);

        myGridView_adapter2 = new MyGridView3Adapter(mData2, ImgNumDetailActivity.this, R.layout.gv_item4);
        gc_gview2.setAdapter(myGridView_adapter2);
    }

    @Event(value = {R.id.tv_back}, type = View.OnClickListener.class)
    private void tv_back(View view) {
        finish();
    }

    /**
     * 友盟统计界面
     */
    public void onResume() {
        super.onResume();
        // Page start and end use the same page name, so the analytics page is opened and closed as
        // a pair.
        MobclickAgent.onPageStart("SchooolNoticeDetailImgActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchooolNoticeDetailImgActivity");
        MobclickAgent.onPause(this);
    }
}
