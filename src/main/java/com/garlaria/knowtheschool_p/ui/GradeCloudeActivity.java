/*
 * Shows a web page in a ProgressWebView with JavaScript on and caching off. It loads the URL from
 * the url intent extra and exposes a MyObject bridge to the page as myobject. Both the header
 * label and the hardware back key step back through the web history first and close the activity
 * only when no history remains.
 */
package com.garlaria.knowtheschool_p.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * 描述：云成绩
 */
public class GradeCloudeActivity extends Activity {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    private ProgressWebView webview;
    private Cookie mCookie = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("云成绩");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);
        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {

            // Loads every clicked link inside this WebView instead of handing it to another app;
            // returning true tells the WebView the load was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }

        });
        String uId = mCookie.getShare().getString("UserId", "");
        long time = System.currentTimeMillis();
        int LogType = mCookie.getShare().getInt("LogType", 5);

        String cId = "0";
        cId = mCookie.getShare().getString("StudentId", "0");
        webview.loadUrl(getIntent().getStringExtra("url"));

        // Scripts in pages shown here can call MyObject's JavaScript-exposed methods through the
        // name myobject.
        webview.addJavascriptInterface(new MyObject(this), "myobject");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {//设置回退
                    webview.goBack();
                } else
                    finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; otherwise the default handling runs and
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 友盟统计
     */

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeCloudeActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeCloudeActivity");
        MobclickAgent.onPause(this);
    }
}
