/*
 * Hosts the web page named by the "url" extra in a WebView. The view has JavaScript, DOM storage,
 * web databases, geolocation and an 8 MB app cache, with storage kept under the app's private
 * directories. Links the page navigates to load in the same view. A page's geolocation request
 * opens a dialog whose answer goes back for that origin without being remembered. While the
 * activity is paused it pauses the WebView and takes transient audio focus, which onResume and
 * onDestroy give back, and Umeng page and session stats follow the same lifecycle calls.
 */
package com.garlaria.knowtheschool_p.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garlaria.knowtheschool_p.R;
import com.garlaria.knowtheschool_p.untils.Cookie;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class YiZhiActivity extends Activity {
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    /**
     * Looked up with findViewById in onCreate rather than injected. onPause, onResume and
     * onDestroy all use it, so they rely on onCreate having run.
     */
    private WebView webview;
    @ViewInject(R.id.name)//title
    private TextView name;
    private Cookie mCookie = null;
    /**
     * Set only in onPause, so it is null until the first pause and the first onResume skips
     * abandoning focus.
     */
    AudioManager audioManager;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude2);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("益智乐园");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps that navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings s = webview
                .getSettings();
        s.setBlockNetworkImage(false);
        s.setJavaScriptEnabled(true);
        s.setDatabaseEnabled(true);
        s.setGeolocationEnabled(true);
        // getDir creates the directory on first use. Database and geolocation data share this one
        // path.
        final String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        s.setDatabasePath(dir);
        s.setGeolocationDatabasePath(dir);
        s.setDomStorageEnabled(true);

        s.setAppCacheEnabled(true);
        String cacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        s.setAppCachePath(cacheDir);
        // LOAD_DEFAULT uses cached content when its HTTP caching headers allow it and the network
        // otherwise.
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 = 8,388,608 bytes is the upper limit for the app cache.
        s.setAppCacheMaxSize(1024 * 1024 * 8);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(YiZhiActivity.this)
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The final false means the grant is not retained, so the same
                                // origin is asked again next time.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        /** 设置支持https*/
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, an HTTPS page may load HTTP subresources.
            webview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        android.util.Log.e("TAG","===="+getIntent().getStringExtra("url"));
        webview.loadUrl(getIntent().getStringExtra("url"));
    }


    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size; an estimate of 2 MB gives a 4 MB quota.
        quotaUpdater.updateQuota(estimatedSize * 2);

    }

    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {

        // Applies the same doubling to the app cache: needing 3 MB raises the limit to 6 MB.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }
    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only logs the focus change code; no change in focus alters the activity's behaviour.
            Log.d("audioManager", "onAudioFocusChange: " + focusChange);
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            // WebView.onPause needs API 11, so older versions skip it.
            webview.onPause();
        }
        // 获取系统的音频焦点
        if (Build.VERSION.SDK_INT > 7) {
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // AUDIOFOCUS_GAIN_TRANSIENT tells other focus-aware players that their loss is
                // temporary.
                audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        MobclickAgent.onPageEnd("YiZhiActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives back the focus taken in the last onPause, so focus is held only while the activity
        // is paused.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            webview.onResume();
        }
        MobclickAgent.onPageStart("YiZhiActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        // Teardown reloads, calls the superclass, resumes timers and destroys the WebView, then
        // gives back any audio focus still held.
        webview.reload();
        super.onDestroy();
        webview.resumeTimers();
        webview.destroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
