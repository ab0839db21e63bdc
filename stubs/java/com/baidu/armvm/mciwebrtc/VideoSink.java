/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, what a video track draws into.
 */
package com.baidu.armvm.mciwebrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
