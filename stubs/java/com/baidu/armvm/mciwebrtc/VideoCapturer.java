/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a video source.
 */
package com.baidu.armvm.mciwebrtc;

public interface VideoCapturer {
}
