package com.smart.videorender;

import android.graphics.SurfaceTexture;

/**
 * The view a renderer draws in: its size and turn, a frame ready to draw, and its GL thread.
 */
public interface RenderHost {
    int getWidth();

    int getHeight();

    boolean isPortrait();

    /**
     * Tells the view that the SurfaceTexture has a new frame to draw.
     */
    void onFrameAvailable(SurfaceTexture surface);

    /** Runs the task on the GL thread. */
    void postEvent(Runnable runnable);
}
