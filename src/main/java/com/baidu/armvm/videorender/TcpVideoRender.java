/*
 * Draws the stream in a GLSurfaceView that renders only on request and hands GL setup, drawing,
 * touches and bitmap handling to whichever ARender is installed. Installing a renderer releases
 * the previous one. If the GL context already exists, the new renderer's onSurfaceCreated is
 * queued onto the GL thread; otherwise it runs from this class's own onSurfaceCreated. The
 * renderer field is volatile and is read once into a local per call, so a swap or release on
 * another thread cannot change it partway through a call.
 */
package com.baidu.armvm.videorender;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view of the TCP stream: a GLSurfaceView that is its own renderer and draws through the
 * hardware or the software renderer, whichever the session installed.
 */
public class TcpVideoRender extends GLSurfaceView implements GLSurfaceView.Renderer {
    private volatile ARender renderer;
    private int orientation;
    /**
     * Set on the GL thread once the context exists, so install knows whether it must queue the
     * setup itself.
     */
    private volatile boolean glReady;

    public TcpVideoRender(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames draw only when requestRender is called, for example by HardRender on each new
        // decoder frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public ARender getRenderer() {
        return renderer;
    }

    /** The hardware decoder's output surface; null until setHardRender. */
    public Surface getSurface() {
        ARender r = renderer;
        return r instanceof HardRender ? ((HardRender) r).getSurface() : null;
    }

    /** Installs the software renderer; false keeps the current one. */
    public void setSoftRender(boolean softRender) {
        if (softRender && !(renderer instanceof SoftRender)) {
            install(new SoftRender());
        }
    }

    /** Installs the hardware renderer for the given player, unless it is already in place. */
    public void setHardRender(int playerId) {
        if (!(renderer instanceof HardRender)) {
            install(new HardRender(this));
        }
    }

    private void install(ARender render) {
        if (renderer != null) {
            renderer.release();
        }
        renderer = render;
        if (glReady) {
            queueEvent(render::onSurfaceCreated);
        }
    }

    public void setCallback(HardRender.Callback callback) {
        if (renderer instanceof HardRender) {
            ((HardRender) renderer).setCallback(callback);
        }
    }

    public void setCallback(SoftRender.Callback callback) {
        if (renderer instanceof SoftRender) {
            ((SoftRender) renderer).setCallback(callback);
        }
    }

    /** 0 follows the view's shape, 1 is portrait, anything else landscape. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private boolean isPortrait() {
        // Example: in mode 0 a 1080x1920 view has width < height, so it counts as portrait.
        return orientation == 0 ? getWidth() < getHeight() : orientation == 1;
    }

    public Bitmap prepareBitmap(int width, int height) {
        ARender r = renderer;
        // Null while the hardware renderer, or no renderer, is installed.
        return r instanceof SoftRender ? ((SoftRender) r).prepareBitmap(width, height) : null;
    }

    public void releaseBitmap(Bitmap bitmap) {
        ARender r = renderer;
        if (r instanceof SoftRender) {
            ((SoftRender) r).releaseBitmap(bitmap);
        }
    }

    public void release() {
        ARender r = renderer;
        // Cleared before the release, so later calls already see no renderer.
        renderer = null;
        if (r != null) {
            r.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ARender r = renderer;
        // The renderer gets the event first; the view's default handling runs only when it returns
        // false or no renderer is installed.
        return r != null && r.onTouchEvent(event, isPortrait()) || super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        glReady = true;
        ARender r = renderer;
        if (r != null) {
            r.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to the opaque black set in onSurfaceCreated before the renderer draws.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ARender r = renderer;
        if (r != null) {
            r.onDrawFrame();
        }
    }
}
