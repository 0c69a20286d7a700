package me.welvelor.support.utils;

import android.util.Log;

/**
 * Stand-in for the maker's support library (not served): logging to logcat.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
