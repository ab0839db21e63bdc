/*
 * Keeps named session statistics in one map: every setter stores under a fixed key, and a few
 * getters read back the numbers other code needs. All map access goes through the synchronized
 * put, getLong and snapshot, so setters on different threads do not corrupt the map. Nothing here
 * removes a key, so a value stays until the same setter overwrites it.
 */
package com.smart.base.report;

import java.util.Map;
import java.util.TreeMap;

/**
 * Statistics of the current session (keys, ticket, play times, stream size and reconnects), kept
 * by name and written into every event report.
 */
public class StatRecorder {
    /**
     * A TreeMap keeps its keys sorted, so a snapshot lists them alphabetically, as in {appNo=3,
     * fps=30}.
     */
    private static final Map<String, Object> stats = new TreeMap<>();

    private static synchronized void put(String name, Object value) {
        stats.put(name, value);
    }

    private static synchronized long getLong(String name) {
        Object value = stats.get(name);
        // A key never set, or one holding a non-number, reads as 0; getFirstFrameTime is 0 before
        // the first frame is recorded.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static synchronized String snapshot() {
        return stats.toString();
    }

    public static void setPackageName(String value) {
        put("packageName", value);
    }

    public static void setUploadHost(String value) {
        put("uploadHost", value);
    }

    public static synchronized String getLogUploadHost() {
        // Only setUploadHost writes uploadHost, so the cast holds; before that call the result is
        // null.
        return (String) stats.get("uploadHost");
    }

    public static void setAccessKey(String value) {
        put("accessKey", value);
    }

    /** Only whether a secret was given is kept, never the secret itself. */
    public static void setAccessSecretKey(String value) {
        put("accessSecretKey", value == null || value.isEmpty() ? "" : "***");
    }

    public static void setClientTicket(String value) {
        put("clientTicket", value);
    }

    public static void setAppNo(int value) {
        put("appNo", value);
    }

    /**
     * The token is not stored, and host and port are joined, so host h with port 80 is kept as
     * "h:80".
     */
    public static void setLoginInfo(String sessionId, String token, String host, int port, String userId, int loginType) {
        put("sessionId", sessionId);
        put("address", host + ":" + port);
        put("userId", userId);
        put("loginType", loginType);
    }

    public static void setProtocolType(String value) {
        put("protocolType", value);
    }

    public static void setStartPlayTime(long value) {
        put("startPlayTime", value);
    }

    public static void setEndPlayTime(long value) {
        put("endPlayTime", value);
    }

    public static void setFirstFrameTime(long value) {
        put("firstFrameTime", value);
    }

    public static long getFirstFrameTime() {
        return getLong("firstFrameTime");
    }

    public static void setConnectInstanceNum(int value) {
        put("connectInstanceNum", value);
    }

    public static void setReconnectTime(long value) {
        put("reconnectTime", value);
    }

    public static void setReconnectCount(int value) {
        put("reconnectCount", value);
    }

    public static int getReconnectCount() {
        // Narrows the stored long back to int, which is exact because setReconnectCount only
        // stores ints.
        return (int) getLong("reconnectCount");
    }

    public static void setReconnectResult(int value) {
        put("reconnectResult", value);
    }

    public static void setReconnectStartTime(long value) {
        put("reconnectStartTime", value);
    }

    public static long getReconnectStartTime() {
        return getLong("reconnectStartTime");
    }

    public static void setReconnectSuccessTime(long value) {
        put("reconnectSuccessTime", value);
    }

    public static void setReconnectFailTime(long value) {
        put("reconnectFailTime", value);
    }

    public static void setVideoWidth(int value) {
        put("videoWidth", value);
    }

    public static void setVideoHeight(int value) {
        put("videoHeight", value);
    }

    public static void setResolution(String value) {
        put("resolution", value);
    }

    /** The size the display shows, beside the stream's own resolution. */
    public static void recordResolution(String value) {
        put("displayResolution", value);
    }

    public static void setFps(int value) {
        put("fps", value);
    }

    public static void setBitrate(int value) {
        put("bitrate", value);
    }

    public static void setVideoQuality(int value) {
        put("videoQuality", value);
    }
}
