// Debug log helper.
package com.quanevan.service.utils;

import android.util.Log;

public class LSLogUtils {
    /**
     * Logs msg at debug level under tag, through android.util.Log.
     */
    public static void dTagAli(String tag, String msg) {
        Log.d(tag, msg);
    }
}
