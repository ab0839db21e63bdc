/*
 * Builds error and statistics events as text and logs each one with LogBean.toJson, the scene
 * type, source, tracking data and the two upload URLs held here. The static fields are read at
 * each report, so a setter takes effect from the next report. Every upErrLog overload ends in
 * upErrLog(int, String), which records the code in LogBean before reporting.
 */
package com.nortetec.base.uplog;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.check265.DecodeH265;
import com.nortetec.base.util.CommonUtils;

/**
 * The SDK's error and statistics reports. Each report is LogBean's values plus the event; the
 * maker's collectors are not reachable from this build, so reports go to the log only.
 */
public class StatisticsHelper {
    private static final String TAG = "StatisticsHelper";
    private static volatile String sUploadUrl;
    private static volatile String sBgsUploadUrl;
    private static volatile String sSrc;
    private static volatile String sFilePath;
    private static volatile String sSceneType;
    private static volatile String sSdkTrackingData;
    /**
     * Reports are on by default, and log files are kept 7 days unless changed.
     */
    private static volatile boolean sAllowLogUpload = true;
    private static volatile int sLogSaveMaxDay = 7;

    public static void upErrLog(int code) {
        upErrLog(code, null);
    }

    /**
     * upErrLog(3, 1) logs "error 3 streamType 1".
     */
    public static void upErrLog(int code, int streamType) {
        upErrLog(code, "streamType " + streamType);
    }

    /**
     * upErrLog(3, "busy", 2) logs "error 3 busy, controlType 2".
     */
    public static void upErrLog(int code, String msg, int controlType) {
        upErrLog(code, msg + ", controlType " + controlType);
    }

    public static void upErrLog(int code, String msg) {
        // The code stays in LogBean and so appears in every later report until it is replaced or
        // cleared.
        LogBean.setErrCode(code);
        // A null msg gives "error 3" alone, with no trailing space.
        report("error " + code + (msg == null ? "" : " " + msg));
    }

    public static void upStatInfo(String event) {
        report(event);
    }

    public static void upLogH265Info() {
        report("h265 " + DecodeH265.checkDecoderResultBean);
    }

    private static void report(String event) {
        // When reports are off, nothing is logged, but upErrLog has still stored the code in
        // LogBean.
        if (sAllowLogUpload) {
            SWLog.i(TAG, event + " [" + sSceneType + ", " + sSrc + "] " + LogBean.toJson()
                    + (sSdkTrackingData == null ? "" : " " + sSdkTrackingData) + " -> " + sBgsUploadUrl + ", " + sUploadUrl);
        }
    }

    public static void setUploadUrl(String url) {
        sUploadUrl = url;
    }

    public static void setBgsUploadUrl(String url) {
        sBgsUploadUrl = url;
    }

    public static void setSrc(String src) {
        sSrc = src;
    }

    public static String getSrc() {
        return sSrc;
    }

    public static void setFilePath(String path) {
        sFilePath = path;
    }

    /** The log folder: the one set, else the app's external files folder. */
    public static String getFilePath() {
        return sFilePath != null ? sFilePath : CommonUtils.getExternalStorageFilePath();
    }

    public static void setSceneType(String sceneType) {
        sSceneType = sceneType;
    }

    public static void setSdkTrackingData(String data) {
        sSdkTrackingData = data;
    }

    public static void setAllowLogUpload(boolean allow) {
        sAllowLogUpload = allow;
    }

    public static void setLogSaveMaxDay(int days) {
        sLogSaveMaxDay = days;
    }

    /** Deletes log files older than the days to keep. */
    public static void removeTimeoutFile() {
        // The age limit grows linearly with the days set; setLogSaveMaxDay(0) gives a limit of 0.
        CommonUtils.removeTimeoutFile(getFilePath(), sLogSaveMaxDay * CommonUtils.LOG_TIME_OUT);
    }
}
