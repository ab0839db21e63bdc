package com.nortetec.play.webrtc.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebRTC session's performance, gathered from its stats; toString is the play info JSON the
 * listener gets (delayTime is half the round trip, rounded up, so a measured round trip shows).
 */
public class PerformanceBean {
    private int rtt;
    private int decodeTime;
    private long totalVideoPacketsReceived;
    private long totalVideoPacketsLost;
    private long totalFramesReceived;
    private long totalFramesDropped;
    private long totalAudioPacketsReceived;
    private int width;
    private int height;
    private int fps;
    private long upRate;
    private long totalBytes;
    private long lastBytes;
    private long lastPacketReceivedTimestamp;
    private long lastTimestamp;
    private long bitRate;

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getRtt() {
        return rtt;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public int getDecodeTime() {
        return decodeTime;
    }

    public void setTotalVideoPacketsReceived(long packets) {
        totalVideoPacketsReceived = packets;
    }

    public void setTotalVideoPacketsLost(long packets) {
        totalVideoPacketsLost = packets;
    }

    public void setTotalFramesReceived(long frames) {
        totalFramesReceived = frames;
    }

    public void setTotalFramesDropped(long frames) {
        totalFramesDropped = frames;
    }

    public void setTotalAudioPacketsReceived(long packets) {
        totalAudioPacketsReceived = packets;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    public void setuPRate(long upRate) {
        this.upRate = upRate;
    }

    public long getUpRate() {
        return upRate;
    }

    /** Takes the bytes received so far; the rate comes with the packet time of setLastPacketReceivedTimestamp. */
    public void setTotalBitRate(long bytesReceived) {
        // Call this before setLastPacketReceivedTimestamp, which takes this total as its new
        // baseline. A later call would count these bytes in the next interval.
        totalBytes = bytesReceived;
    }

    /** Receive rate in kbit/s over the time between two reports (timestamps in ms). */
    public void setLastPacketReceivedTimestamp(long timestamp) {
        // The first report only sets the baseline. A timestamp not later than the last one leaves
        // bitRate as it was, which also keeps the divisor above zero.
        if (lastTimestamp > 0 && timestamp > lastTimestamp) {
            // Bytes times 8 over milliseconds is kbit/s. For example, 500000 more bytes over 1000
            // ms gives 4000.
            bitRate = (totalBytes - lastBytes) * 8 / (timestamp - lastTimestamp);
        }
        // The baseline moves on every call, even when no rate was computed.
        lastTimestamp = timestamp;
        lastBytes = totalBytes;
        lastPacketReceivedTimestamp = timestamp;
    }

    public long getBitRate() {
        return bitRate;
    }

    /** Lost share of the video packets in percent, as text. */
    public String getPacketLost() {
        long total = totalVideoPacketsReceived + totalVideoPacketsLost;
        // For example, 95 received and 5 lost give "5.0". With no packets yet, the result is "0"
        // rather than a division by zero.
        return total == 0 ? "0" : String.valueOf(100f * totalVideoPacketsLost / total);
    }

    @Override
    public String toString() {
        try {
            // delayTime examples: rtt 45 gives 23, rtt 1 gives 1, and rtt 0 gives 0.
            return new JSONObject().put("delayTime", (rtt + 1) / 2).put("rtt", rtt).put("downRate", bitRate)
                    .put("upRate", upRate).put("videoFps", fps).put("decodeTime", decodeTime)
                    .put("packetLost", getPacketLost()).put("framesReceived", totalFramesReceived)
                    .put("framesDropped", totalFramesDropped).put("audioPackets", totalAudioPacketsReceived)
                    .put("resolution", width + "x" + height).toString();
        } catch (JSONException e) {
            // The listener gets an empty object rather than an exception.
            return "{}";
        }
    }
}
