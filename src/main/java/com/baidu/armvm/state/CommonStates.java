/*
 * Holds mutable per-session flags for a streaming client: whether control events are enabled,
 * whether reconnecting is allowed, screen rotation, hardware decode health, the last error code
 * with its timestamp and report flag, an online type, and a single PlayState. Nothing here
 * validates values or synchronizes access; callers read and write through plain getters and
 * setters, and only the restart and report flags are volatile. setErrCode is the one method with
 * logic, and it stamps the time and raises the report flag together.
 */
package com.baidu.armvm.state;

import android.util.Log;

public class CommonStates {
    private static final String TAG = "CommonStates";

    private boolean enableControlEvent = true;
    private boolean reconnectable = true;                          //设备是否允许重连
    private boolean notScreenRotation = false;
    private boolean hardDecodeError = false;                          //硬解初始化错误
    /**
     * Volatile so that a flag raised on one thread is seen by another thread polling it, but a
     * read followed by a clear from two threads is still not atomic.
     */
    private volatile boolean needRestartHardDecode = false;    //是否需要重启硬解码
    private volatile boolean isReportErrCode = false;          //是否需要上报错误码
    /**
     * -1 means no error has been recorded, and errTime stays -1 until a real code arrives.
     */
    private int errCode = -1;
    private long errTime = -1;
    private boolean hardDecodeIsInited = false;  // 硬解码是否初始化
    private long reConnecttingTime = -1;
    /**
     * Created once and never replaced, so getPlayState hands every caller the same object to read
     * and update.
     */
    private PlayState playState = new PlayState();
    private int onlineType = 0;
    private boolean checkCutYuv = true;   // 是否检测切软
    private boolean evaData = false;


    public CommonStates() {
    }

    public int getErrCode() {
        return errCode;
    }

    public long getErrTime() {
        return errTime;
    }

    public int getOnlineType() {
        return onlineType;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public long getReConnecttingTime() {
        return reConnecttingTime;
    }

    public boolean isCheckCutYuv() {
        return checkCutYuv;
    }

    public boolean isEnableControlEvent() {
        return enableControlEvent;
    }

    public boolean isEvaData() {
        return evaData;
    }

    public boolean isHardDecodeError() {
        return hardDecodeError;
    }

    public boolean isHardDecodeIsInited() {
        return hardDecodeIsInited;
    }

    public boolean isNeedRestartHardDecode() {
        return needRestartHardDecode;
    }

    public boolean isNotScreenRotation() {
        return notScreenRotation;
    }

    public boolean isReconnectable() {
        return reconnectable;
    }

    public boolean isReportErrCode() {
        return isReportErrCode;
    }

    public void setCheckCutYuv(boolean checkCutYuv) {
        this.checkCutYuv = checkCutYuv;
    }

    public void setEnableControlEvent(boolean enableControlEvent) {
        this.enableControlEvent = enableControlEvent;
    }

    public void setErrCode(int errCode) {
        // For any code other than -1, the code, the current wall-clock time and the report flag
        // are set together, so a reader that sees isReportErrCode true can pair it with errTime.
        if(errCode != -1){//非初始状态错误码时才提示
            Log.d(TAG, "setErrCode errCode：" + errCode);
            this.errCode = errCode;
            setErrTime(System.currentTimeMillis());
            setReportErrCode(true);
        }
        // Passing -1 resets only the code, and errTime and the report flag keep whatever value an
        // earlier error gave them.
        this.errCode = errCode;
    }

    public void setErrTime(long errTime) {
        this.errTime = errTime;
    }

    public void setEvaData(boolean evaData) {
        this.evaData = evaData;
    }

    public void setHardDecodeError(boolean hardDecodeError) {
        this.hardDecodeError = hardDecodeError;
    }

    public void setHardDecodeIsInited(boolean hardDecodeIsInited) {
        this.hardDecodeIsInited = hardDecodeIsInited;
    }

    public void setNeedRestartHardDecode(boolean needRestartHardDecode) {
        this.needRestartHardDecode = needRestartHardDecode;
    }

    public void setNotScreenRotation(boolean notScreenRotation) {
        this.notScreenRotation = notScreenRotation;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public void setReConnecttingTime(long reConnecttingTime) {
        this.reConnecttingTime = reConnecttingTime;
    }

    public void setReconnectable(boolean reconnectable) {
        this.reconnectable = reconnectable;
    }

    public void setReportErrCode(boolean reportErrCode) {
        isReportErrCode = reportErrCode;
    }
}
