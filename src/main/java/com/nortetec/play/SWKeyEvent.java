package com.nortetec.play;

import android.view.MotionEvent;

/**
 * Receives touches in stream coordinates from the display; action is the MotionEvent action.
 */
public interface SWKeyEvent {
    /**
     * The raw MotionEvent is passed along with the converted coordinates.
     */
    void onTouchEvent(int action, int count, int[] x, int[] y, float[] force, MotionEvent event);
}
