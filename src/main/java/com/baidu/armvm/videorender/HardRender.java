package com.baidu.armvm.videorender;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.Surface;

import com.baidu.armvm.log.SWLog;

/**
 * Shows the hardware decoder's output: the decoder renders into the surface of a SurfaceTexture,
 * which is made at once (detached) so the decoder can start before the GL thread runs, and is
 * attached to an external texture on the GL thread.
 */
public class HardRender extends ARender {
    private static final String TAG = "HardRender";
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final TcpVideoRender view;
    private Callback callback;
    private int cropWidth;
    private int cropHeight;
    private boolean attached;

    HardRender(TcpVideoRender view) {
        this.view = view;
        // The one-argument constructor makes the texture detached. false turns single-buffer mode
        // off.
        surfaceTexture = new SurfaceTexture(false);
        // Each decoded frame asks the view to redraw, since the view renders only when dirty.
        surfaceTexture.setOnFrameAvailableListener(texture -> view.requestRender());
        surface = new Surface(surfaceTexture);
    }

    Surface getSurface() {
        return surface;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the crop of the decoder's new output format, so padding rows and columns of the
     * decoded frame stay out of view.
     */
    public void handlerFormat(MediaFormat format, String mime) {
        // Only right and bottom are checked, so crop-left and crop-top must also be present or
        // getInteger throws.
        if (format.containsKey("crop-right") && format.containsKey("crop-bottom")) {
            // Crop bounds are inclusive. A 1920x1088 buffer with crop-bottom 1079 and crop-top 0
            // shows 1080 rows.
            cropWidth = format.getInteger("crop-right") - format.getInteger("crop-left") + 1;
            cropHeight = format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1;
        } else {
            // Without a crop, KEY_WIDTH and KEY_HEIGHT must be present.
            cropWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            cropHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        SWLog.i(TAG, mime + " output " + cropWidth + "x" + cropHeight + " of " + videoWidth + "x" + videoHeight);
    }

    @Override
    void onSurfaceCreated() {
        // Attaches only once. A second attachToGLContext on an attached texture fails.
        if (attached) {
            return;
        }
        attached = true;
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        surfaceTexture.attachToGLContext(texture[0]);
    }

    @Override
    void onDrawFrame() {
        if (attached) {
            // Before attach, no frame is latched, but the callback still counts the draw.
            surfaceTexture.updateTexImage();
        }
        if (callback != null) {
            callback.collectVideoRenderer();
        }
    }

    @Override
    boolean onTouchEvent(MotionEvent event, boolean portrait) {
        return callback != null && callback.onTouchEvent(event, portrait);
    }

    @Override
    void release() {
        // Clears the callback so touches are no longer passed on. The decoder's surface is
        // released before its texture.
        callback = null;
        surface.release();
        surfaceTexture.release();
    }

    /**
     * What the hardware display answers for the view: touches, the stream's size and frame counts.
     */
    public interface Callback {
        boolean onTouchEvent(MotionEvent event, boolean portrait);

        boolean isVideoChanged();

        int getVideoHeight();

        int getVideoWidth();

        void collectVideoRenderer();
    }
}
