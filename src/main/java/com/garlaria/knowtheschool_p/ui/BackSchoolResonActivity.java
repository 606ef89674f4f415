/*
 * Lets the user pick one of three preset reasons or type a custom one, and returns it to the
 * opener with result code 110. The reason passed in decides the starting state: a preset gets its
 * button highlighted, while other non-empty text is placed in the text box. Typed text always wins
 * over a preset on confirm. The text watcher keeps the button highlights in step with whether the
 * box holds text.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择或输入留校原因
 */
public class BackSchoolResonActivity extends BaseActivity  {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;


    @ViewInject(R.id.btn_01)
    private Button btn_01;

    @ViewInject(R.id.btn_02)
    private Button btn_02;

    @ViewInject(R.id.btn_03)
    private Button btn_03;

    @ViewInject(R.id.back_school_reson)
    private EditText back_school_reson;

    /**
     * Defaults to the first preset, so confirming with an empty box returns "个人辅导" even if no
     * button was tapped.
     */
    String result="个人辅导";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_school_reson);
        x.view().inject(this);
        tv_back.setText("留校详情");
        tv_back.setVisibility(View.VISIBLE);

        tv_add.setText("确定");
        tv_add.setVisibility(View.VISIBLE);
        name.setText("留校原因");
        String str = getIntent().getStringExtra("reson");
        // Exactly one preset button gets the "one" drawable and the other two get the "two"
        // drawable; that pattern marks the current selection throughout this screen.
        if(str.equals("个人辅导")){
            btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_01.setBackgroundResource(R.drawable.img_school_reasons_one);
            result=str;
        }else if(str.equals("班级值日")){
            btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_02.setBackgroundResource(R.drawable.img_school_reasons_one);
            result=str;
        }else if(str.equals("社团活动")){
            btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_03.setBackgroundResource(R.drawable.img_school_reasons_one);
            result=str;
        }else if(!str.equals("")){
            btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
            btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
            back_school_reson.setText(str);
        }
        btn_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_01.setBackgroundResource(R.drawable.img_school_reasons_one);
                // The box is cleared because non-empty text would override the chosen preset when
                // confirming.
                back_school_reson.getText().clear();
                result="个人辅导";
            }
        });
        btn_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_02.setBackgroundResource(R.drawable.img_school_reasons_one);
                back_school_reson.getText().clear();
                result="班级值日";
            }
        });
        btn_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
                btn_03.setBackgroundResource(R.drawable.img_school_reasons_one);
                back_school_reson.getText().clear();
                result="社团活动";
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty typed text is returned as is, but only up to five characters; for
                // example a four-character entry is accepted and a six-character one shows the
                // too-long warning.
                if(back_school_reson.getText().toString().length()>0){
                    if(back_school_reson.getText().toString().length()<=5){
                        Intent intent = new Intent();
                        intent.putExtra("reson",back_school_reson.getText().toString());
                        setResult(110, intent);
                        finish();
                    }else{
                        alertWaring("输入内容过长",BackSchoolResonActivity.this);
                    }
                } else if(!"".equals(result)){
                    Intent intent = new Intent();
                    intent.putExtra("reson",result);
                    setResult(110, intent);
                    finish();
                }else{
                    alertWaring("请选择或输入留校原因",BackSchoolResonActivity.this);
                }
            }
        });
        back_school_reson.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing anything dims all presets to show that the text will be used. Emptying
                // the box re-highlights the button matching result, so in the custom-text case it
                // highlights the first preset.
                if(s.length()>0){
                    btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
                    btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
                    btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
                }else{
                    if(result.equals("个人辅导")){
                        btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_01.setBackgroundResource(R.drawable.img_school_reasons_one);
                    }else if(result.equals("班级值日")){
                        btn_03.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_02.setBackgroundResource(R.drawable.img_school_reasons_one);
                    }else if(result.equals("社团活动")){
                        btn_01.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_02.setBackgroundResource(R.drawable.img_school_reasons_two);
                        btn_03.setBackgroundResource(R.drawable.img_school_reasons_one);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BackSchoolResonActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BackSchoolResonActivity");
        MobclickAgent.onPause(this);
    }
}
