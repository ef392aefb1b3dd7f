/*
 * Callback contract for crash handling: closing the app and sending a log file.
 */
package com.brabefen.zhiancloud.crash;

import java.io.File;

public interface CrashListener {
    /**
     * 关闭App
     */
    void closeApp(Thread t, Throwable e);

    /**
     * 发送日志文件
     */
    void sendFile(File file);
}
