/*
 * Shows the web page named by the "url" intent extra in a ProgressWebView, with JavaScript on and
 * no caching. Links clicked in the page open in the same view, and page scripts can call a
 * MyObject bridge named "myobject". The back text closes the screen, and analytics page events are
 * recorded on resume and pause.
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

public class DownLoadActivity extends Activity {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    private Cookie mCookie = null;
    private ProgressWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("应用下载");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);
        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // loadUrl followed by return true keeps every clicked link inside this WebView instead of
        // handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 当用户点击webView中的链接时，该函数会被调用
                view.loadUrl(url);
                return true;
            }
        });
        String uid = mCookie.getShare().getString("UserId", "");
        Long time = System.currentTimeMillis();
        int LogType = mCookie.getShare().getInt("LogType", 5);
        webview.loadUrl(getIntent().getStringExtra("url"));
        // Page scripts reach this bridge, built with this activity, under the name "myobject".
        webview.addJavascriptInterface(new MyObject(DownLoadActivity.this), "myobject");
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
        // onPageStart here and onPageEnd in onPause must use the same page name for the page view
        // to be counted.
        MobclickAgent.onPageStart("ZhinnengCloudeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZhinnengCloudeActivity");
        MobclickAgent.onPause(this);
    }

}
