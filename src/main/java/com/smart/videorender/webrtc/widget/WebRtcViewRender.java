/*
 * Extends the WebRTC surface renderer to publish the incoming video size and the view size to the
 * shared FrameSizeHolder. It also forwards touch, first-frame and resolution events to an optional
 * TouchHandler. Orientation comes from the last surface size and is passed with each touch.
 */
package com.smart.videorender.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.smart.videorender.size.FrameSizeHolder;
import com.smart.videorender.webrtc.drawer.SurfaceViewRenderer;

public class WebRtcViewRender extends SurfaceViewRenderer {

    private TouchHandler touchHandler;
    private boolean portrait = false;

    public WebRtcViewRender(Context context) {
        super(context);
    }

    public WebRtcViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the handler on detach stops further callbacks into it.
        touchHandler = null;
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        if (touchHandler != null) {
            touchHandler.onFirstFrameRendered();
        }

    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        FrameSizeHolder.getInstance().setFrameSize(videoWidth, videoHeight);
        if (touchHandler != null) {
            touchHandler.onResolutionChanged(videoWidth, videoHeight, rotation);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            touchHandler.onTouch(event, portrait);
        }
        // Every touch is consumed, whether or not a handler is set.
        return true;
    }

    public void setITouch(TouchHandler handler) {
        this.touchHandler = handler;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // A square surface counts as portrait; for example, 1080 by 1080 gives true.
        portrait = width <= height;
        FrameSizeHolder.getInstance().setViewSize(width, height);
    }
}
