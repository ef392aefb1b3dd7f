package com.brabefen.zhiancloud.config;

/**
 * Constants that are not addresses (those are in Urls).
 */
public class Constants {
    /**
     * 附件保存目录: folder under Urls.downPathRootDir where downloaded files are saved and opened
     * from (see ImageUtils.getFullDownPathFile).
     */
    public static final String attFilePath = "attachment";
}
