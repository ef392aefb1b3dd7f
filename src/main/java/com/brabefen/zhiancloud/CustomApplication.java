/*
 * Application subclass that, on creation, stores itself and its application context in static
 * fields, starts the request layer and installs a crash reporter whose handler exits the app
 * through AppManager. Static getters give the instance, context and resources to code that has no
 * Context at hand. Configuration objects come from getConfig, which picks a preference-backed or
 * properties-backed IConfig, loads it once and keeps it as the current one. getCurrentConfig falls
 * back to the preference config when none has been chosen yet. The statics are set only in
 * onCreate, so they read null before that.
 */
package com.brabefen.zhiancloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.config.PreferenceConfig;
import com.brabefen.zhiancloud.config.PropertiesConfig;
import com.brabefen.zhiancloud.crash.AbstractCrashHandler;
import com.brabefen.zhiancloud.crash.AndroidCrash;
import com.brabefen.zhiancloud.retrofit.RequestManager;
import com.brabefen.zhiancloud.utils.AppManager;

import cwj.androidfilemanage.base.BaseApplication;

public class CustomApplication extends BaseApplication {

    private static CustomApplication application;
    private static Context sContext;
    private static int IMAGE_CACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGE_CACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGE_CACHE_QUALITY = 100;//PNG is lossless so quality is ignored but must be provided


    /**
     * 设置当前取配置类；
     */
    public static final int PREFERENCECONFIG = 0;
    public static final int PROPERTIESCONFIG = 1;

    //当前配置；
    public IConfig mCurrentConfig;

    private int activityAount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init() runs, so the static getters return this instance from this point
        // on.
        application = this;
        sContext = getApplicationContext();
        init();
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The result is non-zero only when the app is built as debuggable; any exception
            // leaves the result false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext, which runs before onCreate, so secondary dex files are loaded
        // before classes from them are needed.
        MultiDex.install(this);
    }

    private void init() {
        // 初始化网络请求
        RequestManager.init();
        AbstractCrashHandler mCrashHandler = new AbstractCrashHandler(this) {
            @Override
            public void closeApp(Thread t, Throwable ex) {
                AppManager.getAppManager().AppExit();
                Log.d("MyApplication", "thead:" + Thread.currentThread().getName());

            }
        };
        // The crash reporter receives the handler above, so an uncaught exception leads to
        // closeApp and the AppManager exit.
        AndroidCrash.getInstance().setCrashReporter(mCrashHandler).init(this);



    }

    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        // Returns an empty PackageInfo instead of null when the lookup fails, so callers need no
        // null check.
        return pi != null ? pi : new PackageInfo();
    }
    public static Context getContext() {
        return sContext;
    }


    /*获取配置类*/
    public IConfig getConfig(int type) {
        // Any type other than the two constants falls back to the properties config. The chosen
        // object replaces mCurrentConfig and is loaded only if isLoadConfig reports it as not yet
        // loaded.
        if (type == PREFERENCECONFIG) {
            mCurrentConfig = PreferenceConfig.getPreferenceConfig(this);
        } else if (type == PROPERTIESCONFIG) {
            mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
        } else {
            mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
        }

        if (!mCurrentConfig.isLoadConfig()) {
            mCurrentConfig.loadConfig();
        }
        return mCurrentConfig;
    }

    public IConfig getPreferenceConfig() {
        return this.getConfig(PREFERENCECONFIG);
    }

    public IConfig getPropertiesConfig() {
        return this.getConfig(PROPERTIESCONFIG);
    }

    public IConfig getCurrentConfig() {
        // On the first call with no config chosen, this defaults to the preference config, because
        // getConfig assigns mCurrentConfig as a side effect.
        if (mCurrentConfig == null) {
            this.getPreferenceConfig();
        }
        return mCurrentConfig;
    }

    public static CustomApplication getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Resources getAppResources() {
        // Returns null before onCreate has stored the instance.
        if (application == null) {
            return null;
        } else {
            return application.getResources();
        }
    }
}
