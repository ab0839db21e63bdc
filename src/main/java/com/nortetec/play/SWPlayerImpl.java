/*
 * Base player that holds state shared by its decoders: the data source, the display, listeners, an
 * id and an audio-resume flag. The static create method picks the soft or hard decoding subclass
 * by type. Most lifecycle methods here do nothing, and start returns -1, so real playback
 * behaviour has to come from overrides. The listener setters and the getters simply store and
 * return fields.
 */
package com.nortetec.play;

import android.content.Context;

import com.nortetec.base.SWPlayer;
import com.nortetec.base.SWPlayer.OnHardDecodeErrorListener;
import com.nortetec.base.SWPlayer.OnPlayerErrorListener;
import com.nortetec.base.SWPlayer.OnVideoSizeChangedListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class SWPlayerImpl extends SWPlayer {

    private static final String TAG = "SWPlayer-j";

    public static final int DECODE_TYPE_SOFT = 1;//软解
    public static final int DECODE_TYPE_HARD = 2;//硬解

    protected Context mActivity = null;
    protected DataSource mDataSource = null;
    protected BaseDisPlay mSurfaceView = null;

    /**
     * Zero-length array whose only use here is as an object to synchronize on.
     */
    protected byte[] lock = new byte[0];
    protected volatile boolean started = false;
    protected int mId = 0;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * True means audio is resumed. It starts false until audioPauseResume is called.
     */
    protected AtomicBoolean audioIsResume = new AtomicBoolean(false);

    public static SWPlayerImpl create(Context activity, int type) {
        SWPlayerImpl ret = null;

        // Any type other than DECODE_TYPE_SOFT (1) or DECODE_TYPE_HARD (2) returns null, so
        // callers must check the result.
        switch ( type) {
            case DECODE_TYPE_SOFT: {
                ret = new SWPlayerSoftImpl(activity);
                break;
            }

            case DECODE_TYPE_HARD: {
                ret = new SWPlayerHardImpl(activity);
                break;
            }
        }

        return ret;
    }

    protected OnPlayerErrorListener mOnPlayerErrorListener = null;
    protected OnHardDecodeErrorListener mOnHardDecodeErrorListener = null;


    public void setDataSource(DataSource dataSource) {

    }

    public void setDisplay(BaseDisPlay surfaceView) {

    }

    public int start() {
        // A subclass that does not override start therefore reports failure.
        return -1;
    }

    public void stop() {

    }

    public void pause() {

    }

    public void resume() {

    }

    public void audioPauseResume(boolean resume) {
        this.audioIsResume.set(resume);
    }

    public void removeFirstFrameTimeout() {

    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListener = listener;
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        this.mOnPlayerErrorListener = listener;
    }


    public void setOnHardDecodeErrorListener(OnHardDecodeErrorListener listener) {
        this.mOnHardDecodeErrorListener = listener;
    }

    public DataSource getDataSource() {
        return this.mDataSource;
    }

    public BaseDisPlay getSurfaceView() {
        return this.mSurfaceView;
    }

    public int getId() {
        return this.mId;
    }

    public BaseDisPlay detachDisplay() {
        // No display is detached at this level.
        return null;
    }

    public void release() {

    }

    public void release(boolean releaseAll) {

    }
}
