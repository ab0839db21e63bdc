package com.baidu.armvm.log;

import android.util.Log;

/**
 * Debug log that is written only while switched on (the preload's "debug" parameter).
 */
public class BLog {
    /**
     * This is volatile, so a switch made on one thread is seen at once by logging threads.
     */
    private static volatile boolean sLogOn;

    public static void setLogOn(boolean on) {
        sLogOn = on;
    }

    public static void d(String tag, String msg) {
        if (sLogOn) {
            Log.d(tag, msg);
        }
    }
}
