/*
 * Connects a software-decoded video pipeline to a TcpVideoRender. It accepts one attached player
 * at a time, hands out and takes back frame bitmaps from the renderer, requests renders, and
 * forwards touch input to a HandlerEvent built from the SWDataSource. A dedicated HandlerThread
 * runs EventHandler, which delivers rotation messages and a repeating no-video check that reports
 * error code 10006 if no first frame arrives within Util's timeout. The byte-array lock guards the
 * shared state. mLastDecodeVideoTime and mSwDataSourceListener are static, so every instance
 * shares them. setSurfaceView must come before setKeyEventHandler, because the HandlerEvent
 * captures the renderer at construction.
 */
package com.nortetec.play;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.util.HandlerUtils;
import com.baidu.armvm.videorender.SoftRender;
import com.baidu.armvm.videorender.TcpVideoRender;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.ScreenHelper;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;

public class SWViewDisplay implements BaseDisPlay {
    private static final String TAG = "SWViewDisplay";
    private HandlerThread mHandlerThread;
    OnScreenRotationChangedListener mOnScreenRotationChangedListener = null;
    private long mNativeContext = 0;
    /**
     * A zero-length array used only as the monitor for the synchronized blocks covering the player
     * slot, bitmap handoff, data source setup, size reset and release.
     */
    private byte[] lock = new byte[0];
    /**
     * Holds the last known video size, starting at 720x1280. It is updated by isVideoSizeChanged
     * and resetVideoSize and passed to HandlerEvent for touch mapping.
     */
    final Point videoSize = new Point(720, 1280);
    private int mId = 0;
    /**
     * Zero means no player is attached. attach fills this slot and detach clears it.
     */
    private int mPlayerID = 0;
    EventHandler mEventHandler = null;
    protected boolean rendering = true;
    SWDataSource swDataSource;
    HandlerEvent mHandlerEvent;
    private TcpVideoRender tcpVideoRender = null;
    private static final int SWDISPLAY_ON_SCREENROTATION = 200;
    private static final int SWDISPLAY_CHECK_NO_VIDEO = 201;
    /**
     * Set to the current time when a data source is installed. EventHandler measures the time
     * without video from this value.
     */
    static long mLastDecodeVideoTime;
    static SWDataSourceListener mSwDataSourceListener;
    private Bitmap tempBitmap;

    public SWViewDisplay() {
        // The thread is started first so getLooper can return its looper, which the EventHandler
        // needs before any message is posted.
        mHandlerThread = new HandlerThread("SWViewDisplay_Thread");
        mHandlerThread.start();
        mEventHandler = new EventHandler(this, this, mHandlerThread.getLooper());

        nativeSetup();
    }

    /**
     * Marks the first frame as received. After that, the no-video check stops rescheduling itself
     * and pauseOrResume no longer re-arms it.
     */
    private void nativePostRender() {
        if (!Util.isFirstVideoReceive()) {
            Util.setIsFirstVideoReceive(true);
        }
        if (tcpVideoRender != null) {
            tcpVideoRender.requestRender();
        }
    }

    private Bitmap nativePrepareBitmap(int width, int height) {
        synchronized (lock) {
            // A landscape frame such as 1280x720 fires rotation 1 and forces landscape on every
            // call while a listener is set.
            if (width > height && mOnScreenRotationChangedListener != null) {
                mOnScreenRotationChangedListener.onScreenRotation(1);
                ScreenHelper.setForceLandScape(true);
            }
            // With no renderer, tempBitmap is returned unchanged. After release it is null.
            if (tcpVideoRender != null) {
                tempBitmap = tcpVideoRender.prepareBitmap(width, height);
            }

            return tempBitmap;
        }
    }

    private void nativeReleaseBitmap(Bitmap bitmap) {
        synchronized (lock) {
            if (tcpVideoRender != null) {
                tcpVideoRender.releaseBitmap(bitmap);
            }
        }
    }

    private static void postEventFromNative(Object weakThis, int what,
                                            int arg1, int arg2, Object obj)
    {
        // The opaque object is cast back to the display. Messages are dropped once release has
        // cleared mEventHandler.
        SWViewDisplay dis = (SWViewDisplay)weakThis;
        if (dis == null) return;

        if (null != dis.mEventHandler) {
            Message m = dis.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            dis.mEventHandler.sendMessage(m);
        }
    }

    @Override
    public boolean attach(int decodeType, int playerId)  {
        // Only soft decoding is accepted. A second attach fails while a different player holds the
        // slot.
        if (decodeType != SWPlayerImpl.DECODE_TYPE_SOFT) {
            SWLog.e(21, "id:" + playerId + ", attach, not support this decode type:" + decodeType);
            return false;
        }else{
            synchronized (lock){
                // An attach with playerId 0 would leave the slot looking free.
                if (mPlayerID != 0){
                    return false;
                }else{
                    mPlayerID = playerId;
                }
            }

        }
        return true;
    }

    @Override
    public boolean detach(int playerId)
    {
        synchronized (lock) {
            // Only the currently attached id can free the slot. Any other id returns false and
            // changes nothing.
            if (mPlayerID != playerId) {
                return false;
            } else {
                mPlayerID = 0;
            }
        }
        return true;
    }

    @Override
    public long getRef()
    {
        return mNativeContext;
    }

    @Override
    public void init(int decodeType, int playerId)
    {
        // Only records the id used in log lines. decodeType is ignored here.
        this.mId = playerId;
    }

    @Override
    public boolean isVideoSizeChanged(int width, int height) {
        // The initial 720x1280 makes a first report of 720x1280 return false, with no log update
        // or listener callback.
        if (videoSize.equals(width, height)) {
            return false;
        }
        videoSize.set(width, height);
        LogBean.setResponseResolution(width + " x " + height);

        if (mSwDataSourceListener != null) {
            mSwDataSourceListener.onVideoSizeChanged(width, height);
        }
        return true;
    }

    public int lockRenderer() {
        return nativeLockRenderer();
    }

    @Override
    public void pauseOrResume(boolean isResume) {
        // Before the first frame, any pending check is cancelled. On resume it is re-armed with
        // the full timeout, so a pause suspends the no-video timeout.
        rendering = isResume;
        if (!Util.isFirstVideoReceive()) {
            SWLog.i("pauseOrResume isResume " + isResume);
            HandlerUtils.removeMessages(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO);
            if (isResume) {
                HandlerUtils.sendEmptyMessageDelayed(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
            }
        }
    }

    @Override
    public void release(boolean releaseAll)
    {
        // Teardown order: the HandlerEvent is released first. Native state and the renderer are
        // released only when releaseAll is set. Then pending messages are dropped and the thread
        // is quit.
        synchronized (lock) {
            if (mHandlerEvent != null) {
                mHandlerEvent.release();
                mHandlerEvent = null;
            }
            Log.d(TAG, "release 1 releaseAll: " + releaseAll);
            if (releaseAll) {
                nativeRelease();
                if (tcpVideoRender != null) {
                    tcpVideoRender.release();
                }
            }

            Log.d(TAG, "release 1");

            if (mEventHandler != null) {
                // Passing null removes every pending callback and message, including a scheduled
                // no-video check.
                mEventHandler.removeCallbacksAndMessages(null);
                mEventHandler = null;
            }

            if (mHandlerThread != null) {
                mHandlerThread.quitSafely();
                mHandlerThread = null;
            }
            swDataSource = null;
            // This field is static, so clearing it also affects any other instance.
            mSwDataSourceListener = null;
            mOnScreenRotationChangedListener = null;
            tempBitmap = null;
            tcpVideoRender = null;

            SWLog.i(21, "id:" + mId + ", release");
        }
    }

    @Override
    public void resetVideoSize(int width, int height) {
        // Unlike isVideoSizeChanged, this notifies no listener. It always overwrites the size and
        // pushes it to the native side.
        synchronized (lock) {
            SWLog.i(21, "resetVideoSize width: " + width + ", height: " + height);
            videoSize.set(width, height);
            LogBean.setResponseResolution(width + " x " + height);
            nativeResetVideoSize(width, height);
        }
    }

    @Override
    public void setKeyEventHandler(SWKeyEvent event) {
        synchronized (lock) {
            // Events that are not an SWDataSource are ignored without any state change.
            if (event instanceof SWDataSource) {
                swDataSource = (SWDataSource) event;
                mSwDataSourceListener = swDataSource.mListener;
                // The renderer is captured now, so a later setSurfaceView does not reach this
                // HandlerEvent.
                mHandlerEvent = new HandlerEvent(swDataSource, lock, event, tcpVideoRender);
                // Restarting the clock here means the no-video timeout counts from when the data
                // source is installed.
                mLastDecodeVideoTime = System.currentTimeMillis();
                if (mEventHandler != null) {
                    HandlerUtils.sendEmptyMessageDelayed(mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
                }
            }
        }
    }

    @Override
    public void setOnScreenRotationChangedListener(OnScreenRotationChangedListener onScreenRotationChangedListener) {
        mOnScreenRotationChangedListener = onScreenRotationChangedListener;
    }

    @Override
    public void setOrientation(int orientation)
    {
    }

    @Override
    public void setSurfaceView(TcpVideoRender tcpVideoRender) {
        if (tcpVideoRender != null) {
            // The callback is installed before the field is assigned. It routes renderer requests
            // to the data source and to the native lock and unlock.
            tcpVideoRender.setCallback(new SoftRender.Callback() {
                @Override
                public void collectVideoRenderer() {
                    try {
                        if (swDataSource != null) {
                            swDataSource.collectVideoRenderer();
                        }
                    } catch (Exception e) {
                        SWLog.ex(TAG, e);
                    }
                }

                @Override
                public int lockRenderer() {
                    return SWViewDisplay.this.lockRenderer();
                }

                @Override
                public boolean onTouchEvent(MotionEvent event, boolean filterMoveEvent) {
                    // Touches are forwarded only when control events are enabled and a
                    // HandlerEvent exists. Otherwise the event is reported as not handled.
                    if (swDataSource != null
                            && swDataSource.commonStates != null
                            && swDataSource.commonStates.isEnableControlEvent()
                            && null != mHandlerEvent) {
                        return mHandlerEvent.handlerTouchEvent(event, videoSize, filterMoveEvent);
                    } else {
                        return false;
                    }
                }

                @Override
                public void unlockRenderer() {
                    SWViewDisplay.this.unlockRenderer();
                }
            });
        }
        this.tcpVideoRender = tcpVideoRender;
    }

    public void unlockRenderer() {
        nativeUnlockRenderer();
    }

    private native int nativeLockRenderer();
    private native void nativeUnlockRenderer();
    private native void nativeResetVideoSize(int width, int height);
    private native void nativeSetup();
    private native void nativeRelease();

    @Override
    public Surface getSurface() {
        return null;
    }

    static class EventHandler extends Handler
    {
        /**
         * The constructor passes the same display as both outer and display.
         */
        final SWViewDisplay outer;
        private SWViewDisplay display;

        public EventHandler(SWViewDisplay outer, SWViewDisplay dis, Looper looper) {
            super(looper);
            this.outer = outer;
            display = dis;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWViewDisplay.SWDISPLAY_ON_SCREENROTATION:
                {
                    if (display.mOnScreenRotationChangedListener != null) {
                        display.mOnScreenRotationChangedListener.onScreenRotation(msg.arg1);
                    }
                }
                break;

                case SWViewDisplay.SWDISPLAY_CHECK_NO_VIDEO:
                {
                    // Elapsed milliseconds since the data source was installed.
                    long noVideoTimeInterval = System.currentTimeMillis() - SWViewDisplay.mLastDecodeVideoTime;
                    long noVideoDataTimeout = Util.getNoVideoDataTimeout();
                    // Once the timeout has passed, a report is made only if a listener and state
                    // exist, no error code has been reported yet, and no first frame has arrived.
                    if (noVideoTimeInterval >= noVideoDataTimeout) {
                        boolean noVideo = false;
                        try {
                            if (SWViewDisplay.mSwDataSourceListener != null
                                    && outer.swDataSource != null
                                    && outer.swDataSource.commonStates != null
                                    && !outer.swDataSource.commonStates.isReportErrCode()
                            ) {
                                noVideo = !Util.isFirstVideoReceive();
                            }
                        } catch (Exception e){
                            SWLog.ex(TAG, e);
                        }
                        if (noVideo) {
                            SWLog.i(TAG, "no video data timeout: " + noVideoDataTimeout);
                            //上传日志
                            int currentState = 0;
                            try {
                                if (outer.swDataSource != null && outer.swDataSource.commonStates != null) {
                                    // The error code is recorded even when the play state later
                                    // suppresses the upload.
                                    outer.swDataSource.commonStates.setErrCode(10006);
                                    if (null != outer.swDataSource.commonStates.getPlayState()) {
                                        currentState = outer.swDataSource.commonStates.getPlayState().getPauseState();
                                    }
                                }
                            } catch (Exception e){
                                SWLog.ex(TAG, e);
                            }
                            // A pause state of 1 suppresses the error upload and the disconnect
                            // notification. The onNoVideoTimeout callback below still fires.
                            if (currentState != 1) {
                                StatisticsHelper.upErrLog(10006);
                                try {
                                    if (outer.swDataSource != null) {
                                        if (outer.swDataSource.internalListener != null) {
                                            outer.swDataSource.internalListener.errCodeNotify(10006);
                                        }
                                    }
                                    if (null != SWViewDisplay.mSwDataSourceListener) {
                                        SWViewDisplay.mSwDataSourceListener.onDisconnected(false, 10006);
                                    }
                                } catch (Exception e){
                                    SWLog.ex(TAG, e);
                                }
                            }

                            if (display != null) {
                                try {
                                    if (display != null && display.mOnScreenRotationChangedListener != null) {
                                        display.mOnScreenRotationChangedListener.onNoVideoTimeout(10006);
                                    }
                                } catch (Exception e){
                                    SWLog.ex(TAG, e);
                                }
                            }
                            // After reporting, the check ends without rescheduling, so the timeout
                            // is reported at most once per arming.
                            break;
                        }
                    }
                    // Reschedules for the remaining time. For example, with a 10000 ms timeout
                    // after 4000 ms, it rechecks in 6000 ms. If the timeout has passed but nothing
                    // was reported, the check stops.
                    if (noVideoDataTimeout > noVideoTimeInterval) {
                        if (outer.mEventHandler != null && !Util.isFirstVideoReceive()) {
                            HandlerUtils.sendEmptyMessageDelayed(outer.mEventHandler, SWDISPLAY_CHECK_NO_VIDEO, noVideoDataTimeout - noVideoTimeInterval);
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }

    }

    /**
     * Receives the rotation chosen by the display, such as 1 for a landscape frame, and the 10006
     * no-video error.
     */
    public interface OnScreenRotationChangedListener {
        void onScreenRotation(int rotation);
        void onNoVideoTimeout(int errCode);
    }
}
