package com.brabefen.zhiancloud.crash;

import android.content.Context;

import com.brabefen.zhiancloud.config.Urls;

import java.io.File;

/**
 * Process-wide uncaught-exception handler: writes the crash to a log file in Urls.crashPath,
 * hands the file to the reporter, then lets the reporter close the app.
 */
public class AndroidCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AndroidCrash";

    private static final AndroidCrash instance = new AndroidCrash();

    private CrashListener mCrashListener;

    private AndroidCrash() {
    }

    public static AndroidCrash getInstance() {
        return instance;
    }

    public AndroidCrash setCrashReporter(CrashListener crashListener) {
        mCrashListener = crashListener;
        return this;
    }

    /**
     * Installs this handler as the default one for every thread.
     */
    public void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // LogWriter drops the entry when the folder is missing, so create it first.
        File dir = new File(Urls.crashPath);
        dir.mkdirs();
        LogWriter.writeLog(TAG, "Uncaught exception in thread " + thread.getName(), ex);
        mCrashListener.sendFile(newestFile(dir));
        mCrashListener.closeApp(thread, ex);
    }

    /**
     * LogWriter does not return its file; the one just written is the newest in the folder
     * (null if nothing could be written).
     */
    private File newestFile(File dir) {
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (newest == null || file.lastModified() >= newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }
}
