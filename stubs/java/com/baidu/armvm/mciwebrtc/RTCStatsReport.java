/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a stats report.
 */
package com.baidu.armvm.mciwebrtc;

import java.util.Map;

public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
