/*
 * Shows the page whose address arrives in the "url" intent extra inside an in-app WebView, with
 * JavaScript, DOM storage, database, geolocation and app cache turned on, and keeps followed links
 * in the same view. The page's geolocation requests are answered through a dialog the user must
 * choose from. While the screen is paused it pauses the WebView and requests transient
 * music-stream audio focus, and onResume and onDestroy give that focus back. MobclickAgent page
 * and session calls are paired between onPause and onResume.
 */
package com.garlaria.knowtheschool_p.ui;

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

public class NetCloudeActivity extends Activity {
    private WebView webview;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.name)
    private TextView name;


    private Cookie mCookie = null;
    /**
     * Set only in onPause, so it stays null, and no focus is abandoned, until the screen has
     * paused once.
     */
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("audioManager", "onAudioFocusChange: " + focusChange);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude2);
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("智慧校园");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(NetCloudeActivity.this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            //复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here tells the WebView the navigation is
                // already handled.
                view.loadUrl(url);
                return true;
            }


        });

        WebSettings s = webview.getSettings();
        s.setBlockNetworkImage(false);
        s.setJavaScriptEnabled(true);//能够执行javascript脚本



        s.setDatabaseEnabled(true);
        s.setGeolocationEnabled(true);
        // Database and geolocation data share one app-private "database" directory, and the app
        // cache gets its own "cache" directory. getDir creates each directory if it is missing.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        s.setDatabasePath(dir);
        s.setGeolocationDatabasePath(dir);
        s.setDomStorageEnabled(true);
        s.setAppCacheEnabled(true);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        s.setAppCachePath(appCachePath);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Cap of 8 MB, that is 1024 * 1024 * 8 = 8388608 bytes.
        s.setAppCacheMaxSize(1024 * 1024 * 8);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        webview.setWebChromeClient(new WebChromeClient() {

            // The dialog cannot be cancelled, so the callback is answered only through one of its
            // two buttons. The last argument false means the choice is not retained, so the page
            // will be asked about again later.
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(NetCloudeActivity.this)
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        String userId = mCookie.getShare().getString("UserId", "");
         long time =System.currentTimeMillis();
        // 允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= 21) {
            // LOLLIPOP(21) 5.0
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.loadUrl(getIntent().getStringExtra("url"));





    }
    /**
     * Grants twice the estimated size and ignores the other quota figures. For example, an
     * estimate of 5 MB gives a quota of 10 MB.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        quotaUpdater.updateQuota(2 * estimatedSize);
    }

    /**
     * Uses the same doubling for app cache space. For example, 3 MB needed gives 6 MB.
     */
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        quotaUpdater.updateQuota(2 * spaceNeeded);
    }

    protected void onPause() {
        MobclickAgent.onPageEnd("NetCloudeActivity");
        MobclickAgent.onPause(NetCloudeActivity.this);
        super.onPause();

        // WebView.onPause and onResume exist only from API 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= 11) {
            webview.onPause();
        }
        if (Build.VERSION.SDK_INT > 7) {
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Requests stop as soon as one is granted, because && short-circuits before ++x.
                // Otherwise x counts refusals, and the tenth refusal ends the loop. Any exception
                // is printed and ignored.
                int x = 0;
                // 最多请求10次音频焦点
                while (audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && ++x < 10) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Releases the focus taken in onPause, then restarts analytics timing and the WebView.
     */
    protected void onResume() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        MobclickAgent.onPageStart("NetCloudeActivity");
        MobclickAgent.onResume(NetCloudeActivity.this);
        super.onResume();

        if (Build.VERSION.SDK_INT >= 11) {
            webview.onResume();
        }
    }

    protected void onDestroy() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        super.onDestroy();
        // resumeTimers acts on the JavaScript timers of every WebView in the process. destroy must
        // be the last call made on this WebView.
        webview.resumeTimers();
        webview.destroy();



    }

}
