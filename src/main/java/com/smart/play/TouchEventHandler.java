package com.smart.play;

import android.graphics.Point;
import android.view.MotionEvent;

import com.smart.videorender.TcpVideoRender;

/**
 * Sends the touches on the view to the data source, each pointer mapped from view to video
 * coordinates.
 */
class TouchEventHandler {
    private YSDataSource dataSource;
    private final byte[] lock;
    private final TcpVideoRender view;

    TouchEventHandler(YSDataSource dataSource, byte[] lock, TcpVideoRender view) {
        this.dataSource = dataSource;
        this.lock = lock;
        this.view = view;
    }

    /** portrait tells how the view is turned; the video is drawn unturned in it. */
    boolean onTouchEvent(MotionEvent event, Point videoSize, boolean portrait) {
        // Read once into a local, so a release on another thread cannot null it between the check
        // and the send.
        YSDataSource source = dataSource;
        if (source == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            // Returns false with no source or view, or with a view not yet measured; the size
            // check also keeps the scaling below from dividing by zero.
            return false;
        }
        int count = event.getPointerCount();
        // At least two slots: scrolls carry step and count in forces, listeners read two ids.
        int size = Math.max(count, 2);
        int[] xs = new int[size];
        int[] ys = new int[size];
        float[] forces = new float[size];
        int[] ids = new int[size];
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                // Maps view pixels to video pixels: on a 1080-wide view showing 720-wide video, x
                // 540 becomes 360. The cast truncates.
                xs[i] = (int) (event.getX(i) * videoSize.x / view.getWidth());
                ys[i] = (int) (event.getY(i) * videoSize.y / view.getHeight());
                forces[i] = event.getPressure(i);
                ids[i] = event.getPointerId(i);
            }
        }
        source.onTouchEvent(event.getActionMasked(), count, xs, ys, forces, ids, event);
        return true;
    }

    void release() {
        dataSource = null;
    }
}
