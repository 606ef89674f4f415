package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the Hyphenate chat SDK's EMClient: an in-memory chat client whose login
 * survives an app restart in the SharedPreferences file "em_client" of the init context.
 */
public class EMClient {

    private static final String KEY_CURRENT_USER = "current_user";
    private static final EMClient instance = new EMClient();

    private Context context;
    private SharedPreferences prefs;
    private volatile String currentUser;
    private EMGroupManager groupManager = new EMGroupManager();
    private EMChatManager chatManager = new EMChatManager();
    private EMOptions options = new EMOptions();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        currentUser = prefs.getString(KEY_CURRENT_USER, null);
        groupManager = new EMGroupManager();
        chatManager = new EMChatManager();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Here the password is ignored and onSuccess runs at once on the calling thread, unlike the
     * Hyphenate SDK, whose login checks the credentials with its server and can report onError.
     */
    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        prefs.edit().putString(KEY_CURRENT_USER, userName).apply();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        prefs.edit().remove(KEY_CURRENT_USER).apply();
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null && currentUser.length() > 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMOptions getChatConfig() {
        return options;
    }
}
