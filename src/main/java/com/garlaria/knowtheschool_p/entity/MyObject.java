/*
 * Bridge object whose GoBack method lets web page script finish the hosting Activity.
 */
package com.garlaria.knowtheschool_p.entity;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyObject {
    Context mContext;

    /**
     * The context must be an Activity, because GoBack casts it.
     */
    public MyObject(Context c) {
        mContext=c;
    }

    /**
     *    供网页调用，关闭当前页面
     */
    @JavascriptInterface
    public void GoBack(){
        ((Activity)mContext).finish();
    }
}
