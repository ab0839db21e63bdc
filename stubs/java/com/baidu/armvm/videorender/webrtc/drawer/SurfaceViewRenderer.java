/*
 * Stand-in for the WebRTC view of the maker's SDK (part of the WebRTC library build that cannot
 * be had): a SurfaceView that a video track draws into, with the members the SDK calls. It draws
 * nothing: between init and release it reports a frame's size when it changes and the first frame
 * rendered. Robolectric's SurfaceView makes no surface, so the view's size stands for the surface's.
 */
package com.baidu.armvm.videorender.webrtc.drawer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.armvm.mciwebrtc.EglBase;
import com.baidu.armvm.mciwebrtc.RendererCommon;
import com.baidu.armvm.mciwebrtc.VideoFrame;
import com.baidu.armvm.mciwebrtc.VideoSink;

public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink {
    private int orientation;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(EglBase.Context context, RendererCommon.RendererEvents events, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        synchronized (this) {
            if (initialized) {
                throw new IllegalStateException("Already initialized");
            }
            initialized = true;
            firstFrameRendered = false;
            frameWidth = 0;
            frameHeight = 0;
        }
    }

    /**
     * Has no effect here; WebRTC's SurfaceViewRenderer uses the scaling type to size the view in
     * onMeasure.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public synchronized void release() {
        initialized = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        boolean resized;
        boolean first;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            resized = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight;
            first = !firstFrameRendered;
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            firstFrameRendered = true;
        }
        if (resized) {
            onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
        }
        if (first) {
            onFirstFrameRendered();
        }
    }

    public void onFirstFrameRendered() {
    }

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }

    /** 0 follows the view's shape, 1 is portrait, anything else landscape. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isPortrait() {
        return orientation == 0 ? getWidth() < getHeight() : orientation == 1;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        surfaceChanged(getHolder(), PixelFormat.RGBX_8888, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
