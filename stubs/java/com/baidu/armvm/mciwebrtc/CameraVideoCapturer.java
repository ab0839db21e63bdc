/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a camera video source.
 */
package com.baidu.armvm.mciwebrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Receives the camera's events. */
    interface CameraEventsHandler {
    }
}
