/*
 * Holds one process-wide map of session statistics, written by the static setters and read back
 * whole by toJson or key by key by the numeric getters. The map is static, so values outlive a
 * session until clearInfo. Setting a key again replaces its value.
 */
package com.nortetec.base.uplog;

import com.nortetec.base.SWPlayInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * What the statistics reports tell about the session, one value per key.
 */
public class LogBean {
    /**
     * ConcurrentHashMap rejects null keys and values, so put removes the key on null instead of
     * storing it.
     */
    private static final Map<String, Object> INFO = new ConcurrentHashMap<>();

    /**
     * A null value deletes the key, so setters taking objects, e.g. setAppKey(null), make later
     * reports omit that field.
     */
    private static void put(String key, Object value) {
        if (value == null) {
            INFO.remove(key);
        } else {
            INFO.put(key, value);
        }
    }

    /**
     * A missing or non-numeric value reads as 0; before any setReConnectCount, getReConnectCount
     * returns 0. The int getters narrow the stored number with a cast.
     */
    private static long getLong(String key) {
        Object value = INFO.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** The report body: every value set, as JSON. */
    static String toJson() {
        // new JSONObject(Map) copies the entries present at this moment: numbers stay JSON numbers
        // and strings stay strings.
        return new JSONObject(INFO).toString();
    }

    /**
     * Removes every key, including app id and tokens, not just the counters.
     */
    public static void clearInfo() {
        INFO.clear();
    }

    public static int getErrCode() {
        return (int) getLong("errCode");
    }

    /**
     * Package-private; upErrLog sets it so each error report carries its code.
     */
    static void setErrCode(int errCode) {
        put("errCode", errCode);
    }

    public static int getReConnectCount() {
        return (int) getLong("reConnectCount");
    }

    public static void setReConnectCount(int count) {
        put("reConnectCount", count);
    }

    /**
     * Stored as a long, so the full millisecond value survives; the result is 0 when unset.
     */
    public static long getReconnectStartTime() {
        return getLong("reconnectStartTime");
    }

    public static void setReconnectStartTime(long time) {
        put("reconnectStartTime", time);
    }

    public static void setReconnectSuccessTime(long time) {
        put("reconnectSuccessTime", time);
    }

    public static void setaPaasBindDevicesReconnectNum(int num) {
        put("aPaasBindDevicesReconnectNum", num);
    }

    public static void setAppId(int appId) {
        put("appId", appId);
    }

    public static void setAppKey(String appKey) {
        put("appKey", appKey);
    }

    public static void setClientToken(String clientToken) {
        put("clientToken", clientToken);
    }

    public static void setServerToken(String serverToken) {
        put("serverToken", serverToken);
    }

    public static void setMerchantId(String merchantId) {
        put("merchantId", merchantId);
    }

    public static void setCurrentVideoLevel(int level) {
        put("currentVideoLevel", level);
    }

    public static void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        // Stored as text from each element's toString, e.g. "[a, b]", not as a JSON array; null
        // removes the key.
        put("videoLevels", levels == null ? null : Arrays.toString(levels));
    }

    public static void setDecodeType(String decodeType) {
        put("decodeType", decodeType);
    }

    public static void setOmxMode(String omxMode) {
        put("omxMode", omxMode);
    }

    public static void setIsWebRtc(int isWebRtc) {
        put("isWebRtc", isWebRtc);
    }

    public static void setStartPlayTime(long time) {
        put("startPlayTime", time);
    }

    public static void setEndPlayTime(long time) {
        put("endPlayTime", time);
    }

    public static void setNetDelay(int delay) {
        put("netDelay", delay);
    }

    public static void setPauseErrCode(int code) {
        put("pauseErrCode", code);
    }

    public static void setWidth(int width) {
        put("width", width);
    }

    public static void setHeight(int height) {
        put("height", height);
    }

    public static void setResponseResolution(String resolution) {
        put("responseResolution", resolution);
    }

    public static void setImgUrl(String url) {
        put("imgUrl", url);
    }

    public static void setPckName(String packageName) {
        put("pckName", packageName);
    }

    public static void setSdkType(String sdkType) {
        put("sdkType", sdkType);
    }

    public static void setSdkVersion1(String version) {
        put("sdkVersion1", version);
    }

    public static void setSdkVersion2(String version) {
        put("sdkVersion2", version);
    }

    /**
     * Takes an Integer so that null can clear the key.
     */
    public static void setSdkVersionCode1(Integer code) {
        put("sdkVersionCode1", code);
    }

    public static void setSdkVersionCode2(Integer code) {
        put("sdkVersionCode2", code);
    }
}
