package com.baidu.armvm.videorender.webrtc.widget;

import android.view.MotionEvent;

/**
 * Receives what the WebRTC view sees: its first frame, size changes and touches.
 */
public interface IView {
    void onFirstFrameRendered();

    void onVideoResolutionChanged(int width, int height, int rotation);

    void onTouchEvent(MotionEvent event, boolean portrait);
}
