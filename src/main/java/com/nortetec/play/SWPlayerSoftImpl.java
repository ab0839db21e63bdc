/*
 * Drives software-decoded playback by pairing a DataSource and a display with a native player that
 * is set up in the constructor and known by the id it returns. setDataSource and setDisplay only
 * take effect before start, and start needs both to be set. stop undoes start, and release calls
 * stop before it frees the native player, the source and the display. Native code reports first
 * frames, size changes and decoder failures through postEventFromNative, and the data source
 * reports audio stream changes through OnAVStreamChangedListener. Both arrive as messages on
 * SWPlayerSoftImplEventHandler, which creates the AudioHandler. Setup, start, stop and release run
 * under the inherited lock, but pause, resume and detachDisplay do not.
 */
package com.nortetec.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.util.HandlerUtils;
import com.nortetec.base.SWPlayer;
import com.nortetec.base.ScreenHelper;

public class SWPlayerSoftImpl extends SWPlayerImpl implements SWViewDisplay.OnScreenRotationChangedListener {

    /**
     * Posted by OnAVStreamChangedListener; the event handler answers it by creating and starting
     * the AudioHandler.
     */
    static final int PLAYER_AUDIOSTREAM_CHANGED = 10;

    /**
     * postEventFromNative passes the native event codes through unchanged, so this code and the
     * two below must equal the codes native code posts, or the handler will not act on those
     * events.
     */
    static final int SWPLAYER_ON_DECODER_FAILED = 300;

    static final int SWPLAYER_ON_FIRSTFRAME = 200;

    static final int SWPLAYER_ON_VIDEOSIZE_CHANGED = 201;

    private static final String TAG = "SWPlayerSoftImpl-j";

    /**
     * Stays null when no looper is found, and becomes null on release; while it is null,
     * postEventFromNative drops native events.
     */
    SWPlayerSoftImplEventHandler mEventHandler = null;

    private long mNativeContext = 0;

    /**
     * Created by the event handler on the first audio stream change after a start, then released
     * and set back to null by stop.
     */
    AudioHandler audioHandler = null;

    /**
     * Handed to each accepted data source in setDataSource, and set to null by release.
     */
    private OnAVStreamChangedListener mOnAVStreamChangedListener = new OnAVStreamChangedListener(this);

    public SWPlayerSoftImpl(Context context) {
        synchronized (this.lock) {
            // Events are delivered on the calling thread's looper, or on the main looper when the
            // caller has none.
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                this.mEventHandler = new SWPlayerSoftImplEventHandler(this, myLooper);
            } else {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper != null) {
                    this.mEventHandler = new SWPlayerSoftImplEventHandler(this, mainLooper);
                } else {
                    this.mEventHandler = null;
                }
            }
            this.mActivity = context;
            nativeSetup();
            this.mId = nativeGetId();
            SWLog.i(TAG, "id:" + this.mId + ", new SWPlayerSoftImpl");
        }
    }

    private native int nativeGetId();

    private native void nativeRelease();

    private native void nativeSetDatasource(long dataSourceRef);

    private native void nativeSetDisplay(long displayRef);

    private native void nativeSetup();

    private native int nativeStart();

    private native void nativeStop();

    // Called from native code to hand player events over to the event handler.
    private static void postEventFromNative(Object source, int what, int arg1, int arg2, Object obj) {
        // source is the player that native code holds; the event is dropped when that player is
        // null or has already been released and its handler cleared.
        SWPlayerSoftImpl player = (SWPlayerSoftImpl) source;
        if (player != null) {
            Handler handler = player.mEventHandler;
            if (handler != null) {
                player.mEventHandler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
            }
        }
    }

    @Override
    public void audioPauseResume(boolean resume) {
        // The superclass runs first, and then the audio handler, if one exists, is resumed or
        // paused to match.
        super.audioPauseResume(resume);
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            if (resume) {
                audioHandler.resume();
            } else {
                audioHandler.pause();
            }
        }
    }

    @Override
    public BaseDisPlay detachDisplay() {
        // The display's video size is reset to 0x0 and it is detached under this player's id, but
        // mSurfaceView stays set, so a later release still releases this display.
        BaseDisPlay display = this.mSurfaceView;
        if (display != null) {
            display.resetVideoSize(0, 0);
            display.detach(this.mId);
        }
        SWLog.i(TAG, "id:" + this.mId + ", detachDisplay.");
        return display;
    }

    @Override
    public void onNoVideoTimeout(int errCode) {
        // Every no-video timeout stops playback, whatever its error code.
        stop();
    }

    @Override
    public void onScreenRotation(int rotation) {
        // With a context, the screen orientation is changed directly unless the data source's
        // commonStates opts out through isNotScreenRotation; the rotation goes to the video size
        // listener only when there is no context.
        if (this.mActivity != null) {
            DataSource dataSource = this.mDataSource;
            if (dataSource == null || dataSource.commonStates == null || !this.mDataSource.commonStates.isNotScreenRotation()) {
                ScreenHelper.setScreenOrientation(this.mActivity, rotation);
                return;
            }
            return;
        }
        SWPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = this.mOnVideoSizeChangedListener;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onScreenRotation(this, rotation);
        }
    }

    @Override
    public void pause() {
        // Runs without the lock and reads each field into a local once, so the null check and the
        // call use the same object even if stop clears the field meanwhile.
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            audioHandler.pause();
        }
        BaseDisPlay display = this.mSurfaceView;
        if (display != null) {
            display.pauseOrResume(false);
        }
    }

    @Override
    public void release() {
        // A plain release also frees the display fully and clears mSurfaceView.
        release(true);
    }

    @Override
    public void resume() {
        // Mirrors pause: audio resumes first, then the display.
        AudioHandler audioHandler = this.audioHandler;
        if (audioHandler != null) {
            audioHandler.resume();
        }
        BaseDisPlay display = this.mSurfaceView;
        if (display != null) {
            display.pauseOrResume(true);
        }
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        synchronized (this.lock) {
            // Ignored once started or when dataSource is null, so the source cannot be swapped
            // during playback.
            if (!this.started && dataSource != null) {
                this.mDataSource = dataSource;
                dataSource.setId(this.mId);
                // Registers the listener that turns audio stream changes into
                // PLAYER_AUDIOSTREAM_CHANGED messages, then hands the source's native reference to
                // the native player.
                this.mDataSource.setOnAudioStreamChangedListener(this.mOnAVStreamChangedListener);
                nativeSetDatasource(this.mDataSource.getRef());
            }
        }
    }

    @Override
    public void setDisplay(BaseDisPlay baseDisPlay) {
        synchronized (this.lock) {
            if (!this.started) {
                // The display is kept only when attach succeeds for soft decoding under this id;
                // if it fails, any earlier display stays in place.
                if (baseDisPlay == null || !baseDisPlay.attach(DECODE_TYPE_SOFT, this.mId)) {
                    SWLog.e(TAG, "id:" + this.mId + ", Display is null, attach fail");
                } else {
                    this.mSurfaceView = baseDisPlay;
                    nativeSetDisplay(baseDisPlay.getRef());
                    this.mSurfaceView.init(DECODE_TYPE_SOFT, this.mId);
                }
            }
        }
    }

    @Override
    public int start() {
        int result;
        synchronized (this.lock) {
            // Calling start a second time does nothing and returns 0, which counts as success.
            if (this.started) {
                return 0;
            }
            // -5 is returned when either the data source or the display is missing.
            if (this.mDataSource != null && this.mSurfaceView != null) {
                SWLog.i(TAG, "id:" + this.mId + ", start");
                DataSource dataSource = this.mDataSource;
                if (dataSource != null && dataSource.internalListener != null) {
                    // Listeners are told the stream is decoded as video/avc before native playback
                    // starts.
                    this.mDataSource.internalListener.videoDecodeTypeNotify("video/avc");
                }
                result = nativeStart();
                // The source's timing is reset after nativeStart, whatever code nativeStart
                // returned.
                if (this.mDataSource instanceof SWDataSource) {
                    ((SWDataSource) this.mDataSource).resetTime(true);
                }
                BaseDisPlay display = this.mSurfaceView;
                if (display != null) {
                    // Key events from the display go to the data source's handler, and display
                    // rotations come back to onScreenRotation.
                    display.setKeyEventHandler(this.mDataSource.getKeyEventHandler());
                    this.mSurfaceView.setOnScreenRotationChangedListener(this);
                }
                // A failed native start (a negative code) leaves the player stopped, so a later
                // start tries again.
                this.started = result >= 0;
            } else {
                return -5;
            }
            return result;
        }
    }

    @Override
    public void stop() {
        synchronized (this.lock) {
            // A player that is not started returns here at once, so stop can safely be called
            // again and from release.
            if (!this.started) {
                return;
            }
            DataSource dataSource = this.mDataSource;
            if (dataSource != null) {
                // The data source is stopped before native playback is stopped, and the display
                // stops forwarding key events.
                dataSource.stop();
            }
            BaseDisPlay display = this.mSurfaceView;
            if (display != null) {
                display.setKeyEventHandler(null);
            }
            // Logs a call stack each time a started player is stopped.
            SWLog.ex("soft decode stop stack: ", new Exception("stop track"));
            nativeStop();
            if (this.audioHandler != null) {
                this.audioHandler.release();
                this.audioHandler = null;
            }
            // Queued events, such as a pending audio stream change, are dropped; started also
            // turns false below, and the handler checks that flag too.
            HandlerUtils.removeCallbacksAndMessages(this.mEventHandler, null);
            this.started = false;
            SWLog.i(TAG, "id:" + this.mId + ", stop.");
        }
    }

    @Override
    public void release(boolean releaseAll) {
        synchronized (this.lock) {
            // A started player is stopped first, so native playback and audio are let go.
            stop();
            // Clearing the handler makes postEventFromNative drop any later native events.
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
            BaseDisPlay display = this.mSurfaceView;
            if (display != null) {
                // When releaseAll is false, the display is released with that flag but stays in
                // mSurfaceView.
                display.release(releaseAll);
                if (releaseAll) {
                    this.mSurfaceView = null;
                }
            }
            this.mActivity = null;
            this.mOnAVStreamChangedListener = null;
            SWLog.i(TAG, "id:" + this.mId + ", release.");
        }
    }
}
