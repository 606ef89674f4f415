/*
 * Lazily creates one shared DemoHelper and forwards login checks and logout to the chat SDK's
 * EMClient singleton, adding no state of its own.
 */
package com.garlaria.knowtheschool_p;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Helper around the chat SDK's login state.
 */
public class DemoHelper {

    private static DemoHelper instance = null;

    private DemoHelper() {
    }

    /**
     * Synchronized so two threads calling this for the first time at once cannot create two
     * instances.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 是否登录过
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出登录
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
