package com.brabefen.zhiancloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: on the main thread the toast is shown at once and kept in `toast`;
 * from another thread (OkHttp callbacks, converters, interceptors) it is posted to the main thread.
 */
public class ToastUtil {

    /**
     * The toast shown last, so a screen can cancel it when it goes away.
     */
    public static Toast toast;

    public static void showShortMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast = Toast.makeText(context, message, duration);
            toast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, message, duration);
                }
            });
        }
    }
}
