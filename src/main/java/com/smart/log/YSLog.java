package com.smart.log;

import android.util.Log;

import com.smart.base.config.SdkConfig;

/**
 * The SDK's log. A number as tag names the module that logs (10 view, 12 capture, 14 timeouts, 16
 * touch, 19/20 video stream, 21 display); debug lines are written only in debug mode.
 */
public class YSLog {
    private static final String TAG = "YSLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(int type, String msg) {
        // A numeric tag is appended to YSLog, so type 12 logs under the tag "YSLog12".
        Log.i(TAG + type, msg);
    }

    public static void d(String tag, String msg) {
        // Debug lines are dropped unless SdkConfig reports debug mode. Info and error lines are
        // written whatever the mode.
        if (SdkConfig.isDebug()) Log.d(tag, msg);
    }

    public static void d(int type, String msg) {
        if (SdkConfig.isDebug()) Log.d(TAG + type, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(int type, String msg) {
        Log.e(TAG + type, msg);
    }

    public static void ex(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
