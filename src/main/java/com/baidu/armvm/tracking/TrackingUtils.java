/*
 * Turns raw playback events into tracking metrics stored on an SdkTrackingData or BaseInfo. JSON
 * play-info samples feed delay and fps histograms and data usage. Error codes are classified and
 * timestamped, reconnects and quality changes build running stats and histories, and decode-mode
 * switches are timed. All methods are static and skip a null target, and most create a missing
 * StatisticalInfo, BaseInfo, ErrorCodeInfo or DecodeChangeInfo before writing. handlerErrCode
 * stamps the stop time that handlerFreeTime later turns into idle time, and
 * handlerChangedStartDecodeInfo must run before handlerChangedEndDecodeInfo for a change to be
 * timed.
 */
package com.baidu.armvm.tracking;

import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点指标计算类
 */
public class TrackingUtils {

    /**
     * 处理云手机分析信息
     *
     * @param systemTrackingData 埋点指标
     * @param info               分析信息（JSON）
     */
    public static void handlerAnalysisPlayInfo(SdkTrackingData systemTrackingData, String info){
        // A null or empty info string records nothing. The JSON is parsed once per metric, so a
        // bad value under one key skips only that metric.
        if (!TextUtils.isEmpty(info)) {
            // -1 marks "no sample": if neither delayTime nor rtt is present, or reading fails, no
            // delay is recorded.
            int networkDelay = -1;
            try {
                JSONObject jsonObject = new JSONObject(info);
                // delayTime takes precedence; rtt is used only when delayTime is absent and is
                // halved with integer division, e.g. rtt 251 records 125.
                if (jsonObject.has("delayTime")) {
                    networkDelay = jsonObject.getInt("delayTime");//网络延时
                } else if (jsonObject.has("rtt")) {
                    int rtt = jsonObject.getInt("rtt");//rtt用时 , 打点的是 rtt / 2
                    networkDelay = rtt / 2;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (networkDelay >= 0 && systemTrackingData != null) {
                StatisticalInfo statisticalInfo = systemTrackingData.getStatisticalInfo();
                // A missing StatisticalInfo is attached to the data object so later calls keep
                // accumulating into the same instance.
                if (statisticalInfo == null) {
                    statisticalInfo = new StatisticalInfo();
                    systemTrackingData.setStatisticalInfo(statisticalInfo);
                }
                // With the default threshold 100, a delay of 100 counts and 99 does not. Samples
                // 120 then 180 give netWorkDelay 300, num 2, max 180 and average 150.
                if (statisticalInfo.netWorkDelayThreshold <= networkDelay) {//超过了阈值
                    SWLog.d("handlerNetWorkDelay networkDelay: " + networkDelay);
                    statisticalInfo.netWorkDelay += networkDelay;
                    statisticalInfo.netWorkDelayNum++;
                    statisticalInfo.netWorkDelayMaxValue = Math.max(networkDelay, statisticalInfo.netWorkDelayMaxValue);
                    if (statisticalInfo.netWorkDelayNum > 0) {
                        statisticalInfo.netWorkDelayAverageValue = (int) (statisticalInfo.netWorkDelay / statisticalInfo.netWorkDelayNum);
                    }
                }
                // Every valid sample, including those under the threshold, goes into exactly one
                // bucket, e.g. 45 into 30to50 and 300 into 200to300.
                statisticalInfo.networkDelayTotalCount ++;
                if (networkDelay <= 30){
                    statisticalInfo.networkDelay30LowCount++;
                }else if (networkDelay <=50){
                    statisticalInfo.networkDelay30to50Count++;
                }else if (networkDelay <=70){
                    statisticalInfo.networkDelay50to70Count++;
                }else if (networkDelay <=100){
                    statisticalInfo.networkDelay70to100Count++;
                }else if (networkDelay <=150){
                    statisticalInfo.networkDelay100to150Count++;
                }else if (networkDelay <=200){
                    statisticalInfo.networkDelay150to200Count++;
                }else if (networkDelay <=300){
                    statisticalInfo.networkDelay200to300Count++;
                }else {
                    statisticalInfo.networkDelay300HighCount++;
                }
            }

            // Frame rate comes only from videoFps; a missing or negative value is skipped. For
            // example, 24 goes into 20to25 and 61 into 60High.
            int fpsValue = -1;
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("videoFps")) {
                    fpsValue = jsonObject.getInt("videoFps");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (fpsValue >= 0 && systemTrackingData != null) {
                StatisticalInfo statisticalInfo = systemTrackingData.getStatisticalInfo();
                if (statisticalInfo == null) {
                    statisticalInfo = new StatisticalInfo();
                    systemTrackingData.setStatisticalInfo(statisticalInfo);
                }
                statisticalInfo.playbackfpsTotalCount++;
                if (fpsValue <= 5){
                    statisticalInfo.playbackfps5LowCount++;
                }else if (fpsValue <= 10){
                    statisticalInfo.playbackfps5to10Count++;
                }else if (fpsValue <= 15){
                    statisticalInfo.playbackfps10to15Count++;
                }else if (fpsValue <= 20){
                    statisticalInfo.playbackfps15to20Count++;
                }else if (fpsValue <= 25){
                    statisticalInfo.playbackfps20to25Count++;
                }else if (fpsValue <= 30){
                    statisticalInfo.playbackfps25to30Count++;
                }else if (fpsValue <= 60){
                    statisticalInfo.playbackfps30to60Count++;
                }else {
                    statisticalInfo.playbackfps60HighCount++;
                }
            }


            int down = -1;
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("downRate")) {
                    down = jsonObject.getInt("downRate");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each non-negative downRate is added to the running data usage on BaseInfo, which is
            // created first if missing; there is no threshold or scaling.
            if (down >= 0 && systemTrackingData != null) {
                if (systemTrackingData.getBaseInfo() == null){
                    systemTrackingData.setBaseInfo(new BaseInfo());
                }
                systemTrackingData.getBaseInfo().setDataUsage(systemTrackingData.getBaseInfo().getDataUsage() + down);
            }
        }
    }

    /**
     * 处理错误码
     *
     * @param sdkTrackingData 数据
     * @param errorCode       错误码
     */
    public static void handlerErrCode(SdkTrackingData sdkTrackingData, int errorCode) {
        // Overwrites the single error record, so only the latest error is kept until
        // handlerFreeTime clears it. BaseInfo's stop-play time is also stamped, and
        // handlerFreeTime later uses it to measure idle time.
        if (sdkTrackingData != null) {
            ErrorCodeInfo errorCodeInfo = sdkTrackingData.getErrorCodeInfo();
            if (errorCodeInfo == null) {
                errorCodeInfo = new ErrorCodeInfo();
                sdkTrackingData.setErrorCodeInfo(errorCodeInfo);
            }
            BaseInfo baseInfo = sdkTrackingData.getBaseInfo();
            if (baseInfo != null) {
                baseInfo.setStopPlayTime(System.currentTimeMillis());
            }
            errorCodeInfo.errTime = System.currentTimeMillis();
            errorCodeInfo.errorCode = errorCode;
            // Classification is by decimal prefix: codes starting with 262, 100, 131 or 655 (e.g.
            // 100123) are app-side. Every other code, including negatives, is marked server-side,
            // and exactly one flag ends up true.
            String errorCodeText = String.valueOf(errorCode);
            if (errorCodeText.startsWith("262") || errorCodeText.startsWith("100") ||
                    errorCodeText.startsWith("131") || errorCodeText.startsWith("262") ||
                    errorCodeText.startsWith("655")) {//app异常
                errorCodeInfo.sdkErrCode = true;
                errorCodeInfo.serverErrCode = false;
            } else {
                errorCodeInfo.sdkErrCode = false;
                errorCodeInfo.serverErrCode = true;
            }
        }
    }

    /**
     * 更新空闲时间
     *
     * @param sdkTrackingData 数据
     */
    public static void handlerFreeTime(SdkTrackingData sdkTrackingData, BaseInfo baseInfo) {
        // Runs only after a stop has been stamped, and adds now minus stopPlayTime to freeTime:
        // stopped at 10,000 ms and called at 15,000 ms adds 5,000. Resetting stop time to 0 keeps
        // a second call from counting the same gap twice, and play time is reset as well.
        if (baseInfo != null && baseInfo.getStopPlayTime() > 0) {
            long free = baseInfo.getFreeTime();
            free += System.currentTimeMillis() - baseInfo.getStopPlayTime();
            baseInfo.setFreeTime(free);
            baseInfo.setStopPlayTime(0);
            baseInfo.setPlayTime(0);
        }
        // The error record is dropped whether or not baseInfo was given.
        if (sdkTrackingData != null) {
            sdkTrackingData.setErrorCodeInfo(null);
        }
    }

    /**
     * 解码开始
     *
     * @param baseInfo    数据
     * @param originalType 原生解码模式
     * @param targetType    目标解码模式
     */
    public static void handlerChangedStartDecodeInfo(String originalType, String targetType, BaseInfo baseInfo) {
        // Overwrites the start time and both types on each switch. The history keeps the first
        // original type and then appends only each target, e.g. hard -> soft followed by soft ->
        // hard yields "hard -> soft -> hard".
        if (baseInfo != null) {
            DecodeChangeInfo decodeChangeInfo = baseInfo.getDecodeChangeInfo();
            if (decodeChangeInfo == null) {
                decodeChangeInfo = new DecodeChangeInfo();
                baseInfo.setDecodeChangeInfo(decodeChangeInfo);
            }
            decodeChangeInfo.setChangeStartTime(System.currentTimeMillis());
            decodeChangeInfo.setOriginalType(originalType);
            decodeChangeInfo.setTargetType(targetType);
            String historicalInfo = decodeChangeInfo.getHistoricalInfo();
            if (TextUtils.isEmpty(historicalInfo)) {
                historicalInfo = originalType + " -> " + targetType;
            } else {
                historicalInfo = historicalInfo + " -> " + targetType;
            }
            decodeChangeInfo.setHistoricalInfo(historicalInfo);
        }
    }

    /**
     * 解码模式更新完成
     *
     * @param baseInfo  数据
     * @param isSuccess 是否成功
     */
    public static void handlerChangedEndDecodeInfo(BaseInfo baseInfo, boolean isSuccess) {
        // Does nothing unless a start created DecodeChangeInfo. The result is 0 on success and -1
        // on failure, and changeTime is end minus the stored start time in ms.
        if (baseInfo != null) {
            DecodeChangeInfo decodeChangeInfo = baseInfo.getDecodeChangeInfo();
            if (decodeChangeInfo != null) {
                decodeChangeInfo.setChangResult(isSuccess ? 0 : -1);
                long endTime = System.currentTimeMillis();
                decodeChangeInfo.setChangeEndTime(endTime);
                decodeChangeInfo.setChangeTime(endTime - decodeChangeInfo.getChangeStartTime());
            }
        }
    }

    /**
     * 处理重连指标
     *
     * @param sdkTrackingData 数据
     * @param reconnectNum    重连次数
     * @param reconnectTime   重连用时
     */
    public static void handlerReconnect(SdkTrackingData sdkTrackingData, int reconnectNum, long reconnectTime) {
        if (sdkTrackingData != null) {
            StatisticalInfo statisticalInfo = sdkTrackingData.getStatisticalInfo();
            if (statisticalInfo == null) {
                statisticalInfo = new StatisticalInfo();
                sdkTrackingData.setStatisticalInfo(statisticalInfo);
            }
            // reconnectNum counts events while reconnectTotal sums attempts. Events reporting 2,
            // 1, 2 give num 3, total 5, max 2, min 1, average 1 (integer division) and history
            // "2->1->2".
            statisticalInfo.reconnectTotal += reconnectNum;
            statisticalInfo.reconnectNum++;
            statisticalInfo.reconnectMaxNum = Math.max(reconnectNum, statisticalInfo.reconnectMaxNum);
            statisticalInfo.reconnectMinNum = Math.min(reconnectNum, statisticalInfo.reconnectMinNum);
            if (statisticalInfo.reconnectNum > 0) {
                statisticalInfo.reconnectAverageNum = (int) (statisticalInfo.reconnectTotal / statisticalInfo.reconnectNum);
            }
            if (statisticalInfo.reconnectHistoryNum == null) {
                statisticalInfo.reconnectHistoryNum = new StringBuilder();
                statisticalInfo.reconnectHistoryNum.append(reconnectNum);
            } else {
                statisticalInfo.reconnectHistoryNum.append("->").append(reconnectNum);
            }

            // Times follow the same pattern: 1000, 1500 and 2000 ms give total 4500, max 2000, min
            // 1000, average 1500 and history "1000->1500->2000".
            statisticalInfo.reconnetTotalTime += reconnectTime;
            statisticalInfo.reconnectMaxTime = Math.max(reconnectTime, statisticalInfo.reconnectMaxTime);
            //首次记录时直接取本次用时，否则初始值0会一直作为最小值
            statisticalInfo.reconnectMinTime = statisticalInfo.reconnectNum == 1 ? reconnectTime
                    : Math.min(reconnectTime, statisticalInfo.reconnectMinTime);
            if (statisticalInfo.reconnectNum > 0) {
                statisticalInfo.reconnectMinAverageTime = (int) (statisticalInfo.reconnetTotalTime / statisticalInfo.reconnectNum);
            }
            if (statisticalInfo.reconnectHistoryTime == null) {
                statisticalInfo.reconnectHistoryTime = new StringBuilder();
                statisticalInfo.reconnectHistoryTime.append(reconnectTime);
            } else {
                statisticalInfo.reconnectHistoryTime.append("->").append(reconnectTime);
            }

        }
    }

    /**
     * Width, height, bitrate and fps must all be present and positive. A non-positive value
     * returns early, and a missing key leaves -1 so the final check rejects the report; a JSON
     * failure is only printed.
     */
    public static void handlerVideoQuality(SdkTrackingData sdkTrackingData, String info) {
        if (sdkTrackingData != null && !TextUtils.isEmpty(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                int width = -1;
                if (jsonObject.has("width")) {
                    width = jsonObject.getInt("width");
                    if (width <= 0) {
                        return;
                    }
                }
                int height = -1;
                if (jsonObject.has("height")) {
                    height = jsonObject.getInt("height");
                    if (height <= 0) {
                        return;
                    }
                }
                int bitrate = -1;
                if (jsonObject.has("bitrate")) {
                    bitrate = jsonObject.getInt("bitrate");
                    if (bitrate <= 0) {
                        return;
                    }
                }
                int fps = -1;
                if (jsonObject.has("fps")) {
                    fps = jsonObject.getInt("fps");
                    if (fps <= 0) {
                        return;
                    }
                }
                if (width > 0 && height > 0 && bitrate > 0 && fps > 0) {
                    handlerVideoQuality(sdkTrackingData, width, height, bitrate, fps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first report always starts the history, and later ones append only when isChangeQuality
     * is set. The flag is then cleared, so repeated reports of one stream add a single entry.
     * BaseInfo's resolution, fps and bitrate are updated on every call.
     */
    public static void handlerVideoQuality(SdkTrackingData sdkTrackingData, int width, int height, int bitrate, int fps) {
        if (sdkTrackingData != null) {
            StatisticalInfo statisticalInfo = sdkTrackingData.getStatisticalInfo();
            if (statisticalInfo == null) {
                statisticalInfo = new StatisticalInfo();
                sdkTrackingData.setStatisticalInfo(statisticalInfo);
            }
            boolean isFirst = false;
            if (statisticalInfo.qualityChangeInfo == null) {
                statisticalInfo.qualityChangeInfo = new StringBuilder();
                isFirst = true;
            }

            // E.g. 1280x720 at 2000 and 30, then a flagged 1920x1080 at 4000 and 30, give "1280 x
            // 720, 2000, 30 -> 1920 x 1080, 4000, 30".
            if (sdkTrackingData.isChangeQuality || isFirst) {
                sdkTrackingData.isChangeQuality = false;
                if (!isFirst) {
                    statisticalInfo.qualityChangeInfo.append(" -> ");
                }
                statisticalInfo.qualityChangeInfo.append(width).append(" x ").append(height).append(", ").append(bitrate).append(", ").append(fps);
            }
            if (sdkTrackingData.getBaseInfo() == null) {
                sdkTrackingData.setBaseInfo(new BaseInfo());
            }
            sdkTrackingData.getBaseInfo().setResolution(width + "x" + height);
            sdkTrackingData.getBaseInfo().setFps(fps);
            sdkTrackingData.getBaseInfo().setBitrate(bitrate);
        }
    }

    public static void handlerPackageLoss(SdkTrackingData sdkTrackingData, float packageLoss) {
        if (sdkTrackingData != null) {
            StatisticalInfo statisticalInfo = sdkTrackingData.getStatisticalInfo();
            if (statisticalInfo == null) {
                statisticalInfo = new StatisticalInfo();
                sdkTrackingData.setStatisticalInfo(statisticalInfo);
            }
            // Loss rates at or above the threshold (default 0.001) accumulate as a float sum, e.g.
            // 0.01 and 0.03 give count 2, max 0.03 and average 0.02. Lower rates are ignored
            // entirely.
            if (statisticalInfo.packetLossRateThreshold <= packageLoss) {//超过了阈值
                SWLog.d("handlerPackageLoss packetLoss: " + packageLoss);
                statisticalInfo.packetLoss += packageLoss;
                statisticalInfo.packetLossRateNum++;
                statisticalInfo.packetLossRateMaxValue = Math.max(packageLoss, statisticalInfo.packetLossRateMaxValue);
                if (statisticalInfo.packetLossRateNum > 0) {
                    statisticalInfo.packetLossAverageValue = statisticalInfo.packetLoss / statisticalInfo.packetLossRateNum;
                }
            }
        }
    }

    public static void handlerReceiveFrameDelay(SdkTrackingData sdkTrackingData , int receiveFrameDelay) {
        if (sdkTrackingData != null) {
            StatisticalInfo statisticalInfo = sdkTrackingData.getStatisticalInfo();
            if (statisticalInfo == null) {
                statisticalInfo = new StatisticalInfo();
                sdkTrackingData.setStatisticalInfo(statisticalInfo);
            }
            // Follows the same threshold pattern as network delay with a default of 100: 150 and
            // 250 give count 2, max 250 and average 200. Lower delays are not counted, and this
            // metric has no histogram.
            if (statisticalInfo.receiveFrameDelayThreshold <= receiveFrameDelay) {//超过了阈值
                statisticalInfo.receiveFrameDelay += receiveFrameDelay;
                statisticalInfo.receiveFrameDelayNum++;
                statisticalInfo.receiveFrameDelayMaxValue = Math.max(receiveFrameDelay, statisticalInfo.receiveFrameDelayMaxValue);
                if (statisticalInfo.receiveFrameDelayNum > 0) {
                    statisticalInfo.receiveFrameDelayAverageValue = (int) (statisticalInfo.receiveFrameDelay / statisticalInfo.receiveFrameDelayNum);
                }
            }
        }
    }
}
