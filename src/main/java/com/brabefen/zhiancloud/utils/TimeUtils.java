package com.brabefen.zhiancloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 时间戳转换成日期: formats epoch milliseconds with the pattern, e.g. ("yyyy-M-dd", ...) gives
     * "2019-3-05", in the device's time zone.
     */
    public static String stampToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
