/*
 * Shows a web page, passed in as the "url" extra, inside a WebView under a title bar whose back
 * text closes the screen. onCreate configures the WebView (JavaScript, DOM and database storage,
 * geolocation, an app cache) and loads the URL with a timestamp and an MD5 token appended. The
 * lifecycle methods reload the page, pause and resume the WebView, and pair an audio-focus request
 * in onPause with abandoning it in onResume and onDestroy, through the shared audioManager field
 * and listener. Analytics page start and end are reported under the name "YiZhiActivity".
 */
package com.garlaria.knowtheschool_p.ui.tourst;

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
import com.garlaria.knowtheschool_p.untils.MyMD5;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TourstYiZhiActivity extends Activity
{
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    private Cookie mCookie = null;
    @ViewInject(R.id.name)
    private TextView name;
    private WebView webview;
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhinneng_cloude2);
        // Injection has to run after setContentView so the @ViewInject fields tv_back and name
        // find their views; before it they are null.
        x.view().inject(this);
        tv_back.setText("广场");
        name.setText("益智乐园");
        // Read once here; the load at the end of onCreate appends the query parameters to this
        // value.
        url = getIntent().getStringExtra("url");
        tv_back.setVisibility(View.VISIBLE);
        mCookie = new Cookie(TourstYiZhiActivity.this);
        tv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TourstYiZhiActivity.this.finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in the same view keeps navigation inside this
        // WebView instead of handing the link to another app.
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings setting = webview.getSettings();
        setting.setBlockNetworkImage(false);
        setting.setJavaScriptEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        // The database store and the geolocation permission store share one app-private directory
        // named database; the app cache gets its own cache directory below.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(dir);
        setting.setGeolocationDatabasePath(dir);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        String dir2 = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(dir2);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB ceiling for the app cache.
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
            {
                // The dialog cannot be cancelled, so the user has to press one of the buttons and
                // the callback gets an answer; the third argument false means the choice is not
                // retained, so the origin is asked again next time.
                new AlertDialog.Builder(TourstYiZhiActivity.this).setMessage("是否允许 " + origin + " 获取您的位置？").setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        // An absent UserId yields an empty string, so the token is then the MD5 of the timestamp
        // digits alone.
        String uid = mCookie.getShare().getString("UserId", "");
        // The token hashes the uid followed by the millisecond time as text: uid "42" and time
        // 5000 hash the string "425000". The same time value goes into the timestamp parameter, so
        // the two belong together.
        long time = System.currentTimeMillis();
        android.util.Log.e("aaa", "http://api.example/jxcommon/YZDW" + "?uid=" + uid + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
        // Mixed-content mode exists only from API 21; allowing it lets an HTTPS page load HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= 21)
        {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.loadUrl(url + "?uid=" + "&timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time));
    }

    /**
     * Grants twice the estimated size: an estimate of 1,000 bytes yields a quota of 2,000.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    /**
     * Same doubling for the app cache: a required 4,096 bytes becomes a quota of 8,192.
     */
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
    {
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    /**
     * Null until the first onPause fetches it, which is why onResume and onDestroy check for null
     * before abandoning focus.
     */
    AudioManager audioManager;

    /**
     * Passing this same listener instance to both request and abandon is what lets
     * abandonAudioFocus release the focus taken in onPause; the listener itself only logs changes.
     */
    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            Log.d("audioManager", "onAudioFocusChange: " + focusChange);
        }
    };

    @Override
    protected void onPause()
    {
        webview.reload();
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            webview.onPause();
        }
        if (Build.VERSION.SDK_INT > 7)
        {
            try
            {
                int ret = 0;
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Retries while the request is not granted. Each failure increments ret and the
                // tenth failure breaks out, so at most ten requests are made for transient focus
                // on the music stream.
                while (audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                {
                    ret++;
                    if (ret >= 10)
                        break;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // onPageEnd here and onPageStart in onResume bracket the visible time of this page under
        // one shared name.
        MobclickAgent.onPageEnd("YiZhiActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        webview.reload();
        super.onResume();
        if (audioManager != null)
        {
            audioManager.abandonAudioFocus(listener);
        }
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            webview.onResume();
        }
        MobclickAgent.onPageStart("YiZhiActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        webview.reload();
        super.onDestroy();
        // resumeTimers acts on all WebViews in the process, not only this one.
        webview.resumeTimers();
        webview.destroy();
        if (audioManager != null)
        {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
