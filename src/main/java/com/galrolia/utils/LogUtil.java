/*
 * Writes info-level logs under one fixed tag; a null message is logged as the text null.
 */
package com.galrolia.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("galrolia", String.valueOf(msg));
    }
}
