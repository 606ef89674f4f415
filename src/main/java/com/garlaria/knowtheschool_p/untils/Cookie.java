package com.garlaria.knowtheschool_p.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login data (SharedPreferences file "cookie").
 */
public class Cookie {

    private SharedPreferences share;

    public Cookie(Context context) {
        share = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    public SharedPreferences getShare() {
        return share;
    }

    public void set(String key, int value) {
        share.edit().putInt(key, value).commit();
    }

    public void set(String key, String value) {
        share.edit().putString(key, value).commit();
    }

    public void set(String key, boolean value) {
        share.edit().putBoolean(key, value).commit();
    }
}
