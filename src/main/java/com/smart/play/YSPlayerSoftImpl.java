/*
 * Wires a native software decoder to a YSVideoDisplay and a DataSource. setDataSource and
 * setDisplay are accepted only before start. start hands the data source to the display for key
 * and touch handling and registers this player for rotation and no-video callbacks. stop undoes
 * the key wiring and drops queued events. Native code posts events through the static
 * postEventFromNative into mEventHandler, which is bound to the constructing thread's looper or
 * else the main looper.
 */
package com.smart.play;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.smart.base.InternalListener;
import com.smart.base.OrientationHelper;
import com.smart.log.YSLog;

/**
 * Software-decode player that drives a native decoder and renders through a YSVideoDisplay; every
 * state change is serialized on lock, and native events arrive through EventHandler.
 */
public class YSPlayerSoftImpl extends BasePlayer implements OnScreenRotationChangedListener
{

    private static final String TAG = "YSPlayerSoftImpl-j";
	/** 播放器事件类型 **/
    static final int YSPLAYER_ON_FIRSTFRAME = 200;
    static final int YSPLAYER_ON_VIDEOSIZE_CHANGED = 201;
    static final int YSPLAYER_ON_DECODER_FAILED = 300;
    /** 音频流在线切换 **/
    static final int PLAYER_AUDIOSTREAM_CHANGED = 10;
    /** 播放器C层对象的引用，由native层设置 **/
    private long mNativeContext = 0;
    /**
     * This handler receives native events and PLAYER_AUDIOSTREAM_CHANGED. It is null only when no
     * looper exists, and then postEventFromNative drops every event.
     */
    EventHandler mEventHandler = null;
    /**
     * stop releases and clears it; pause, resume and audioPauseResume delegate to it only while it
     * is set.
     */
    AudioHandler audioHandler = null;
    private AVStreamChangedListener mOnAVStreamChangedListener = new AVStreamChangedListener(this);

    public YSPlayerSoftImpl(Context context) 
    {
    	synchronized(lock) {
	        // The calling thread's looper is preferred so that events are handled on the creating
	        // thread.
	        Looper looper = Looper.myLooper();
	        if (looper != null) {
	            mEventHandler = new EventHandler(this, looper);
	        } else if ((looper = Looper.getMainLooper()) != null) {
	            mEventHandler = new EventHandler(this, looper);
	        } else {
	            mEventHandler = null;
	        }
	        mActivity = context;
	        
	        // The native object is created first. mId from native_get_id then tags the logs, the
	        // data source and the display attach.
	        native_new();
	        
	        mId = native_get_id();
	        YSLog.i(TAG, "id:" + mId + ", new YSPlayerSoftImpl");
    	}
    }

    @Override
    public int start() {
        synchronized (lock) {
            // Calling start again returns 0 and repeats nothing.
            if (started) {
                return 0;
            }

            // -5 means setDataSource or setDisplay has not succeeded yet.
            if (mDataSource == null || mSurfaceView == null) {
                return -5;
            }

            YSLog.i(TAG, "id:" + mId + ", start");

            if (mDataSource != null) {
                InternalListener listener = mDataSource.internalListener;
                if (listener != null) {
                    // Reports the fixed codec choice, H.264 as "video/avc", before the native
                    // decoder starts.
                    listener.onCodecSelected("video/avc");
                }
            }

            // The native result is returned unchanged, and started becomes true whatever that
            // result is.
            int result = native_start();

            if (mDataSource instanceof YSDataSource) {
                YSDataSource dataSrc = (YSDataSource) mDataSource;
                dataSrc.resetTime(true);
            }

            if (mSurfaceView != null) {
                // With a YSViewDisplay, a YSDataSource here also creates the touch handler and
                // starts the no-video watchdog.
                mSurfaceView.setKeyEventHandler(mDataSource);
                mSurfaceView.setOnScreenRotationChangedListener(this);
            }

            started = true;
            return result;
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!started) {
                return;
            }
            if (mSurfaceView != null) {
                // Passing null releases the display's touch handler and cancels its no-video
                // watchdog.
                mSurfaceView.setKeyEventHandler(null);
            }
            YSLog.ex("soft decode stop stack: ", new Exception("stop track"));

            native_stop();

            if (audioHandler != null) {
                audioHandler.release();
                audioHandler = null;
            }

            if (mEventHandler != null) {
                // Drops any native events still queued, so none is handled after stop.
                mEventHandler.removeCallbacksAndMessages(null);
            }

            started = false;
        }
        YSLog.i(TAG, "id:" + mId + ", stop.");

    }

	@Override
	public void release() {
		// A full release also drops the display reference.
		release(true);
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		synchronized (lock) {
			// Ignored while started or when null. The audio-stream listener is attached so that
			// changes reach mEventHandler.
			if (started || dataSource == null) {
				return;
			}
			mDataSource = dataSource;
			mDataSource.setId(mId);
			mDataSource.setOnAudioStreamChangedListener(mOnAVStreamChangedListener);
		}
	}
	@Override
	public void setDisplay(YSVideoDisplay display) {
		synchronized (lock) {
			if (started) {
				return;
			}
			// Attach with type 1 fails if the display already serves another player id, and
			// mSurfaceView then keeps its previous value.
			if (display == null || !display.attach(1, mId)) {
				YSLog.e(TAG, "id:" + mId + ", Display is null, attach fail");
				return;
			}
			mSurfaceView = display;
			mSurfaceView.init(1, mId);
		}
	}

    @Override
    public void release(boolean clearDataSource) {
        synchronized (lock) {

            // Order: the native player first, then the data source, then the display. started is
            // not checked here.
            native_release();

            if (mDataSource != null) {
                mDataSource.release();
                mDataSource = null;
            }
            if (mSurfaceView != null) {
                mSurfaceView.release(clearDataSource);
                // With clearDataSource false, the display is released only partially and kept for
                // reuse.
                if (clearDataSource) {
                    mSurfaceView = null;
                }
            }

            mActivity = null;

            YSLog.i(TAG, "id:" + mId + ", release.");
            return;
        }
    }

	@Override
	public void audioPauseResume(boolean audioOnlyForeground) {
		super.audioPauseResume(audioOnlyForeground);
        if (audioHandler != null) {
            if (audioOnlyForeground)
                audioHandler.resume();
            else
                audioHandler.pause();
        }
	}
	@Override
	public void pause() {
        if (audioHandler != null)
            audioHandler.pause();
		if (mSurfaceView != null)
			mSurfaceView.pauseOrResume(false);
			
	}
	@Override
	public void resume() {
        if (audioHandler != null)
            audioHandler.resume();
		if (mSurfaceView != null)
			mSurfaceView.pauseOrResume(true);
	}

	/**
	 * 重置视频尺寸，并将Display从播放器上解除绑定
	 */
	@Override
	public YSVideoDisplay detachDisplay() {
		if (mSurfaceView != null) {
			// Setting the size to 0x0 makes the next real frame size count as a change in
			// isVideoSizeChanged. The display is still returned and kept.
			mSurfaceView.resetVideoSize(0, 0);
			mSurfaceView.detach(mId);
		}
		YSLog.i(TAG, "id:" + mId + ", detachDisplay.");
		
		return mSurfaceView;
	}

	/**
	 * Native code calls this with the player as weakThiz. Events are dropped when the player or
	 * its handler is null.
	 */
	private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
		YSPlayerSoftImpl player = (YSPlayerSoftImpl) weakThiz;
		if (player == null) {
			return;
		}

		if (player.mEventHandler != null) {
			Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			player.mEventHandler.sendMessage(m);
		}
	}
	
    private native void native_new();

    private native void native_release();

    private native int native_get_id();

    private native int native_start();

    private native void native_stop();

	/**
	 * A no-video timeout from the display stops playback.
	 */
	@Override
	public void onNoVideoTimeout(int errorCode) {
		stop();
	}

	@Override
	public void onPhoneRotation(int orientation) {
        // With an activity, its orientation is set unless the data source locks orientation.
        // Without an activity, the video-size listener receives the rotation instead.
        if (mActivity != null) {//锁定朝向时不旋转屏幕
            if (mDataSource != null && mDataSource.commonStates != null)
                if (mDataSource.commonStates.lockOrientation)
                    return;
            OrientationHelper.setOrientation(mActivity, orientation);
        } else if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onRotation(this, orientation);
        }
	}
}
