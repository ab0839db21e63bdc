package com.smart.videorender.webrtc.widget;

import android.view.MotionEvent;

/**
 * Hears the WebRTC view: its first frame, frame size changes and touches.
 */
public interface TouchHandler {
    void onFirstFrameRendered();

    /**
     * rotation comes together with the new frame size.
     */
    void onResolutionChanged(int videoWidth, int videoHeight, int rotation);

    void onTouch(MotionEvent event, boolean portrait);
}
