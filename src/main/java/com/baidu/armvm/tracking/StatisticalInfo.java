/*
 * Accumulates playback quality statistics for a session. Network delay, packet loss and
 * receive-frame delay each get a count, max and mean over threshold-passing samples. Every
 * network-delay and frame-rate sample is also counted into histogram buckets. Reconnect counts and
 * times are kept along with arrow-joined histories. TrackingUtils updates the package-private
 * fields in place and computes the averages, so this class only holds thresholds, exposes getters
 * and writes everything to JSON. Only the three thresholds have setters, and each ignores values
 * that are too small.
 */
package com.baidu.armvm.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计指标
 */
public class StatisticalInfo {

    /**
     * Samples at or above this value (default 100) count toward netWorkDelayNum, the max and the
     * average; lower samples only reach the histogram.
     */
    int netWorkDelayThreshold = 100;//网络延时阈值
    long netWorkDelayNum = 0;//网络延时次数
    int netWorkDelayMaxValue = 0;//最大网络延时
    int netWorkDelayAverageValue = 0;//网络平均延时
    /**
     * Sum of only the samples that met the threshold; divided by netWorkDelayNum for the average,
     * e.g. 120 and 180 give 300 / 2 = 150.
     */
    long netWorkDelay = 0;//超过阈值的网络延时累计
    /**
     * Delay buckets have inclusive upper bounds: exactly 30 falls in 30Low, 100 in 70to100 and 101
     * in 100to150, so each sample lands in exactly one bucket.
     */
    long networkDelay100to150Count = 0;//网络延时 100-150
    long networkDelay150to200Count = 0;//网络延时 150-200
    long networkDelay200to300Count = 0;//网络延时 200-300
    long networkDelay300HighCount = 0;//网络延时 超过300
    long networkDelay30LowCount = 0;//网络延时 低于30
    long networkDelay30to50Count = 0;//网络延时 30-50
    long networkDelay50to70Count = 0;//网络延时 50-70
    long networkDelay70to100Count = 0;//网络延时 70-100
    /**
     * Frame-rate buckets also use inclusive upper bounds, so 5 goes to 5Low, 30 to 25to30 and 60
     * to 30to60.
     */
    long playbackfps5LowCount = 0;//播放帧率 低于5
    long playbackfps5to10Count = 0;//播放帧率 5-10
    long playbackfps10to15Count = 0;//播放帧率 10-15
    long playbackfps15to20Count = 0;//播放帧率 15-20
    long playbackfps20to25Count = 0;//播放帧率 20-25
    long playbackfps25to30Count = 0;//播放帧率 25-30
    long playbackfps30to60Count = 0;//播放帧率 30-60
    long playbackfps60HighCount = 0;//播放帧率 超过60

    /**
     * Incremented once per delay sample regardless of the threshold, so it equals the sum of the
     * eight delay buckets; playbackfpsTotalCount likewise equals the sum of the fps buckets.
     */
    long networkDelayTotalCount = 0;//网络延迟总数
    long playbackfpsTotalCount = 0;//播放帧率总数

    /**
     * Default 0.001; the setter accepts only values above 0.0001.
     */
    float packetLossRateThreshold = 0.001f;//丢包率阈值
    int packetLossRateNum = 0;//丢包率次数
    float packetLossRateMaxValue = 0;//最大丢包率
    float packetLossAverageValue = 0;//平均丢包率
    /**
     * Float sum of loss rates that met the threshold, used as the numerator for
     * packetLossAverageValue.
     */
    float packetLoss = 0;

    int receiveFrameDelayThreshold = 100;//收帧延迟阈值
    long receiveFrameDelayNum = 0;//收帧延迟次数
    int receiveFrameDelayMaxValue = 0;//最大收帧延迟
    int receiveFrameDelayAverageValue = 0;//平均收帧延迟
    /**
     * Sum of frame delays that met the threshold; integer-divided by receiveFrameDelayNum for the
     * average.
     */
    long receiveFrameDelay = 0;

    /**
     * Null until the first quality report, then holds "W x H, bitrate, fps" entries joined by " ->
     * ".
     */
    StringBuilder qualityChangeInfo = null;//清晰度切换信息

    /**
     * Counts reconnect events, one per handlerReconnect call, not individual attempts; the
     * attempts per event are summed in reconnectTotal.
     */
    int reconnectNum = 0;//重连次数
    int reconnectMaxNum = 0;//最大重连次数
    /**
     * Starts at 8, so the first Math.min takes the reported count whenever it is below 8; toString
     * writes a value of 8 as 0.
     */
    int reconnectMinNum = 8;//最小重连次数
    int reconnectAverageNum = 0;//平均重连次数
    /**
     * Sum of per-event attempt counts; reconnectAverageNum is this integer-divided by
     * reconnectNum, e.g. 2, 1, 2 gives 5 / 3 = 1.
     */
    long reconnectTotal = 0;
    long reconnectMaxTime = 0;//最大重连时间间隔
    long reconnectMinTime = 0;//最小重连时间间隔
    int reconnectMinAverageTime = 0;//每次重连的平均时间
    //例如：2->1->2  先重连了两次，然后有一次重连一次，最后又有一次重连2次了
    StringBuilder reconnectHistoryNum = null;//重连次数历史
    //例如：1000->1500->2000  依次为每次重连所花的时间（ms）
    StringBuilder reconnectHistoryTime = null;//每次重连所花的时间历史
    /**
     * Sum of per-event reconnect times in ms; reconnectMinAverageTime is this divided by
     * reconnectNum.
     */
    long reconnetTotalTime = 0;

    public int getNetWorkDelayAverageValue() {
        return netWorkDelayAverageValue;
    }

    public int getNetWorkDelayMaxValue() {
        return netWorkDelayMaxValue;
    }

    public long getNetWorkDelayNum() {
        return netWorkDelayNum;
    }

    public float getPacketLossAverageValue() {
        return packetLossAverageValue;
    }

    public float getPacketLossRateMaxValue() {
        return packetLossRateMaxValue;
    }

    public int getPacketLossRateNum() {
        return packetLossRateNum;
    }

    public StringBuilder getQualityChangeInfo() {
        return qualityChangeInfo;
    }

    public int getReceiveFrameDelayAverageValue() {
        return receiveFrameDelayAverageValue;
    }

    public int getReceiveFrameDelayMaxValue() {
        return receiveFrameDelayMaxValue;
    }

    public long getReceiveFrameDelayNum() {
        return receiveFrameDelayNum;
    }

    public int getReconnectAverageNum() {
        return reconnectAverageNum;
    }

    public StringBuilder getReconnectHistoryNum() {
        return reconnectHistoryNum;
    }

    public StringBuilder getReconnectHistoryTime() {
        return reconnectHistoryTime;
    }

    public int getReconnectMaxNum() {
        return reconnectMaxNum;
    }

    public long getReconnectMaxTime() {
        return reconnectMaxTime;
    }

    public int getReconnectMinAverageTime() {
        return reconnectMinAverageTime;
    }

    public int getReconnectMinNum() {
        return reconnectMinNum;
    }

    public long getReconnectMinTime() {
        return reconnectMinTime;
    }

    public int getReconnectNum() {
        return reconnectNum;
    }

    /**
     * Zero or negative values are ignored and the current threshold is kept; the other two
     * threshold setters work the same way.
     */
    public void setNetWorkDelayThreshold(int netWorkDelayThreshold) {
        if (netWorkDelayThreshold > 0) {
            this.netWorkDelayThreshold = netWorkDelayThreshold;
        }
    }

    public void setPacketLossRateThreshold(float packetLossRateThreshold) {
        if (packetLossRateThreshold > 0.0001f) {
            this.packetLossRateThreshold = packetLossRateThreshold;
        }
    }

    public void setReceiveFrameDelayThreshold(int receiveFrameDelayThreshold) {
        if (receiveFrameDelayThreshold > 0) {
            this.receiveFrameDelayThreshold = receiveFrameDelayThreshold;
        }
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("netWorkDelayNum", getNetWorkDelayNum());
            jsonObject.put("netWorkDelayMaxValue", getNetWorkDelayMaxValue());
            jsonObject.put("netWorkDelayAverageValue", getNetWorkDelayAverageValue());
            jsonObject.put("packetLossRateNum", getPacketLossRateNum());
            jsonObject.put("packetLossRateMaxValue", getPacketLossRateMaxValue());
            jsonObject.put("packetLossAverageValue", getPacketLossAverageValue());
            jsonObject.put("receiveFrameDelayNum", getReceiveFrameDelayNum());
            jsonObject.put("receiveFrameDelayMaxValue", getReceiveFrameDelayMaxValue());
            jsonObject.put("receiveFrameDelayAverageValue", getReceiveFrameDelayAverageValue());
            jsonObject.put("qualityChangeInfo", getQualityChangeInfo());
            jsonObject.put("reconnectNum", getReconnectNum());
            jsonObject.put("reconnectMaxNum", getReconnectMaxNum());
            // 8 is the starting value, so a minimum that was never lowered reports as 0 instead of
            // 8.
            jsonObject.put("reconnectMinNum", getReconnectMinNum() == 8 ? 0 : getReconnectMinNum());
            jsonObject.put("reconnectAverageNum", getReconnectAverageNum());
            jsonObject.put("reconnectMaxTime", getReconnectMaxTime());
            jsonObject.put("reconnectMinTime", getReconnectMinTime());
            jsonObject.put("reconnectMinAverageTime", getReconnectMinAverageTime());
            // Both histories stay null until the first reconnect, so their keys are omitted when
            // none happened.
            if (reconnectHistoryNum != null) {
                jsonObject.put("reconnectHistoryNum", getReconnectHistoryNum().toString());
            }
            if (reconnectHistoryTime != null) {
                jsonObject.put("reconnectHistoryTime", getReconnectHistoryTime().toString());
            }

            // The histogram counts have no getters and are read from the fields directly.
            jsonObject.put("networkDelayTotalCount",networkDelayTotalCount);
            jsonObject.put("networkDelay30LowCount",networkDelay30LowCount);
            jsonObject.put("networkDelay30to50Count",networkDelay30to50Count);
            jsonObject.put("networkDelay50to70Count",networkDelay50to70Count);
            jsonObject.put("networkDelay70to100Count",networkDelay70to100Count);
            jsonObject.put("networkDelay100to150Count",networkDelay100to150Count);
            jsonObject.put("networkDelay150to200Count",networkDelay150to200Count);
            jsonObject.put("networkDelay200to300Count",networkDelay200to300Count);
            jsonObject.put("networkDelay300HighCount",networkDelay300HighCount);

            jsonObject.put("playbackfpsTotalCount",playbackfpsTotalCount);
            jsonObject.put("playbackfps5LowCount",playbackfps5LowCount);
            jsonObject.put("playbackfps5to10Count",playbackfps5to10Count);
            jsonObject.put("playbackfps10to15Count",playbackfps10to15Count);
            jsonObject.put("playbackfps15to20Count",playbackfps15to20Count);
            jsonObject.put("playbackfps20to25Count",playbackfps20to25Count);
            jsonObject.put("playbackfps25to30Count",playbackfps25to30Count);
            jsonObject.put("playbackfps30to60Count",playbackfps30to60Count);
            jsonObject.put("playbackfps60HighCount",playbackfps60HighCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
