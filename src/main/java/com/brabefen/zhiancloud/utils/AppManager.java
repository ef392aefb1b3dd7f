package com.brabefen.zhiancloud.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类: the stack of open activities, used to close them all at once (log out,
 * signed in elsewhere, crash). Callable from any thread; activities are always finished on the
 * main thread.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing or being
     * destroyed (BaseActivity calls this from onDestroy, where only the removal happens).
     */
    public void finishActivity(Activity activity) {
        synchronized (this) {
            activityStack.remove(activity);
        }
        if (!activity.isDestroyed()) {
            finish(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    /**
     * 退出应用程序: finishes every activity and ends the process.
     */
    public void AppExit() {
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    /**
     * Finishes at once on the main thread, otherwise posts to it.
     */
    private static void finish(final Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
