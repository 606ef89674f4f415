/*
 * Sets up a details screen: onCreate runs the BaseActivity setup and inflates
 * activity_my_message_details, and the shown code does nothing further with the declared view
 * fields, the Cookie or id.
 */
package com.garlaria.knowtheschool_p.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.CircleImageView;
import com.garlaria.knowtheschool_p.view.LeafVoiceView;
import com.garlaria.knowtheschool_p.view.MyScrollView;

import org.xutils.view.annotation.ViewInject;

public class MyMessageDetailsActivity extends BaseActivity {

    private Cookie mCookie = null;

    @ViewInject(R.id.user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.lv_voice_view)
    private LeafVoiceView lv_voice_view;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    @ViewInject(R.id.tv_infos)
    private TextView tv_infos;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.lv_comment)
    private ListView lv_comment;

    @ViewInject(R.id.sv_all)
    private MyScrollView sv_all;

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.img_discuss)
    private ImageView img_discuss;

    @ViewInject(R.id.edt_send)
    private EditText edt_send;
    @ViewInject(R.id.lin_input)
    private LinearLayout lin_input;


    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_details);
    }
}
