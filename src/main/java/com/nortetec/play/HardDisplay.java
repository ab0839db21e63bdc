/*
 * A hardware-decoding display that binds one player id at a time, keeps the current video size and
 * routes touch events from the TcpVideoRender surface to a HandlerEvent. setSurfaceView must run
 * before setKeyEventHandler, because the HandlerEvent is built only when a surface already exists;
 * release later drops both. The byte-array lock guards the player id slot and handler creation. It
 * is shared with HandlerEvent, which holds it while delivering touches.
 */
package com.nortetec.play;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.Surface;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.videorender.ARender;
import com.baidu.armvm.videorender.HardRender;
import com.baidu.armvm.videorender.TcpVideoRender;

public class HardDisplay implements BaseDisPlay {
    private static final String TAG = "HardDisplay";
    /**
     * A zero-length array used only as a monitor and also handed to HandlerEvent.
     */
    private byte[] lock = new byte[0];
    SWDataSource swDataSource;
    /**
     * Default portrait size until the decoder reports one. The same Point is passed to
     * HandlerEvent on every touch, so size updates apply to the next mapping.
     */
    final Point videoSize = new Point(720, 1280);
    HandlerEvent mHandlerEvent;
    public TcpVideoRender surfaceView;
    /**
     * Id of the attached player; 0 means none is attached.
     */
    private int mPlayerId = 0;

    @Override
    public boolean attach(int decodeType, int id) {
        if (decodeType != SWPlayerImpl.DECODE_TYPE_HARD) {
            SWLog.e(TAG, "id:" + id + ", attach, not support this decode type:" + decodeType);
            return false;
        }
        synchronized (lock) {
            // Only one player at a time: a second attach fails until the first one detaches.
            if (mPlayerId != 0) {
                return false;
            }
            mPlayerId = id;
        }
        return true;
    }

    @Override
    public boolean detach(int id) {
        synchronized (lock) {
            // Only the attached id can detach; other ids leave the slot unchanged.
            if (mPlayerId != id) {
                return false;
            }
            mPlayerId = 0;
        }
        return true;
    }

    public HardRender getRenderer() {
        if (surfaceView != null) {
            ARender r = surfaceView.getRenderer();
            if (r != null && r instanceof HardRender) {
                return (HardRender) r;
            }
        }
        return null;
    }

    @Override
    public long getRef() {
        return 0;
    }

    @Override
    public Surface getSurface() {
        return surfaceView != null ? surfaceView.getSurface() : null;
    }

    @Override
    public void init(int decodeType, int playerId) {
        if (surfaceView != null) {
            surfaceView.setHardRender(playerId);
        }
    }

    @Override
    public boolean isVideoSizeChanged(int videoWidth, int videoHeight) {
        // For example, with 720x1280 stored and a new 1280x720 stream, the size is replaced and
        // true is returned.
        if (!videoSize.equals(videoWidth, videoHeight)) {
            videoSize.set(videoWidth, videoHeight);
            return true;
        }
        return false;
    }

    @Override
    public void pauseOrResume(boolean isResume) {

    }

    @Override
    public void release(boolean releaseAll) {
        if (mHandlerEvent != null) {
            mHandlerEvent.release();
            mHandlerEvent = null;
        }
        if (surfaceView != null) {
            surfaceView.release();
            surfaceView = null;
        }
    }

    @Override
    public void resetVideoSize(int videoWidth, int videoHeight) {
        videoSize.set(videoWidth, videoHeight);
    }

    @Override
    public void setKeyEventHandler(SWKeyEvent callback) {
        synchronized (lock) {
            // Only a callback that is also an SWDataSource is accepted; anything else is ignored.
            // Without a surface no HandlerEvent is built, so touches are dropped.
            if (callback instanceof SWDataSource) {
                this.swDataSource = (SWDataSource)callback;
                if (surfaceView != null) {
                    mHandlerEvent = new HandlerEvent(swDataSource, lock, callback, surfaceView);
                }
            }
        }
    }

    @Override
    public void setOnScreenRotationChangedListener(SWViewDisplay.OnScreenRotationChangedListener listener) {

    }

    @Override
    public void setOrientation(int orientation) {
        if (surfaceView != null) {
            surfaceView.setOrientation(orientation);
        }
    }

    @Override
    public void setSurfaceView(final TcpVideoRender surface) {
        this.surfaceView = surface;
        if (surfaceView != null) {
            surfaceView.setCallback(new HardRender.Callback() {
                @Override
                public boolean onTouchEvent(MotionEvent event, boolean filterMoveEvent) {
                    // Touches go to the handler only while control events are enabled, and
                    // filterMoveEvent is passed as the remote2Local flag.
                    if (swDataSource != null && swDataSource.commonStates != null
                            && swDataSource.commonStates.isEnableControlEvent()) {
                        // Read once into a local so that release nulling the field between the
                        // check and the call cannot cause a null dereference.
                        HandlerEvent handlerEvent = mHandlerEvent;
                        if (handlerEvent != null) {
                            return handlerEvent.handlerTouchEvent(event, videoSize, filterMoveEvent);
                        }
                    }
                    return false;
                }

                @Override
                public boolean isVideoChanged() {
                    return Util.isVideoChanged();
                }

                @Override
                public int getVideoHeight() {
                    return Util.getVideoHeight();
                }

                @Override
                public int getVideoWidth() {
                    return Util.getVideoWidth();
                }

                @Override
                public void collectVideoRenderer() {
                    if (swDataSource != null) {
                        swDataSource.collectVideoRenderer();
                    }
                }
            });
        }
    }
}
