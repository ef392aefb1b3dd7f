/*
 * Keeps the settings in one Properties map, held by a single instance that is created on first use
 * and shared by the process. The map is copied to config.properties in the files directory.
 * loadConfig reads the file into the map, and each setString updates the map and then rewrites the
 * whole file. Every public instance method is synchronized on the instance, so loads, reads and
 * writes from different threads do not interleave.
 */
package com.brabefen.zhiancloud.config;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * IConfig backed by a .properties file in the app's files directory. One instance per process,
 * so all callers share the loaded values; each setString rewrites the file.
 */
public class PropertiesConfig implements IConfig {

    private static final String FILE_NAME = "config.properties";

    /**
     * Created by the first getPropertiesConfig call under the class lock; later calls return it
     * and ignore their context.
     */
    private static PropertiesConfig instance;

    private final File mFile;
    private final Properties mProperties = new Properties();
    private boolean isLoad = false;

    private PropertiesConfig(Context context) {
        // The context is used only here, to find the files directory; no reference to it is kept.
        mFile = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    public static synchronized IConfig getPropertiesConfig(Context context) {
        if (instance == null) {
            instance = new PropertiesConfig(context);
        }
        return instance;
    }

    @Override
    public synchronized boolean isLoadConfig() {
        return isLoad;
    }

    /**
     * A missing file just means nothing was saved yet.
     */
    @Override
    public synchronized void loadConfig() {
        if (mFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(mFile);
                // load adds the file's keys on top of any values already in memory; if reading
                // fails partway, the map keeps whatever was read before the failure.
                mProperties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }
        }
        // Set even when the file is missing or unreadable, so isLoadConfig returns true after any
        // loadConfig call.
        isLoad = true;
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }

    @Override
    public synchronized void setString(String key, String value) {
        mProperties.setProperty(key, value);
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file and store writes every key, so each successful
            // call leaves the file holding the whole map; if the write fails, the new value is
            // still set in memory.
            out = new FileOutputStream(mFile);
            mProperties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
