/*
 * Carries the session, application, stream, SDK, timing, reconnect and request details that
 * SmartLogHelper.setParams copies into the shared report data. Every field is a plain property
 * with one getter and one setter and no checks, so any value, null included, is stored as given.
 * The boxed Long, Integer and String fields may stay null, and setParams treats null, or a string
 * that fails its emptiness or validity check, as "leave the report field as it was".
 * reconnectResult is a primitive int, so it defaults to 0 and is always copied over. Because the
 * class is Serializable, renaming or retyping a field changes its serialized form.
 */
package com.smart.base.log;

import java.io.Serializable;

/**
 * 日志上传参数
 */
public class LogParam implements Serializable {
    /**
     * 会话唯一标识
     */
    private String sessionId;

    /**
     * 票据信息
     */
    private String clientTicket;

    /**
     * 实例编码
     */
    private String instanceNo;

    /**
     * 应用编号
     */
    private Long appId;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 应用包名
     */
    private String appPackage;

    /**
     * 流协议类型
     */
    private String protocolType;

    /**
     * 管控Ip
     */
    private String controlIp;

    /**
     * 端口
     */
    private String port;

    /**
     * SDK类型
     */
    private String sdkType;

    /**
     * First SDK version string; setParams copies it only when ValueChecker.isValid accepts it.
     */
    private String sdkVersion1;

    /**
     * Second SDK version string, copied under the same check as sdkVersion1.
     */
    private String sdkVersion2;

    /**
     * 开始拉流时间
     */
    private Long startPlayTime;

    /**
     * 首帧显示时间
     */
    private Long firstFrameTime;

    /**
     * 结束拉流时间
     */
    private Long endPlayTime;

    /**
     * 本次重连总次数
     */
    private Integer reconnectCount;

    /**
     * 本次重连开始时间
     */
    private Long reconnectStartTime;

    /**
     * 重连失败时间
     */
    private Long reconnectFailTime;

    /**
     * 重连成功时间
     */
    private Long reconnectSuccessTime;

    /**
     * 重连结果
     */
    private int reconnectResult;

    /**
     * 请求地址
     */
    private String requestUrl;

    /**
     * 返回信息
     */
    private String responseBody;

    private String omxMode;
    private String pauseErrCode;
    private String errorCode;

    /**
     * Read by setParams, which copies the id into the report data only when TextUtils.isEmpty
     * finds it neither null nor zero-length.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * setParams uses the same null-or-empty test as sessionId, so an empty ticket never overwrites
     * the stored one.
     */
    public String getClientTicket() {
        return clientTicket;
    }

    public void setClientTicket(String clientTicket) {
        this.clientTicket = clientTicket;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    /**
     * setParams skips a null appId; any non-null value, 0 included, overwrites the stored one.
     */
    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getControlIp() {
        return controlIp;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVersion1() {
        return sdkVersion1;
    }

    public void setSdkVersion1(String sdkVersion1) {
        this.sdkVersion1 = sdkVersion1;
    }

    public String getSdkVersion2() {
        return sdkVersion2;
    }

    public void setSdkVersion2(String sdkVersion2) {
        this.sdkVersion2 = sdkVersion2;
    }

    /**
     * Boxed, so it may be null; setParams copies each time value only when it is non-null, and a 0
     * is copied like any other value.
     */
    public Long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(Long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public Long getFirstFrameTime() {
        return firstFrameTime;
    }

    public void setFirstFrameTime(Long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public Long getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(Long endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    /**
     * A null count skips the copy in setParams; any Integer, negative included, is copied.
     */
    public Integer getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(Integer reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public Long getReconnectStartTime() {
        return reconnectStartTime;
    }

    public void setReconnectStartTime(Long reconnectStartTime) {
        this.reconnectStartTime = reconnectStartTime;
    }

    public Long getReconnectFailTime() {
        return reconnectFailTime;
    }

    public void setReconnectFailTime(Long reconnectFailTime) {
        this.reconnectFailTime = reconnectFailTime;
    }

    public Long getReconnectSuccessTime() {
        return reconnectSuccessTime;
    }

    public void setReconnectSuccessTime(Long reconnectSuccessTime) {
        this.reconnectSuccessTime = reconnectSuccessTime;
    }

    /**
     * Primitive int, so it reads 0 until set, and setParams copies it on every call; a LogParam
     * that never had it set resets the report's result to 0.
     */
    public int getReconnectResult() {
        return reconnectResult;
    }

    public void setReconnectResult(int reconnectResult) {
        this.reconnectResult = reconnectResult;
    }

    /**
     * Copied by setParams only when ValueChecker.isValid accepts it, like responseBody and the
     * other string fields except sessionId, clientTicket and instanceNo.
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getOmxMode() {
        return omxMode;
    }

    public void setOmxMode(String omxMode) {
        this.omxMode = omxMode;
    }

    public String getPauseErrCode() {
        return pauseErrCode;
    }

    public void setPauseErrCode(String pauseErrCode) {
        this.pauseErrCode = pauseErrCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
