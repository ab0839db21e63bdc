/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the video decoder and its decode notices.
 */
package com.baidu.armvm.mciwebrtc;

public interface VideoDecoder {
    /** Receives each decoded frame and the decoder's notices. */
    interface ClientCallback {
        void onDecodedNotify(int code, String message);

        void onDecodedFrame();
    }
}
