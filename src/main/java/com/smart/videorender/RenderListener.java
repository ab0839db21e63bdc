package com.smart.videorender;

import android.view.MotionEvent;

/**
 * Hears a video view: each drawn frame and each touch, with whether the view is portrait.
 */
public interface RenderListener {
    /**
     * Called once for each frame drawn.
     */
    void onFrame();

    /**
     * portrait is the view's turn at the time of the touch.
     */
    boolean onTouch(MotionEvent event, boolean portrait);
}
