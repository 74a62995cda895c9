/*
 * Small string checks and formatting: null-or-empty tests, an 11-digit mobile number pattern, a
 * Chinese-character test and DecimalFormat output.
 */
package com.galrolia.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DataUtils {

    public static String nullStrToStr(String s, String def) {
        return isStrNull(s) ? def : s;
    }

    public static boolean isStrNull(String s) {
        // A string of spaces is not empty here, so it counts as a value.
        return s == null || s.length() == 0;
    }

    public static boolean isMobileNum(String mobile) {
        // Eleven digits, starting with a 1 followed by 3 to 9: 13800000001 matches, 12800000001
        // does not.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 不含中文字符时返回true
     */
    public static boolean checkNoChese(String s) {
        // Checks the ideograph range U+4E00 to U+9FA5; a null string gives true.
        return s == null || !Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
    }

    public static String doFormat(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
