/*
 * Shows one diary entry passed in by the list screen, including its background, weather icon,
 * date, time, first label, text and image grid. onCreate sizes the background to the whole screen,
 * reads the entry from the intent, and initData fills every view from it.
 */
package com.garlaria.knowtheschool_p.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.adapter.MyImageViewBigAdapter;
import com.garlaria.knowtheschool_p.entity.Note;
import com.garlaria.knowtheschool_p.untils.Utils;
import com.garlaria.knowtheschool_p.view.MyGridView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日记详情
 */
public class NoteDetailActivity extends BaseActivity {

    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.img_background)
    private ImageView img_background;
    @ViewInject(R.id.img_weather)
    private ImageView img_weather;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_year)
    private TextView tv_year;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_lab)
    private TextView tv_lab;
    @ViewInject(R.id.gv_item)
    private MyGridView gv_item;

    RelativeLayout.LayoutParams layoutParams=null;
    private Note.AppendDataBean.ItemsBean itemsBean=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        x.view().inject(this);
        name.setText("日记详情");
        img_back.setVisibility(View.VISIBLE);
        img_add.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stretches the background image to the full screen width and height so it covers the
        // whole page.
        layoutParams=new RelativeLayout.LayoutParams(Utils.getScreenWidth(this), Utils.getScreenHeight(this));
        img_background.setLayoutParams(layoutParams);

        // The key must match the one NoteActivity uses when it starts this screen.
        itemsBean=(Note.AppendDataBean.ItemsBean)getIntent().getSerializableExtra("ItemsBean");
        initData();
    }

    private void initData() {
        // Skips loading when the image value is empty or is the literal text "null", leaving the
        // layout's default background.
        if (!"".equals(itemsBean.getBackGroundImage())&&!"null".equals(itemsBean.getBackGroundImage())){
            ImageLoader.getInstance().displayImage(itemsBean.getBackGroundImage(),img_background);
        }
        ImageLoader.getInstance().displayImage(itemsBean.getWeatherUrl(),img_weather);
        // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB", or the
        // parse throws.
        tv_info.setTextColor(Color.parseColor(itemsBean.getColor()));
        tv_info.setTextSize(itemsBean.getFontSize());

        tv_year.setText(itemsBean.getYear()+".");
        tv_month.setText(itemsBean.getMonth()+".");
        tv_day.setText(itemsBean.getDay()+"");
        String week="";
        // Maps 0 to Monday up to 6 to Sunday; any other value leaves the weekday label empty.
        switch (itemsBean.getDayOfWeek()){
            case 0:
                week="周一";
                break;
            case 1:
                week="周二";
                break;
            case 2:
                week="周三";
                break;
            case 3:
                week="周四";
                break;
            case 4:
                week="周五";
                break;
            case 5:
                week="周六";
                break;
            case 6:
                week="周日";
                break;
        }
        tv_week.setText(week);
        // Keeps the second space-separated part of the creation time, so a value like "<date>
        // 14:30" shows "14:30".
        tv_time.setText(itemsBean.getCreateTime().split(" ")[1]);

        // Only the first label is shown; with no labels, the label view keeps its layout text.
        if (itemsBean.getLabelList().size() > 0)
            tv_lab.setText(itemsBean.getLabelList().get(0).getLabelInfos());
        tv_info.setText(itemsBean.getInfos());
        gv_item.setAdapter(new MyImageViewBigAdapter(itemsBean.getImageList(), this));
    }
}
