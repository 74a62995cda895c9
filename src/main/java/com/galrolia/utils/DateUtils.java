/*
 * Formats the current time as yyyy-MM-dd HH:mm and compares a Unix expiry time with a safety
 * margin.
 */
package com.galrolia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * expireTime为Unix秒，距过期不足seconds秒或已过期时返回true
     */
    public static boolean isDateEarlier(int expireTime, int seconds) {
        // Both sides are in seconds: with expireTime 100 s from now and seconds 300, 100 < 300
        // gives true.
        return expireTime - System.currentTimeMillis() / 1000 < seconds;
    }
}
