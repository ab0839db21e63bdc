package com.smart.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings: debug mode, the signed-in user and the values kept under a preferences name
 * and key.
 */
public class SdkConfig {
    private static volatile boolean debug;
    private static volatile String userId;
    /**
     * Held in memory only, so nothing survives the process. The map allows any thread.
     */
    private static final Map<String, Integer> values = new ConcurrentHashMap<>();

    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setUserId(String userId, boolean save) {
        SdkConfig.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    /** Fitting the view to the video's aspect ratio is on. */
    public static boolean isEnabled() {
        return true;
    }

    /** The video level chosen by the client is used; the server's levels do not override it. */
    public static boolean isVideoLevelLocked() {
        return false;
    }

    public static void putInt(String prefs, String key, int value) {
        // The slot is prefs + "/" + key, so prefs "a/b" with key "c" and prefs "a" with key "b/c"
        // share one slot.
        values.put(prefs + "/" + key, value);
    }

    /** 0 when nothing was kept. */
    public static int getInt(String prefs, String key) {
        Integer value = values.get(prefs + "/" + key);
        // A stored 0 and a missing value read the same.
        return value == null ? 0 : value;
    }
}
