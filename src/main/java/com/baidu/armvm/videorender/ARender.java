package com.baidu.armvm.videorender;

import android.view.MotionEvent;

/**
 * What TcpVideoRender draws with: the stream's frames at the stream's size.
 */
public abstract class ARender {
    protected int videoWidth;
    protected int videoHeight;

    /**
     * Stores the stream size only. HardRender logs it beside the decoder's crop.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Runs on the GL thread once its context exists. */
    abstract void onSurfaceCreated();

    /** Runs on the GL thread for each frame to show. */
    abstract void onDrawFrame();

    /**
     * Returns true when the touch was used. TcpVideoRender.isPortrait supplies portrait.
     */
    abstract boolean onTouchEvent(MotionEvent event, boolean portrait);

    abstract void release();
}
