/*
 * Hosts an OpenGL ES 2.0 view that draws frames through one pluggable FrameRenderer, either a
 * SoftwareRenderer or a TcpFrameReceiver listening on a port. Drawing happens only on demand. The
 * receiver reports a new frame through HostAdapter, which requests a render, and onDrawFrame then
 * asks the renderer to draw and notifies the listener. The surface size and the orientation
 * setting are kept in fields and pushed to the renderer, and resizing for the receiver runs on the
 * GL thread.
 */
package com.smart.videorender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TcpVideoRender extends GLSurfaceView implements GLSurfaceView.Renderer {
    private FrameRenderer renderer = null;
    private RenderListener listener;
    private TcpFrameReceiver tcpRenderer = null;
    private int orientation;

    public TcpVideoRender(Context context) {
        this(context, null);
    }

    public TcpVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.displayWidth = 0;
        this.displayHeight = 0;
        this.orientation = 0;

        setFocusable(true);
        setKeepScreenOn(true);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only after requestRender, which HostAdapter.onFrameAvailable calls, so
        // onDrawFrame does not run continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public FrameRenderer getRenderer() {
        return renderer;
    }

    public Surface getSurface() {
        if (renderer != null) {
            return renderer.getSurface();
        }
        return null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (renderer != null) {
            renderer.drawFrame();
        }

        // The listener is notified after each draw pass, even when no renderer is installed.
        if (listener != null) {
            listener.onFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("test", "onSurfaceChanged width: " + width + ", height: " + height);

        // The size is stored so that a renderer installed later can be sized at once, and so that
        // isPortrait can compare width and height.
        this.displayWidth = width;
        this.displayHeight = height;
        GLES20.glViewport(0, 0, width, height);
        updateRendererSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // The listener receives the current orientation, and its return value decides whether
            // the event is consumed; without a listener the default view handling applies.
            return listener.onTouch(event, isPortrait());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    public void setCallback(RenderListener listener) {
        // An installed renderer gets the listener directly, and startTcpReceiver hands it to a
        // receiver created later, but setSoftRender does not, so call this after setSoftRender.
        if (renderer != null) {
            renderer.setListener(listener);
        }
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Passing false leaves the current renderer unchanged. The size is applied here only if
     * onSurfaceChanged has already run; otherwise the first onSurfaceChanged applies it.
     */
    public void setSoftRender(boolean bSoftRender) {
        if (bSoftRender) {
            renderer = new SoftwareRenderer();
            if (displayWidth > 0 && displayHeight > 0) {
                updateRendererSize(displayWidth, displayHeight);
            }
        }
    }

    private void updateRendererSize(int width, int height) {
        if (renderer != null) {
            renderer.resize(width, height);
            // Orientation is recomputed from the new size; for example, 1080 by 1920 with
            // orientation 0 gives portrait.
            renderer.setPortrait(isPortrait());
        }
    }

    public Bitmap captureFrame(int width, int height) {
        if (renderer != null) {
            return renderer.captureFrame(width, height);
        } else {
            return null;
        }
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (tcpRenderer != null) {
            tcpRenderer.release();
        }

        if (listener != null) {
            listener = null;
        }
    }

    public void startTcpReceiver(int port) {
        // Does nothing if any renderer, software or TCP, is already installed.
        if (renderer != null) {
            return;
        }

        tcpRenderer = new TcpFrameReceiver(port);
        if (listener != null) {
            tcpRenderer.setListener(listener);
        }

        tcpRenderer.setHost(new HostAdapter());

        // Resizing is queued to the GL thread. If the surface has no size yet, the later
        // onSurfaceChanged sizes the receiver, because it is assigned to renderer below.
        if (displayWidth != 0 && displayHeight != 0) {
            queueEvent(new SizeUpdateTask());
        }
        renderer = tcpRenderer;
    }

    public void clearFrame(Bitmap bitmap) {
        if (renderer != null) {
            renderer.release();
        }

        if (tcpRenderer != null) {
            tcpRenderer.release();
        }
    }

    private int displayHeight;
    private int displayWidth;

    // 0 follows the surface aspect ratio, 1 forces portrait, any other value landscape
    private boolean isPortrait() {
        if (orientation == 0) {
            return displayWidth < displayHeight;
        } else {
            return orientation == 1;
        }
    }

    /**
     * Gives the receiver the current surface size and orientation, and lets it request a redraw or
     * run work on the GL thread.
     */
    private class HostAdapter implements RenderHost {
        @Override
        public int getHeight() {
            return displayHeight;
        }

        @Override
        public int getWidth() {
            return displayWidth;
        }

        @Override
        public boolean isPortrait() {
            return TcpVideoRender.this.isPortrait();
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surface) {
            requestRender();
        }

        @Override
        public void postEvent(Runnable runnable) {
            queueEvent(runnable);
        }
    }

    private class SizeUpdateTask implements Runnable {
        @Override
        public void run() {
            // Reads the size fields when the task runs on the GL thread, not when it was queued.
            tcpRenderer.resize(displayWidth, displayHeight);
        }
    }
}
