package com.smart.videorender;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Draws the video into a GL view on the view's GL thread. Frames reach it either as a bitmap the
 * engine fills (captureFrame) or on a Surface a decoder renders to (getSurface).
 */
public abstract class FrameRenderer {
    /**
     * Null until setListener is called; subclasses must check before use.
     */
    protected RenderListener listener;
    protected int width;
    protected int height;
    protected boolean portrait;

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the size; nothing here redraws or reallocates.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /** The Surface a decoder renders to; null when frames come as bitmaps. */
    public Surface getSurface() {
        return null;
    }

    /** A bitmap of the frame's size for the engine to fill; null when frames come on a Surface. */
    public Bitmap captureFrame(int width, int height) {
        return null;
    }

    /**
     * Runs on the view's GL thread, with its context current.
     */
    public abstract void drawFrame();

    /** Drops the current frame; the renderer stays usable. */
    public abstract void release();
}
