/*
 * Stand-in for the Weibo SDK's log helper: lets the app's own code run; no network. Writes to the
 * Android log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
