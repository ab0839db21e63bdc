package com.nortetec.play.webrtc.client;

import com.baidu.armvm.mciwebrtc.IceCandidate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the WebRTC signalling.
 */
public class WebRtcUtils {
    /** The candidate as the JSON the phone reads: sdpMid, sdpMLineIndex, candidate. */
    public static String getCandidate(IceCandidate candidate) {
        try {
            // sdp goes under the key "candidate". A null sdpMid leaves its key out, since put with
            // a null value removes it.
            return new JSONObject().put("sdpMid", candidate.sdpMid).put("sdpMLineIndex", candidate.sdpMLineIndex)
                    .put("candidate", candidate.sdp).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
