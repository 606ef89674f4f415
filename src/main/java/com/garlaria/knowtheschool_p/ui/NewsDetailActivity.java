/*
 * Shows the page named by the url extra in a ProgressWebView, with back and share buttons in the
 * title bar. The flag extra picks the title: 1 shows the news title and anything else the general
 * one. Sharing forwards flag, shareurl and sharecontent to HalfShareActivity.
 */
package com.garlaria.knowtheschool_p.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.BaseActivity;
import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MyObject;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 班级咨询详情
 */
public class NewsDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.name)
    private TextView name;

    private ProgressWebView webview;
    String sharecontent = "";
    String shareurl = "";
    private Cookie mCookie = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        x.view().inject(this);

        tv_back.setText("返回");

        if(getIntent().getIntExtra("flag",0)==1){
            name.setText("新闻详情");
        }else{
            name.setText("资讯");
        }

        tv_add.setText("分享");
        tv_add.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(NewsDetailActivity.this);
        // Absent extras leave these fields null, and they are forwarded unchanged when sharing.
        sharecontent = getIntent().getStringExtra("sharecontent");
        shareurl  = getIntent().getStringExtra("shareurl");
        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network and not served from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading each link here and returning true keeps all navigation inside this WebView
        // instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
        // Page script reaches a MyObject built with this activity through the global name
        // myobject. The interface is registered right after loadUrl is called.
        webview.addJavascriptInterface(new MyObject(NewsDetailActivity.this), "myobject");

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share screen reads the flag again from the launching intent, so it gets the same
        // value that chose the title.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                startActivity(new Intent(NewsDetailActivity.this, HalfShareActivity.class).
                        putExtra("url",shareurl).
                        putExtra("sharecontent",sharecontent).putExtra("flag",getIntent().getIntExtra("flag",0)));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsDetailActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        // Restarts loading the current page every time the activity pauses, before the superclass
        // pause runs.
        webview.reload();
        super.onPause();
        MobclickAgent.onPageEnd("NewsDetailActivity");
        MobclickAgent.onPause(this);
    }
}
