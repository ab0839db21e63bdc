/*
 * Bridges logging calls to the shared report data and to ErrorReporter. setParams copies the
 * fields of a LogParam into the object returned by BusinessTypeManager.getInstance().getData().
 * upLog routes an upload by MetricType to upErrInfo or upStatInfo, which pass the CollectType name
 * to ErrorReporter. Every method is static and the class keeps no fields of its own.
 */
package com.smart.base.log;

import android.text.TextUtils;
import android.util.Log;

import com.smart.base.report.ErrorReporter;
import com.smart.base.report.collect.data.BusinessTypeManager;

import util.ValueChecker;

public class SmartLogHelper {

    /**
     * Merges rather than replaces: each field is copied only when present, so a LogParam carrying
     * just a new sessionId leaves the other report values as they were. reconnectResult is the one
     * field copied every time, and a null param does nothing.
     */
    public static void setParams(LogParam param) {
        if (param != null) {
            // TextUtils.isEmpty is true for null and for "", so an empty session id never clears
            // the stored one.
            if (!TextUtils.isEmpty(param.getSessionId())) {
                BusinessTypeManager.getInstance().getData().setSessionId(param.getSessionId());
            }
            if (!TextUtils.isEmpty(param.getClientTicket())) {
                BusinessTypeManager.getInstance().getData().setClientTicket(param.getClientTicket());
            }
            if (!TextUtils.isEmpty(param.getInstanceNo())) {
                BusinessTypeManager.getInstance().getData().setInstanceNo(param.getInstanceNo());
            }
            // Numeric and time fields use a plain null check, so a value of 0 is accepted and
            // copied.
            if (param.getAppId() != null) {
                BusinessTypeManager.getInstance().getData().setAppId(param.getAppId());
            }
            // From here on, string fields are filtered by ValueChecker.isValid instead of
            // TextUtils.isEmpty.
            if (ValueChecker.isValid(param.getAppPackage())) {
                BusinessTypeManager.getInstance().getData().setAppPackage(param.getAppPackage());
            }
            if (ValueChecker.isValid(param.getAppName())) {
                BusinessTypeManager.getInstance().getData().setAppName(param.getAppName());
            }
            if (ValueChecker.isValid(param.getProtocolType())) {
                BusinessTypeManager.getInstance().getData().setProtocolType(param.getProtocolType());
            }
            if (ValueChecker.isValid(param.getControlIp())) {
                BusinessTypeManager.getInstance().getData().setControlIp(param.getControlIp());
            }
            if (ValueChecker.isValid(param.getPort())) {
                BusinessTypeManager.getInstance().getData().setPort(param.getPort());
            }
            if (ValueChecker.isValid(param.getSdkType())) {
                BusinessTypeManager.getInstance().getData().setSdkType(param.getSdkType());
            }
            if (ValueChecker.isValid(param.getSdkVersion1())) {
                BusinessTypeManager.getInstance().getData().setSdkVersion1(param.getSdkVersion1());
            }
            if (ValueChecker.isValid(param.getSdkVersion2())) {
                BusinessTypeManager.getInstance().getData().setSdkVersion2(param.getSdkVersion2());
            }
            if (param.getStartPlayTime() != null) {
                BusinessTypeManager.getInstance().getData().setStartPlayTime(param.getStartPlayTime());
            }
            if (param.getFirstFrameTime() != null) {
                BusinessTypeManager.getInstance().getData().setFirstFrameTime(param.getFirstFrameTime());
            }
            if (param.getEndPlayTime() != null) {
                BusinessTypeManager.getInstance().getData().setEndPlayTime(param.getEndPlayTime());
            }
            if (param.getReconnectCount() != null) {
                BusinessTypeManager.getInstance().getData().setReconnectCount(param.getReconnectCount());
            }
            if (param.getReconnectStartTime() != null) {
                BusinessTypeManager.getInstance().getData().setReconnectStartTime(param.getReconnectStartTime());
            }
            if (param.getReconnectFailTime() != null) {
                BusinessTypeManager.getInstance().getData().setReconnectFailTime(param.getReconnectFailTime());
            }
            if (param.getReconnectSuccessTime() != null) {
                BusinessTypeManager.getInstance().getData().setReconnectSuccessTime(param.getReconnectSuccessTime());
            }
            // Unconditional, because reconnectResult is a primitive int with no absent value; a
            // LogParam that never set it writes 0 here.
            BusinessTypeManager.getInstance().getData().setReconnectResult(param.getReconnectResult());
            if (ValueChecker.isValid(param.getRequestUrl())) {
                BusinessTypeManager.getInstance().getData().setRequestUrl(param.getRequestUrl());
            }
            if (ValueChecker.isValid(param.getResponseBody())) {
                BusinessTypeManager.getInstance().getData().setResponseBody(param.getResponseBody());
            }
        }
    }

    /**
     * errorCode and errorMsg matter only for ERROR_INFO. Example: upLog(STAT_INFO, RECONNECT, 500,
     * "x") reports only "RECONNECT" and drops 500 and "x".
     */
    public static void upLog(MetricType metricType, CollectType collectType, int errorCode, String errorMsg) {
        if (metricType == MetricType.ERROR_INFO) {
            upErrInfo(errorCode, errorMsg, collectType);
        } else if (metricType == MetricType.STAT_INFO) {
            upStatInfo(collectType);
        } else {
            // MetricType has exactly two constants, so only a null metricType reaches this branch;
            // it is logged instead of uploaded.
            Log.i("SmartLogHelper", "日志上传类型不正确，期望使用MetricType，实际类型=" + metricType);
        }
    }

    /**
     * 上传错误码
     *
     * @param errorCode   错误代码
     * @param errorMsg    错误信息
     * @param collectType 收集类型
     */
    public static void upErrInfo(int errorCode, String errorMsg, CollectType collectType) {
        // collectType.toString() throws NullPointerException for a null collectType; otherwise the
        // enum name, for example "SDK_ERROR", is what gets reported.
        ErrorReporter.reportError(errorCode, errorMsg, collectType.toString());
    }

    /**
     * 上传统计数据
     *
     * @param collectType 收集类型
     */
    public static void upStatInfo(CollectType collectType) {
        // String.valueOf turns a null collectType into "null" instead of throwing, unlike
        // upErrInfo.
        ErrorReporter.reportStat(String.valueOf(collectType));
    }


}
