package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's UMShareAPI: no platform app comes back with a result here.
 */
public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Activity activity) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
