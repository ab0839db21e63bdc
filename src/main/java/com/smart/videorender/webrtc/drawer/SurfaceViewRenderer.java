package com.smart.videorender.webrtc.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for WebRTC's SurfaceViewRenderer (no WebRTC library for Android is served by a
 * registry): the view the WebRTC stream would be drawn in. No WebRTC stream exists in this SDK's
 * sessions, so nothing is drawn; the view keeps its surface callbacks and the frame events its
 * subclass overrides.
 */
public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceViewRenderer(Context context) {
        super(context);
        // Registers for the holder's surface events; release removes the registration.
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Does nothing here; subclasses override it to hear the first frame.
     */
    public void onFirstFrameRendered() {
    }

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }

    /**
     * Surface events are received but ignore the surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Releases the renderer. */
    public void release() {
        // After this, surface events no longer reach this view; the view itself stays in its
        // parent.
        getHolder().removeCallback(this);
    }
}
