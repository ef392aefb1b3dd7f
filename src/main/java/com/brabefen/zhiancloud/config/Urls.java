/*
 * Holds the fixed server addresses that request and file links are built from, plus the local
 * storage paths. All members are static, so they are read without an instance.
 */
package com.brabefen.zhiancloud.config;

import android.os.Environment;

import java.io.File;

public class Urls {
    public static final String BASE_URL = "http://203.0.113.10:8000/gateway/";
    public static final String IP = "http://203.0.113.10:8000/";


    public static final String FILE_URL = "http://203.0.113.10:8000/gateway/zuul/filesystem/"; //文件地址头
    public static final String WEB_URL = "http://wx.app.example/sqzhiancloud/pages/register/index";

    // 缩略图
    public static final String FILE_THUMBNAIL = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/thumbnail/";

    // 文件下载
    public static final String FILE_DOWNLOAD = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/download/";

    // pdf url
    public static final String FILE_PDF = "http://203.0.113.10:8000/gateway/zuul/filesystem/simplePlayer/";
    public static final String UER_AGREE_URL = "http://203.0.113.10:8000/word/";
    // 视频播放需要拼接m3u8
    public static final String VIDEO_URL = "http://203.0.113.10:8000/gateway/zuul/filesystem/file/m3u8/";


    /**
     * Computed once when the class loads, from the external storage root. It is not final, but
     * crashPath is built from it at load time, so reassigning it later does not move the crash log
     * directory.
     */
    public static String downPathRootDir= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"ZhiAnCloud" + File.separator;//文件存放目录

    /**
     * Ends with a separator, so LogWriter can pass it straight to new File(parent, name).
     */
    public static final String crashPath = downPathRootDir + "logs" + File.separator;//崩溃日志目录

}
