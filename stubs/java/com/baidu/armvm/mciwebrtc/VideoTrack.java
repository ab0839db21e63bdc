/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a received video track and the sinks it feeds.
 */
package com.baidu.armvm.mciwebrtc;

public class VideoTrack {
    public void addSink(VideoSink sink) {
    }

    public void removeSink(VideoSink sink) {
    }

    public boolean setEnabled(boolean enabled) {
        return true;
    }
}
