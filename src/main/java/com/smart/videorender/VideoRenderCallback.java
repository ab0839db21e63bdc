package com.smart.videorender;

import android.view.MotionEvent;

/**
 * The display's side of a renderer: it locks the frame while the renderer reads it, collects the
 * drawn frames and takes the touches.
 */
public interface VideoRenderCallback extends RenderListener {
    /** 0 when the frame is locked. */
    int onRendererLock();

    void onRendererUnlock();

    void onCollectRenderer();

    boolean onTouchEvent(MotionEvent event, boolean portrait);

    /**
     * Each drawn frame a renderer reports reaches the display as onCollectRenderer.
     */
    @Override
    default void onFrame() {
        onCollectRenderer();
    }

    /**
     * Passes the touch on unchanged and returns onTouchEvent's result.
     */
    @Override
    default boolean onTouch(MotionEvent event, boolean portrait) {
        return onTouchEvent(event, portrait);
    }
}
