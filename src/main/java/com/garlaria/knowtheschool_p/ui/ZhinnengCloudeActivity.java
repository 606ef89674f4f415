/*
 * Opens the page named by the "url" extra in a ProgressWebView with JavaScript on and caching off,
 * and keeps followed links in that view. A MyObject built on this activity is exposed to page
 * scripts. The back text finishes the activity, and Umeng page and session stats follow onResume
 * and onPause.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.entity.MyObject;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.garlaria.knowtheschool_p.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhinnengCloudeActivity extends Activity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    private ProgressWebView webview;
    @ViewInject(R.id.name)//title
    private TextView name;
    private Cookie mCookie = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("智能监控");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);
        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches resources from the network and ignores anything cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here stops the link from leaving for another app.
                view.loadUrl(url);
                return true;
            }
        });
        String teacher_id = mCookie.getShare().getString("UserId", "");// 获取用户ID
        long timespan = System.currentTimeMillis();//获取当前时间
        int teacher_role = mCookie.getShare().getInt("LogType", 5);//角色
        webview.loadUrl(getIntent().getStringExtra("url"));
        // Page scripts reach the MyObject instance under the name myobject.
        webview.addJavascriptInterface(new MyObject(this), "myobject");

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPageEnd call in onPause under the same page name.
        MobclickAgent.onPageStart("ZhinnengCloudeActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZhinnengCloudeActivity");
        MobclickAgent.onPause(this);
    }


}
