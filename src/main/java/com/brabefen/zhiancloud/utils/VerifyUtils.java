package com.brabefen.zhiancloud.utils;

import java.util.regex.Pattern;

public class VerifyUtils {

    /**
     * 验证手机号: 11 digits, starting with 1 and a second digit of 3-9.
     */
    public static boolean isMobileNO(String mobiles) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
