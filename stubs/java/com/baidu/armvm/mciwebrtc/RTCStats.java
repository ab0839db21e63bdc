/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, one entry of a stats report.
 */
package com.baidu.armvm.mciwebrtc;

import java.util.Map;

public class RTCStats {
    private final Map<String, Object> members;

    public RTCStats(Map<String, Object> members) {
        this.members = members;
    }

    public Map<String, Object> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        // Gives JSON, unlike WebRTC's own text form.
        return new org.json.JSONObject(members).toString();
    }
}
