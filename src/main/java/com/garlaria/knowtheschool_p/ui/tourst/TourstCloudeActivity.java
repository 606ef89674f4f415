/*
 * Shows a web page in a WebView, using the URL from the launching intent plus timestamp and token
 * query parameters. Links open in the same view, a JavaScript bridge named "myobject" is
 * registered, and both the title-bar back label and the hardware back key step back through the
 * web history before closing the screen.
 */
package com.garlaria.knowtheschool_p.ui.tourst;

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
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.garlaria.knowtheschool_p.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourstCloudeActivity extends Activity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    private Cookie mCookie = null;
    @ViewInject(R.id.name)
    private TextView name;
    private ProgressWebView webview;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("云成绩");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);

        // URL supplied by the caller, e.g. the item URL that T_SquareFragment02 passes as "url".
        url = getIntent().getStringExtra("url");

        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true after loadUrl keeps every followed link inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前的WebView加载新链接
                return true;
            }
        });
        // The stored user id feeds only the token; it defaults to an empty string.
        String tk = mCookie.getShare().getString("UserId", "");
        long time = System.currentTimeMillis();
        int anInt = mCookie.getShare().getInt("LogType", 5);
        String StudentId = mCookie.getShare().getString("StudentId", "0");
        // Query: empty uid, the current time, tk = MD5 of user id followed by time, and an empty
        // cid; with no saved id, tk is the MD5 of the time digits alone.
        webview.loadUrl(  url + "?uid=" + "" + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(tk + time) + "&cid=");
        // Page scripts reach the MyObject instance under the name "myobject".
        webview.addJavascriptInterface(new MyObject(this), "myobject");

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in the page history while there is one and closes the activity only
                // when there is none.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through the web history first and falls back to the
        // default handling when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page timing and the session are reported under one name, which onPause closes.
        MobclickAgent.onPageStart("GradeCloudeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeCloudeActivity");
        MobclickAgent.onPause(this);
    }
}
