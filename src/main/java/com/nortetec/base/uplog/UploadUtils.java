package com.nortetec.base.uplog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides which video-level changes are reported, and reads the delay out of play info.
 */
public class UploadUtils {
    private static volatile boolean sIsFirstStart;
    private static volatile boolean sIsAutoReconnect;
    private static volatile boolean sIsUserChangeQuality;
    private static volatile int sUserQuality = -1;
    private static volatile int sLastReportedLevel = -1;

    public static void clearState() {
        sIsAutoReconnect = false;
        sIsUserChangeQuality = false;
        sUserQuality = -1;
        sLastReportedLevel = -1;
    }

    /** A restart keeps the user's quality choice but reports the level again. */
    public static void restartClear() {
        sLastReportedLevel = -1;
    }

    public static void setIsFirstStart(boolean firstStart) {
        sIsFirstStart = firstStart;
    }

    public static void setIsAutoReconnect(boolean autoReconnect) {
        sIsAutoReconnect = autoReconnect;
    }

    public static void setIsUserChangerVideoQuality(boolean changed, int quality) {
        sIsUserChangeQuality = changed;
        sUserQuality = quality;
    }

    /**
     * A level is reported once per change: the first one of a start or reconnect, or one the user
     * asked for.
     */
    public static boolean needUpload(int level) {
        if (level == sLastReportedLevel) {
            return false;
        }
        boolean need = sIsFirstStart || sIsAutoReconnect || (sIsUserChangeQuality && level == sUserQuality);
        sLastReportedLevel = level;
        sIsFirstStart = false;
        return need;
    }

    /** The "delayTime" of the play info JSON, or -1. */
    public static int getNetDelay(String playInfo) {
        try {
            return new JSONObject(playInfo).getInt("delayTime");
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
