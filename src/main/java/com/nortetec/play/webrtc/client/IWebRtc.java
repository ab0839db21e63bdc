package com.nortetec.play.webrtc.client;

import com.baidu.armvm.mciwebrtc.IceCandidate;

/**
 * Receives what the WebRTC client produces: typed events (answer SDP, stats, ICE state) and local
 * ICE candidates.
 */
public interface IWebRtc {
    /**
     * type selects the event, and info carries its text, such as the answer SDP.
     */
    void onWebRtcCallBack(String type, String info);

    void onIceCandidate(IceCandidate candidate);
}
