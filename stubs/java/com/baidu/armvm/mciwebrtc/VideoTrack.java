/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a received video track and the sinks it feeds;
 * a disabled track feeds none.
 */
package com.baidu.armvm.mciwebrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    /** A decoded frame of the track. */
    void onFrame(VideoFrame frame) {
        // A disabled track drops frames here; WebRTC instead feeds its sinks black frames.
        if (enabled) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    }
}
