/*
 * Logs each uncaught exception to a file and then passes it on. getInstance returns one shared
 * handler; init must run before any crash, since it stores the application context and installs
 * the handler as the JVM-wide default, keeping the handler it replaces. uncaughtException first
 * appends a timestamped stack trace via saveCrashInfo, then forwards to that earlier handler, or
 * prints the trace if there was none.
 */
package com.garlaria.knowtheschool_p.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闪退日志: writes each uncaught exception's stack trace to getGlobalpath() + "crash-garlaria_p.log",
 * then hands it on to the previous default handler.
 */
public class RWCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_NAME = "crash-garlaria_p.log";

    private static RWCrashHandler instance = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private RWCrashHandler() {
    }

    public synchronized static RWCrashHandler getInstance() {
        if (instance == null) {
            instance = new RWCrashHandler();
        }
        return instance;
    }

    /**
     * 日志目录
     */
    public static String getGlobalpath() {
        return AppConfig.RootFileL;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The check stops a second init call from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(getGlobalpath());
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            // The true flag opens the log in append mode, so each crash adds an entry below
            // earlier ones instead of replacing them.
            writer = new PrintWriter(new FileWriter(new File(dir, LOG_NAME), true));
            // mContext is set in init before the handler is installed there, so it is non-null
            // whenever this runs through that installation.
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + mContext.getPackageName());
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
