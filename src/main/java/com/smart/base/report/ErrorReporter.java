/*
 * Formats each kind of report into one line and writes it at info level under a single log tag.
 * Each line is prefixed with the session tag, business type and user id as they stand at the
 * moment of the call.
 */
package com.smart.base.report;

import android.util.Log;

import com.smart.base.config.SdkConfig;
import com.smart.base.report.collect.data.BusinessTypeManager;

/**
 * Reports the session's events, failures and errors. Each report goes to the log, tagged with the
 * session tag, business type and user, and for events the statistics recorded so far.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static volatile String sessionTag;
    private static volatile String logFilePath;
    private static volatile String logUploadHost;

    public static void setSessionTag(String tag) {
        sessionTag = tag;
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void setLogUploadHost(String host) {
        logUploadHost = host;
    }

    public static void reportEvent(String event) {
        // Only events carry the statistics snapshot, so the values shown are those recorded when
        // the event is reported.
        report("event " + event + " " + StatRecorder.snapshot());
    }

    public static void reportFailure(int code, String msg) {
        report("failure " + code + ": " + msg);
    }

    public static void reportError(int code) {
        report("error " + code);
    }

    public static void reportError(int code, String msg) {
        report("error " + code + ": " + msg);
    }

    public static void reportErrorScene(int code, int scene) {
        report("error " + code + " scene " + scene);
    }

    public static void reportDisconnect(int code) {
        report("disconnect " + code);
    }

    private static void report(String what) {
        // Each part is concatenated as is, so before setSessionTag, or between sessions, the
        // prefix reads null.
        Log.i(TAG, "[" + sessionTag + " " + BusinessTypeManager.getInstance().getBusinessType() + " "
                + SdkConfig.getUserId() + "] " + what);
    }
}
