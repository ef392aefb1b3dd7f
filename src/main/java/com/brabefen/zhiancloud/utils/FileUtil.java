package com.brabefen.zhiancloud.utils;

public class FileUtil {

    /**
     * Size in whole units of 1024, remainder dropped: 1536 gives "1KB", 5242880 gives "5M";
     * anything below 1024 is shown in bytes ("12B"). Same output as the private helpers in
     * ResourcesPackageAdapter and ResourcesTeachPackageAdapter.
     */
    public static String getFileSize(long size) {
        String fileSize;
        if (size >= 1024 * 1024 * 1024) {
            fileSize = String.valueOf(size / (1024 * 1024 * 1024)) + "G";
        } else if (size >= 1024 * 1024) {
            fileSize = String.valueOf(size / (1024 * 1024)) + "M";
        } else if (size >= 1024) {
            fileSize = String.valueOf(size / 1024) + "KB";
        } else {
            fileSize = String.valueOf(size) + "B";
        }
        return fileSize;
    }
}
