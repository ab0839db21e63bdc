/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the device's cameras.
 */
package com.baidu.armvm.mciwebrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
