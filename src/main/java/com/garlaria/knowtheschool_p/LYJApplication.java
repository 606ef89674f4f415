/*
 * Starts xUtils, the image loader, the chat SDK and the crash handler once when the process
 * starts, and keeps a list of activities so they can all be finished together.
 */
package com.garlaria.knowtheschool_p;

import android.app.Activity;
import android.app.Application;

import com.garlaria.knowtheschool_p.crash.RWCrashHandler;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * The app's Application: initialises the libraries and keeps the stack of open activities.
 */
public class LYJApplication extends Application {

    /**
     * Mutable global that any code in the process can change; finishActivity does not reset it.
     */
    public static String currentUserNick = "";

    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // The image adapters call ImageLoader.getInstance().displayImage, which needs this init to
        // have run first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EMClient.getInstance().init(this);
        RWCrashHandler.getInstance().init(this);
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭容器中所有的Activity
     */
    public void finishActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references, since the list otherwise keeps every activity ever added.
        activityList.clear();
    }
}
