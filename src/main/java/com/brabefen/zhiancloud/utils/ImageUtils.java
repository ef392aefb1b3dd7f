package com.brabefen.zhiancloud.utils;

import com.brabefen.zhiancloud.config.Urls;

import java.io.File;

public class ImageUtils {

    /**
     * The folder subDir under the app's download root (Urls.downPathRootDir), created when missing.
     */
    public static File getFullDownPathFile(String subDir) {
        File dir = new File(Urls.downPathRootDir, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
