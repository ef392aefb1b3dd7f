package com.brabefen.zhiancloud.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Base crash reporter for AndroidCrash. Subclasses only decide how the app is closed; the log
 * file stays in Urls.crashPath unless sendFile is overridden to pass it on.
 */
public abstract class AbstractCrashHandler implements CrashListener {

    protected Context mContext;

    public AbstractCrashHandler(Context context) {
        mContext = context;
    }

    @Override
    public abstract void closeApp(Thread t, Throwable ex);

    /**
     * 默认不上传日志, only notes where it was written.
     */
    @Override
    public void sendFile(File file) {
        Log.i("AbstractCrashHandler", "crash log: " + file);
    }
}
