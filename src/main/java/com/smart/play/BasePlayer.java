package com.smart.play;

import android.content.Context;

/**
 * A player: takes its stream from a DataSource and shows it on a display. Subclasses do the work;
 * state changes are serialized on lock.
 */
public abstract class BasePlayer {
    /**
     * A zero-length array that serves only as the monitor object for state changes.
     */
    protected byte[] lock = new byte[0];
    /**
     * volatile, so a write on one thread is seen by reads on another without taking the lock.
     */
    volatile boolean started = false;
    int mId;
    Context mActivity;
    DataSource mDataSource;
    YSVideoDisplay mSurfaceView;
    OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    OnPlayerErrorListener mOnPlayerErrorListener;

    public abstract int start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    /** clearDataSource false keeps the display's renderer for reuse. */
    public abstract void release(boolean clearDataSource);

    public abstract void setDataSource(DataSource dataSource);

    public abstract void setDisplay(YSVideoDisplay display);

    public abstract YSVideoDisplay detachDisplay();

    /** true plays the sound, false mutes it. */
    public void audioPauseResume(boolean resume) {
    }

    public int getId() {
        return mId;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        mOnPlayerErrorListener = listener;
    }

    public interface OnVideoSizeChangedListener {
        void onFirstFrame(BasePlayer player, int width, int height);

        void onVideoSizeChanged(BasePlayer player, int width, int height);

        /** Asked when the player has no activity to turn itself; 1 is landscape. */
        void onRotation(BasePlayer player, int orientation);
    }

    public interface OnPlayerErrorListener {
        void onPlayerError(BasePlayer player, int code, String msg);
    }
}
