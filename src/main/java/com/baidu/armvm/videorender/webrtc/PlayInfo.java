/*
 * Process-wide single holder of the last reported stream and view sizes. All four values start at
 * 0 and are volatile, so a reader on any thread sees the latest write of each one.
 */
package com.baidu.armvm.videorender.webrtc;

/**
 * The sizes of the WebRTC stream and of its view, as last reported.
 */
public class PlayInfo {
    private static final PlayInfo INSTANCE = new PlayInfo();
    private volatile int videoW;
    private volatile int videoH;
    private volatile int viewW;
    private volatile int viewH;

    public static PlayInfo getInstance() {
        return INSTANCE;
    }

    public int getVideoW() {
        return videoW;
    }

    public int getVideoH() {
        return videoH;
    }

    public int getViewW() {
        return viewW;
    }

    public int getViewH() {
        return viewH;
    }

    /**
     * Overwrites both stream dimensions as given, with no checks.
     */
    public void setVideoResolution(int width, int height) {
        videoW = width;
        videoH = height;
    }

    public void setViewResolution(int width, int height) {
        viewW = width;
        viewH = height;
    }
}
