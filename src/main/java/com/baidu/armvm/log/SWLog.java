/*
 * Forwards each call straight to android.util.Log at the matching level. The overloads differ only
 * in the tag: the fixed "SWLog", the caller's own tag, or "SWLog" followed by the module number.
 * The native-library load flag is stored and logged when set.
 */
package com.baidu.armvm.log;

import android.util.Log;

/**
 * The SDK's log over android.util.Log. A leading int names the module that logs (e.g. 12 for
 * sensors); it becomes part of the tag.
 */
public class SWLog {
    private static final String TAG = "SWLog";
    private static volatile boolean sSoLoadSuccess;

    public static void setSoLoadSuccess(boolean success) {
        sSoLoadSuccess = success;
        Log.i(TAG, "so loaded: " + success);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The number is appended to the fixed tag, so type 12 gives the tag "SWLog12".
     */
    public static void d(int type, String msg) {
        Log.d(TAG + type, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(int type, String msg) {
        Log.i(TAG + type, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(int type, String msg) {
        Log.e(TAG + type, msg);
    }

    /**
     * The throwable is passed on, so its stack trace is logged too.
     */
    public static void ex(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
