package com.brabefen.zhiancloud.config;

/**
 * A string key/value store for the app's settings (token, userAccount, password, userId,
 * deviceId). Callers check isLoadConfig() and call loadConfig() before the first read.
 */
public interface IConfig {

    /**
     * True once loadConfig() has run.
     */
    boolean isLoadConfig();

    /**
     * Opens the backing store.
     */
    void loadConfig();

    /**
     * Returns the stored value, or defaultValue when the key was never set.
     */
    String getString(String key, String defaultValue);

    void setString(String key, String value);
}
