/*
 * Collects statistics for one playback session and renders them as a JSON string for reporting. It
 * covers device and version data, connection results and timings for the TCP, signal and WebRTC
 * links, first-frame latency, start and current stream settings, and play time and data usage at
 * shutdown. Most setters keep only the first meaningful value, treating -1, zero or negative
 * numbers and empty strings as unset, so repeated callbacks cannot overwrite the first
 * measurement. setStartPlayTime must run before setFirstFrameReceiveTime and setStopPlayTime, and
 * setFreeTime before setStopPlayTime, because those methods derive durations from the stored start
 * and free times.
 */
package com.baidu.armvm.tracking;

import android.text.TextUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo implements IStatisticalInfo {
    private static final String TAG = "BaseInfo";

    private String sdkType = "Android";
    private String sdkVersion;
    private String soVersion;
    private String cloudPhoneType = "android";
    private String sessionId;
    private ClientOsInfo clientOsInfo = new ClientOsInfo();
    private String packageName;
    private String padCode;
    private String logFile;
    /**
     * -1 marks that no start has been recorded, and the duration setters check startPlayTime > 0
     * before subtracting it.
     */
    private long startPlayTime = -1;
    /**
     * The three link results use -1 as unset, and their setters accept a value only while the
     * field is still -1.
     */
    private int tcpLinkConnectResult = -1;
    private long tcpConnectTime;
    private int signalLinkConnectResult = -1;
    private long signalConnectTime;
    private int webrtcLinkConnectResult = -1;
    private long webrtcLinkConnectTime;
    private long firstFrameTime;
    private long firstFrameReceiveTime;
    private long cloudEncodeType;
    private String sdkDecodeType;
    private int startBitrate;
    private int startFps;
    private String startResolution;
    private int bitrate;
    private int fps;
    private String resolution;
    private String videoStreamingType = "VideoStreaming";
    private String streamingProtocol;
    private String outputFormat;
    private DecodeChangeInfo decodeChangeInfo;
    private String surfaceResolution;
    private long stopPlayTime;
    private long playTime;
    private long freeTime;
    /**
     * Raw byte count, which toString reports in megabytes.
     */
    private long dataUsage;
    private String dataUsageMode = "Stream";


    /**
     * Resets the session measurements to their unset values, but keeps identity and
     * start-configuration fields such as sessionId, startBitrate, startFps, startResolution,
     * cloudEncodeType, sdkDecodeType, streamingProtocol and surfaceResolution; once set, their
     * first-write-wins setters ignore new values in later sessions.
     */
    public void clearPlayInfo(){
        startPlayTime = -1;
        tcpLinkConnectResult = -1;
        tcpConnectTime = 0;
        signalLinkConnectResult = -1;
        signalConnectTime = 0;
        webrtcLinkConnectResult = -1;
        webrtcLinkConnectTime = 0;
        firstFrameTime = 0;
        firstFrameReceiveTime = 0;
        bitrate = 0;
        fps = 0;
        resolution = null;
        outputFormat = null;
        decodeChangeInfo = null;
        stopPlayTime= 0;
        playTime= 0;
        freeTime= 0;
        dataUsage= 0;

    }

    public int getBitrate() {
        return bitrate;
    }

    public ClientOsInfo getClientOsInfo() {
        return clientOsInfo;
    }

    public long getCloudEncodeType() {
        return cloudEncodeType;
    }

    public String getCloudPhoneType() {
        return cloudPhoneType;
    }

    public long getDataUsage() {
        return dataUsage;
    }

    public DecodeChangeInfo getDecodeChangeInfo() {
        return decodeChangeInfo;
    }

    public long getFirstFrameReceiveTime() {
        return firstFrameReceiveTime;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public int getFps() {
        return fps;
    }

    public long getFreeTime() {
        return freeTime;
    }

    public String getLogFile() {
        return logFile;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPadCode() {
        return padCode;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSdkDecodeType() {
        return sdkDecodeType;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSignalConnectTime() {
        return signalConnectTime;
    }

    public int getSignalLinkConnectResult() {
        return signalLinkConnectResult;
    }

    public String getSoVersion() {
        return soVersion;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public int getStartFps() {
        return startFps;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public String getStartResolution() {
        return startResolution;
    }

    public long getStopPlayTime() {
        return stopPlayTime;
    }

    public String getStreamingProtocol() {
        return streamingProtocol;
    }

    public String getSurfaceResolution() {
        return surfaceResolution;
    }

    public long getTcpConnectTime() {
        return tcpConnectTime;
    }

    public int getTcpLinkConnectResult() {
        return tcpLinkConnectResult;
    }

    public String getVideoStreamingType() {
        return videoStreamingType;
    }

    public int getWebrtcLinkConnectResult() {
        return webrtcLinkConnectResult;
    }

    public long getWebrtcLinkConnectTime() {
        return webrtcLinkConnectTime;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCloudEncodeType(long cloudEncodeType) {
        // Only the first positive value sticks, and later calls are ignored while the stored type
        // is above zero.
        if(this.cloudEncodeType <=0) {
            this.cloudEncodeType = cloudEncodeType;
        }
    }

    public void setCloudPhoneType(String cloudPhoneType) {
        this.cloudPhoneType = cloudPhoneType;
    }

    public void setDataUsage(long dataUsage) {
        this.dataUsage = dataUsage;
    }

    public void setDecodeChangeInfo(DecodeChangeInfo decodeChangeInfo) {
        this.decodeChangeInfo = decodeChangeInfo;
    }

    public void setFirstFrameReceiveTime(long firstFrameReceiveTime) {
        // Only the first receive time is kept. If a start time exists, the latency is derived
        // here; for example, start 1000 and receive 1350 give firstFrameTime 350. Without a start
        // time, firstFrameTime stays 0.
        if(this.firstFrameReceiveTime <=0) {
            this.firstFrameReceiveTime = firstFrameReceiveTime;
            if (startPlayTime > 0) {
                firstFrameTime = firstFrameReceiveTime - startPlayTime;
            }
        }
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setOutputFormat(String outputFormat) {
        // TextUtils.isEmpty treats null and the empty string alike, so the first non-empty format
        // wins, and the null set by clearPlayInfo opens the field again.
        if (TextUtils.isEmpty(this.outputFormat)) {
            this.outputFormat = outputFormat;
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPadCode(String padCode) {
        this.padCode = padCode;
    }

    public void setPlayTime(long playTime) {
        // Accepts a value when none is stored yet, or when the new one is zero or negative, which
        // resets the field so that a later positive value can land.
        if(this.playTime <= 0 || playTime <=0) {
            // A positive span longer than freeTime has freeTime removed, so 60000 with freeTime
            // 5000 stores 55000. A positive span not longer than freeTime, and any non-positive
            // value, is stored as given.
            if (playTime > 0 && playTime > freeTime) {
                this.playTime = playTime - freeTime;
                return;
            }
            this.playTime = playTime;
        }
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkDecodeType(String sdkDecodeType) {
        if (TextUtils.isEmpty(this.sdkDecodeType)) {
            this.sdkDecodeType = sdkDecodeType;
        }
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSignalConnectTime(long signalConnectTime) {
        if(this.signalConnectTime <=0) {
            this.signalConnectTime = signalConnectTime;
        }
    }

    public void setSignalLinkConnectResult(int signalLinkConnectResult) {
        // Unlike the time setters, only -1 counts as unset here, so a recorded 0 or negative
        // result is also kept.
        if (this.signalLinkConnectResult == -1) {
            this.signalLinkConnectResult = signalLinkConnectResult;
        }
    }

    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }

    public void setStartBitrate(int startBitrate) {
        if (this.startBitrate <= 0) {
            this.startBitrate = startBitrate;
        }
    }

    public void setStartFps(int startFps) {
        if (this.startFps <=0) {
            this.startFps = startFps;
        }
    }

    public void setStartPlayTime(long startPlayTime) {
        // The first positive start time wins, and the -1 restored by clearPlayInfo lets the next
        // session set it.
        if(this.startPlayTime <=0) {
            this.startPlayTime = startPlayTime;
        }
    }

    public void setStartResolution(String startResolution) {
        if (TextUtils.isEmpty(this.startResolution)) {
            this.startResolution = startResolution;
        }
    }

    public void setStopPlayTime(long stopPlayTime) {
        // Takes the first stop time, or any non-positive value. When a start time exists, it also
        // passes the elapsed span to setPlayTime; for example, start 1000 and stop 61000 with
        // freeTime 5000 give playTime 55000 when playTime was unset.
        if(this.stopPlayTime <=0 || stopPlayTime <=0) {
            this.stopPlayTime = stopPlayTime;
            if (startPlayTime > 0) {
                setPlayTime(stopPlayTime - startPlayTime);
            }
        }
    }

    public void setStreamingProtocol(String streamingProtocol) {
        if (TextUtils.isEmpty(this.streamingProtocol)) {
            this.streamingProtocol = streamingProtocol;
        }
    }

    public void setSurfaceResolution(String surfaceResolution) {
        if (TextUtils.isEmpty(this.surfaceResolution)) {
            this.surfaceResolution = surfaceResolution;
        }
    }

    public void setTcpConnectTime(long tcpConnectTime) {
        // Connect durations keep the first positive value, and zero means not yet measured.
        if(this.tcpConnectTime <= 0) {
            this.tcpConnectTime = tcpConnectTime;
        }
    }

    public void setTcpLinkConnectResult(int tcpLinkConnectResult) {
        if (this.tcpLinkConnectResult == -1) {
            this.tcpLinkConnectResult = tcpLinkConnectResult;
        }
    }

    public void setVideoStreamingType(String videoStreamingType) {
        this.videoStreamingType = videoStreamingType;
    }

    public void setWebrtcLinkConnectResult(int webrtcLinkConnectResult) {
        if (this.webrtcLinkConnectResult == -1) {
            this.webrtcLinkConnectResult = webrtcLinkConnectResult;
        }
    }

    public void setWebrtcLinkConnectTime(long webrtcLinkConnectTime) {
        if(this.webrtcLinkConnectTime <=0) {
            this.webrtcLinkConnectTime = webrtcLinkConnectTime;
        }
    }

    /**
     * Builds a fresh JSONObject on each call. Android's JSONObject.put removes the key when the
     * value is null, so unset string fields are simply absent from the output. A JSONException is
     * printed, and the keys added so far are still returned.
     */
    @Override
    public String toString() {
        //设备信息(device)
        //版本信息(version)
        //启动信息(start)
        //播放信息(playData)
        JSONObject jsonObject = new JSONObject();

        try {
            //设备信息
            jsonObject.put("sdkType",getSdkType());
            jsonObject.put("sdkVersion",getSdkVersion());
            jsonObject.put("soVersion",getSoVersion());
            jsonObject.put("cloudPhoneType",getCloudPhoneType());
            jsonObject.put("sessionId",getSessionId());
            // ClientOsInfo is embedded by reparsing its own JSON string into a nested object, not
            // stored as a quoted string.
            jsonObject.put("clientOsInfo",new JSONObject(getClientOsInfo().toString()));
            //一次开机周期
            jsonObject.put("packageName",getPackageName());
            jsonObject.put("padCode",getPadCode());
            jsonObject.put("logFile", getLogFile());
            //开机统计结果
            jsonObject.put("startPlayTime",getStartPlayTime());
            jsonObject.put("tcpLinkConnectResult",getTcpLinkConnectResult());
            jsonObject.put("tcpConnectTime",getTcpConnectTime());
            jsonObject.put("signalLinkConnectResult",getSignalLinkConnectResult());
            jsonObject.put("signalConnectTime",getSignalConnectTime());
            jsonObject.put("webrtcLinkConnectResult",getWebrtcLinkConnectResult());
            jsonObject.put("webrtcLinkConnectTime",getWebrtcLinkConnectTime());
            jsonObject.put("firstFrameTime",getFirstFrameTime());
            jsonObject.put("firstFrameReceiveTime",getFirstFrameReceiveTime());
            //启动配置
            jsonObject.put("cloudEncodeType",getCloudEncodeType());
            jsonObject.put("sdkDecodeType",getSdkDecodeType());
            jsonObject.put("startBitrate",getStartBitrate());
            jsonObject.put("startFps",getStartFps());
            jsonObject.put("startResolution",getStartResolution());
            //开机变量
            jsonObject.put("bitrate",getBitrate());
            jsonObject.put("fps",getFps());
            jsonObject.put("resolution",getResolution());
            jsonObject.put("videoStreamingType",getVideoStreamingType());
            jsonObject.put("streamingProtocol",getStreamingProtocol());

            jsonObject.put("outputFormat",getOutputFormat());
            // decodeChangeInfo is nested only when one has been set, and clearPlayInfo removes it
            // again.
            if (decodeChangeInfo!=null) {
                jsonObject.put("decodeChangeInfo",new JSONObject(getDecodeChangeInfo().toString()));
            }
            jsonObject.put("surfaceResolution",getSurfaceResolution());
            //关机结果
            jsonObject.put("stopPlayTime",getStopPlayTime());
            jsonObject.put("playTime",getPlayTime());
            jsonObject.put("dataUsageMode",dataUsageMode);
            // Converts bytes to megabytes with at most two decimals and stores the result as a
            // string; for example, 1572864 bytes give 1.5 and 0 gives 0.
            jsonObject.put("dataUsage",new DecimalFormat("#.##").format(dataUsage/(double)(1024*1024)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
