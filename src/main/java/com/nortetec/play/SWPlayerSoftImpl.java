package com.nortetec.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.util.HandlerUtils;
import com.nortetec.base.SWPlayer;
import com.nortetec.base.ScreenHelper;

/**
 * Software-decoding player that drives a native player through nativeSetup/nativeStart/nativeStop
 * and forwards native events to a Handler. Public state changes are guarded by the inherited lock
 * and the started flag.
 */
public class SWPlayerSoftImpl extends SWPlayerImpl implements SWViewDisplay.OnScreenRotationChangedListener {

    private static final int PLAYER_AUDIOSTREAM_CHANGED = 10;

    private static final int SWPLAYER_ON_DECODER_FAILED = 300;

    private static final int SWPLAYER_ON_FIRSTFRAME = 200;

    private static final int SWPLAYER_ON_VIDEOSIZE_CHANGED = 201;

    private static final String TAG = "SWPlayerSoftImpl-j";

    SWPlayerSoftImplEventHandler mEventHandler = null;

    private long mNativeContext = 0;

    AudioHandler audioHandler = null;

    private OnAVStreamChangedListener mOnAVStreamChangedListener = new OnAVStreamChangedListener(this);

    /**
     * Events are delivered on the constructing thread's Looper when it has one, otherwise on the
     * main Looper. With neither, mEventHandler stays null and native events are dropped.
     */
    public SWPlayerSoftImpl(Context context) {
        synchronized (this.lock) {
            Looper looperMyLooper = Looper.myLooper();
            if (looperMyLooper != null) {
                this.mEventHandler = new SWPlayerSoftImplEventHandler(this, looperMyLooper);
            } else {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper != null) {
                    this.mEventHandler = new SWPlayerSoftImplEventHandler(this, mainLooper);
                } else {
                    this.mEventHandler = null;
                }
            }
            this.mActivity = context;
            // nativeSetup must run before nativeGetId, because the id is read from the native side
            // just created.
            nativeSetup();
            this.mId = nativeGetId();
            SWLog.i(TAG, "id:" + this.mId + ", new SWPlayerSoftImpl");
        }
    }

    private native int nativeGetId();

    private native void nativeRelease();

    private native void nativeSetDatasource(long j);

    private native void nativeSetDisplay(long j);

    private native void nativeSetup();

    private native int nativeStart();

    private native void nativeStop();

    // Called from native code to hand player events over to the event handler.
    private static void postEventFromNative(Object obj, int i, int i2, int i3, Object obj2) {
        SWPlayerSoftImpl sWPlayerSoftImpl = (SWPlayerSoftImpl) obj;
        if (sWPlayerSoftImpl != null) {
            Handler handler = sWPlayerSoftImpl.mEventHandler;
            if (handler != null) {
                sWPlayerSoftImpl.mEventHandler.sendMessage(handler.obtainMessage(i, i2, i3, obj2));
            }
        }
    }

    @Override
    public void audioPauseResume(boolean z) {
        super.audioPauseResume(z);
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            if (z) {
                audioHandler.resume();
            } else {
                audioHandler.pause();
            }
        }
    }

    @Override
    public BaseDisPlay detachDisplay() {
        BaseDisPlay sWViewDisplay = this.mSurfaceView;
        if (sWViewDisplay != null) {
            sWViewDisplay.resetVideoSize(0, 0);
            sWViewDisplay.detach(this.mId);
        }
        SWLog.i(TAG, "id:" + this.mId + ", detachDisplay.");
        return sWViewDisplay;
    }

    @Override
    public void onNoVideoTimeout(int i) {
        stop();
    }

    @Override
    public void onScreenRotation(int i) {
        if (this.mActivity != null) {
            DataSource dataSource = this.mDataSource;
            if (dataSource == null || dataSource.commonStates == null || !this.mDataSource.commonStates.isNotScreenRotation()) {
                ScreenHelper.setScreenOrientation(this.mActivity, i);
                return;
            }
            return;
        }
        SWPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = this.mOnVideoSizeChangedListener;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onScreenRotation(this, i);
        }
    }

    @Override
    public void pause() {
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            audioHandler.pause();
        }
        BaseDisPlay sWViewDisplay = this.mSurfaceView;
        if (sWViewDisplay != null) {
            sWViewDisplay.pauseOrResume(false);
        }
    }

    @Override
    public void release() {
        release(true);
    }

    @Override
    public void resume() {
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            audioHandler.resume();
        }
        BaseDisPlay sWViewDisplay = this.mSurfaceView;
        if (sWViewDisplay != null) {
            sWViewDisplay.pauseOrResume(true);
        }
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        synchronized (this.lock) {
            if (!this.started && dataSource != null) {
                this.mDataSource = dataSource;
                dataSource.setId(this.mId);
                this.mDataSource.setOnAudioStreamChangedListener(this.mOnAVStreamChangedListener);
                nativeSetDatasource(this.mDataSource.getRef());
            }
        }
    }

    @Override
    public void setDisplay(BaseDisPlay baseDisPlay) {
        synchronized (this.lock) {
            if (!this.started) {
                if (baseDisPlay == null || !baseDisPlay.attach(1, this.mId)) {
                    SWLog.e(TAG, "id:" + this.mId + ", Display is null, attach fail");
                } else {
                    this.mSurfaceView = baseDisPlay;
                    nativeSetDisplay(baseDisPlay.getRef());
                    this.mSurfaceView.init(1, this.mId);
                }
            }
        }
    }

    @Override
    public int start() {
        int iNativeStart;
        synchronized (this.lock) {
            if (this.started) {
                return 0;
            }
            if (this.mDataSource != null && this.mSurfaceView != null) {
                SWLog.i(TAG, "id:" + this.mId + ", start");
                DataSource dataSource = this.mDataSource;
                if (dataSource != null && dataSource.internalListener != null) {
                    // The decode type is always reported as "video/avc" before native start.
                    this.mDataSource.internalListener.videoDecodeTypeNotify("video/avc");
                }
                iNativeStart = nativeStart();
                if (this.mDataSource instanceof SWDataSource) {
                    ((SWDataSource) this.mDataSource).resetTime(true);
                }
                BaseDisPlay sWViewDisplay = this.mSurfaceView;
                if (sWViewDisplay != null) {
                    sWViewDisplay.setKeyEventHandler(this.mDataSource.getKeyEventHandler());
                    this.mSurfaceView.setOnScreenRotationChangedListener(this);
                }
                // A failed native start (a negative code) leaves the player stopped, so a later
                // start tries again.
                this.started = iNativeStart >= 0;
            } else {
                return -5;
            }
            return iNativeStart;
        }
    }

    @Override
    public void stop() {
        synchronized (this.lock) {
            if (!this.started) {
                return;
            }
            DataSource dataSource = this.mDataSource;
            if (dataSource != null) {
                dataSource.stop();
            }
            BaseDisPlay sWViewDisplay = this.mSurfaceView;
            if (sWViewDisplay != null) {
                sWViewDisplay.setKeyEventHandler(null);
            }
            // Logs the caller's stack for every stop.
            SWLog.ex("soft decode stop stack: ", new Exception("stop track"));
            nativeStop();
            if (this.audioHandler != null) {
                this.audioHandler.release();
                this.audioHandler = null;
            }
            HandlerUtils.removeCallbacksAndMessages(this.mEventHandler, null);
            this.started = false;
            SWLog.i(TAG, "id:" + this.mId + ", stop.");
        }
    }

    @Override
    public void release(boolean z) {
        synchronized (this.lock) {
            // A started player is stopped first, so native playback and audio are let go.
            stop();
            if (this.mEventHandler != null) {
                this.mEventHandler.removeCallbacksAndMessages(null);
                this.mEventHandler = null;
            }
            nativeRelease();
            DataSource dataSource = this.mDataSource;
            if (dataSource != null) {
                dataSource.release();
                this.mDataSource = null;
            }
            BaseDisPlay sWViewDisplay = this.mSurfaceView;
            if (sWViewDisplay != null) {
                sWViewDisplay.release(z);
                if (z) {
                    this.mSurfaceView = null;
                }
            }
            this.mActivity = null;
            this.mOnAVStreamChangedListener = null;
            SWLog.i(TAG, "id:" + this.mId + ", release.");
        }
    }
}
