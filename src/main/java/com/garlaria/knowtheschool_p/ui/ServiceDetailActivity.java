/*
 * Shows the detail screen for one service item that the caller passes in as the serializable extra
 * "infosDescBeanX". onCreate binds the views, reads that item and copies its icon, title,
 * completion text, introduction and price into the views. The back arrow closes the screen, and
 * the commit button opens NetServiceActivity with the item's urls under the "url" extra. The item
 * field is shared by initData and the button listener, so it must be read before either of them
 * uses it.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.HasApp_Base02;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceDetailActivity extends BaseActivity {

    @ViewInject(R.id.img_icon)
    private ImageView img_icon;
    @ViewInject(R.id.tv_service_name)
    private TextView tv_service_name;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.tv_service_content)
    private TextView tv_service_content;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    private HasApp_Base02.AppendDataBean.ItemsBean.InfosDescBeanX infosDescBeanX;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.tv_service_type)
    private TextView tv_service_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // Injection has to follow setContentView because the annotated view fields are looked up
        // in that layout; until then every one of them is still null.
        x.view().inject(this);
        name.setText("详情");
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This read has to come before initData and before any click, because both dereference the
        // item without a null check, so the caller must always supply this extra.
        infosDescBeanX = (HasApp_Base02.AppendDataBean.ItemsBean.InfosDescBeanX) getIntent().getSerializableExtra("infosDescBeanX");
        initData();
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ServiceDetailActivity.this,NetServiceActivity.class).putExtra("url",infosDescBeanX.getUrls()));
            }
        });
    }

    private void initData() {
        ImageLoader.getInstance().displayImage(infosDescBeanX.getIcon(), img_icon);
        tv_service_name.setText(infosDescBeanX.getTitle());
        tv_service.setText(infosDescBeanX.getComplete());
        tv_service_content.setText(infosDescBeanX.getIntroduce());
        // The price text goes into the view named tv_service_type, not into a view named for
        // price.
        tv_service_type.setText(infosDescBeanX.getPrice());
    }
}
