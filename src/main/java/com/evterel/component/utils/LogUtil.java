/*
 * Logs at error level; a null message is logged as the text null.
 */
package com.evterel.component.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
