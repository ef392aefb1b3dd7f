package com.brabefen.zhiancloud.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IConfig backed by one SharedPreferences file. Android keeps a single in-memory copy of each
 * preferences file per process, so every PreferenceConfig (the Application's, MyInterceptors'
 * on OkHttp threads, the web screens') reads and writes the same map: a setString is seen by the
 * next getString at once, from any thread.
 */
public class PreferenceConfig implements IConfig {

    private static final String PREFERENCE_NAME = "config";

    private Context mContext;
    private volatile SharedPreferences mPreferences;

    private PreferenceConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The returned config is not loaded yet; callers call loadConfig() themselves.
     */
    public static IConfig getPreferenceConfig(Context context) {
        return new PreferenceConfig(context);
    }

    @Override
    public boolean isLoadConfig() {
        return mPreferences != null;
    }

    @Override
    public void loadConfig() {
        mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * apply() updates the shared in-memory map before it returns and writes the file in the
     * background.
     */
    @Override
    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
