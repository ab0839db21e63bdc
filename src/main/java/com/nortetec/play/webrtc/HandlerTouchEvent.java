/*
 * Converts one MotionEvent from the WebRTC view into the stream's touch format and passes it to
 * SWDataSourceWebrtc.onTouchEvent. View and video sizes are read from the PlayInfo singleton at
 * each call, so a size change applies from the next touch.
 */
package com.nortetec.play.webrtc;

import android.view.MotionEvent;

import com.baidu.armvm.videorender.webrtc.PlayInfo;

import java.util.Arrays;

/**
 * Turns a touch on the WebRTC view into the stream's touch: coordinates scaled to the video
 * (turned for a portrait view of a landscape stream), down 0, up 1 with released slots at -1,
 * move 2.
 */
class HandlerTouchEvent {
    private static final int MAX_TOUCH_POINT = 8;

    static void handlerMotionEvent(MotionEvent event, boolean portrait, SWDataSourceWebrtc dataSource) {
        // Pointers beyond the eighth are left out; the arrays hold only the first count pointers.
        int count = Math.min(event.getPointerCount(), MAX_TOUCH_POINT);
        int[] x = new int[count];
        int[] y = new int[count];
        float[] force = new float[count];
        PlayInfo info = PlayInfo.getInstance();
        int videoWidth = info.getVideoW();
        int videoHeight = info.getVideoH();
        for (int i = 0; i < count; i++) {
            // Math.max(1, ...) keeps a view size of 0 from dividing by zero. A touch at x 540 on a
            // 1080-wide view gives scaleX 0.5.
            float scaleX = event.getX(i) / Math.max(1, info.getViewW());
            float scaleY = event.getY(i) / Math.max(1, info.getViewH());
            // For a landscape video in a portrait view the axes swap. With a 1920x1080 video,
            // scaleX 0.25 and scaleY 0.1 give x = 0.9*1920 = 1728 and y = 0.25*1080 = 270.
            if (videoWidth > videoHeight && portrait) {
                x[i] = (int) ((1 - scaleY) * videoWidth);
                y[i] = (int) (scaleX * videoHeight);
            } else {
                x[i] = (int) (scaleX * videoWidth);
                y[i] = (int) (scaleY * videoHeight);
            }
            force[i] = event.getPressure(i);
        }
        int action;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                action = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                action = 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On up or cancel, every slot is sent as -1 and the scaled coordinates are
                // discarded.
                Arrays.fill(x, -1);
                Arrays.fill(y, -1);
                Arrays.fill(force, -1f);
                action = 1;
                break;
            // ACTION_POINTER_UP and every other action send nothing.
            default:
                return;
        }
        dataSource.onTouchEvent(action, count, x, y, force);
    }
}
