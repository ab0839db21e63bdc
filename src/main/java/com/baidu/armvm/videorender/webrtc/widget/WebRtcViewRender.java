/*
 * Renders video on a surface and passes its render events to an optional IView listener set
 * through setITouch. First-frame, resolution-change and touch events reach that listener only
 * while one is set. Video size and surface size are also stored in the PlayInfo singleton.
 */
package com.baidu.armvm.videorender.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.baidu.armvm.videorender.webrtc.PlayInfo;
import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;

public class WebRtcViewRender extends SurfaceViewRenderer {
    private IView iView;

    public WebRtcViewRender(Context context) {
        super(context);
    }

    public WebRtcViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach stops later callbacks from reaching it until setITouch
        // is called again.
        iView = null;
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        if (iView != null) iView.onFirstFrameRendered();
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        // Stores the video size even when no listener is set, so PlayInfo can hold it before any
        // listener exists.
        PlayInfo.getInstance().setVideoResolution(videoWidth, videoHeight);
        if (iView != null) iView.onVideoResolutionChanged(videoWidth, videoHeight, rotation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (iView != null) {
            iView.onTouchEvent(event, isPortrait());
        }
        // Always returns true, so the view consumes every touch even with no listener.
        return true;
    }

    public void setITouch(IView iView) {
        this.iView = iView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // Stores the surface size, not the video size, in PlayInfo.
        PlayInfo.getInstance().setViewResolution(width, height);
    }
}
