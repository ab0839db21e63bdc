package com.baidu.armvm.videorender;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.MotionEvent;

/**
 * Shows the software decoder's output: the native side draws into a bitmap under the renderer
 * lock, and the bitmap is uploaded as a texture on the GL thread.
 */
public class SoftRender extends ARender {
    private Callback callback;
    private Bitmap bitmap;
    private int texture;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the current bitmap while the width and height match. Otherwise it returns a new
     * ARGB_8888 bitmap that onDrawFrame uploads.
     */
    synchronized Bitmap prepareBitmap(int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Always recycles the given bitmap. The reference is dropped only when it is the current one.
     */
    synchronized void releaseBitmap(Bitmap released) {
        if (released == bitmap) {
            bitmap = null;
        }
        released.recycle();
    }

    @Override
    void onSurfaceCreated() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
    }

    @Override
    void onDrawFrame() {
        // Only a zero result means the lock is held. Otherwise the frame is skipped without
        // unlocking or counting.
        if (callback == null || callback.lockRenderer() != 0) {
            return;
        }
        try {
            // Holding this monitor keeps prepareBitmap and release from swapping or recycling the
            // bitmap mid-upload.
            synchronized (this) {
                if (bitmap != null) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
            }
        } finally {
            // Runs in finally, so the lock is freed even if the upload throws.
            callback.unlockRenderer();
        }
        // The frame is counted only after the lock is released.
        callback.collectVideoRenderer();
    }

    @Override
    boolean onTouchEvent(MotionEvent event, boolean portrait) {
        return callback != null && callback.onTouchEvent(event, portrait);
    }

    @Override
    synchronized void release() {
        callback = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * What the software display answers for the view: the lock around the native drawing, touches
     * and frame counts.
     */
    public interface Callback {
        void collectVideoRenderer();

        int lockRenderer();

        boolean onTouchEvent(MotionEvent event, boolean portrait);

        void unlockRenderer();
    }
}
