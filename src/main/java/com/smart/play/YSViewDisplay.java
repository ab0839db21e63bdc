/*
 * Shows frames that native code draws into Bitmaps supplied by a TcpVideoRender. Native code asks
 * nativePrepareBitmap for a buffer, nativePostRender for a redraw and nativeReleaseBitmap to hand
 * a buffer back. Only one player id can be attached at a time. A dedicated HandlerThread runs
 * DisplayEventHandler, which gets native events through postEventFromNative and runs a no-video
 * watchdog that setKeyEventHandler and pauseOrResume start or cancel. The lock object guards
 * attach state, size resets, the touch handler and release.
 */
package com.smart.play;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.smart.base.DataSourceListener;
import com.smart.base.OrientationHelper;
import com.smart.base.report.StatRecorder;
import com.smart.log.YSLog;
import com.smart.videorender.TcpVideoRender;

import com.baidu.armvm.util.HandlerUtils;

public class YSViewDisplay implements YSVideoDisplay
{

	private static final String TAG = "YSViewDisplay";
    protected boolean rendering = true;
    static final int YSDISPLAY_ON_SCREENROTATION = 200;
	static final int YSDISPLAY_CHECK_NO_VIDEO = 201;
    /**
     * The zero-length array serves only as a monitor and is also handed to TouchEventHandler.
     */
    private byte[] lock = new byte[0];
    private int mId = 0;
    /**
     * 0 means no player is attached; attach and detach read and write it under lock.
     */
    private int mPlayerID = 0;
	/**
	 * Static, so shared by all displays. setKeyEventHandler resets it and the watchdog reads it.
	 */
	static long mLastDecodeVideoTime;
	DisplayEventHandler mEventHandler = null;
	private HandlerThread mHandlerThread;

	TouchEventHandler mHandlerEvent;
	OnScreenRotationChangedListener mOnScreenRotationChangedListener = null;
	private long mNativeContext = 0;
    private TcpVideoRender tcpVideoRender = null;
	/**
	 * Starts at 720x1280 until resetVideoSize or isVideoSizeChanged replaces it; touch handling
	 * reads it.
	 */
	final Point videoSize = new Point(720, 1280);
    YSDataSource ysDataSource;
	/**
	 * Static and cleared by any display's release, so it affects every display.
	 */
	static DataSourceListener mYSDataSourceListener;

	public YSViewDisplay() {
        mHandlerThread = new HandlerThread("YSViewDisplay_Thread");
        // The thread must be started before getLooper, which otherwise returns null.
        mHandlerThread.start();
        mEventHandler = new DisplayEventHandler(this, this, mHandlerThread.getLooper());
		nativeSetup();
	}

	@Override
	public void setup() {
		nativeSetup();
	}

	@Override
	public void init(int type, int id) {
		// mId only labels log lines here.
		mId = id;
	}

	@Override
	public boolean attach(int display_type, int id) {
		switch (display_type) {
		case 1:
			synchronized (lock) {
                // A second player is refused until the first detaches. Attaching with id 0 leaves
                // the display looking free.
                if (mPlayerID != 0) {
                    return false;
                }
                mPlayerID = id;
            }
            return true;
        default:
            YSLog.e(21, "id:" + id + ", attach, not support this decode type:" + display_type);
            return false;
        }
    }

    @Override
    public boolean detach(int id) {
        synchronized (lock) {
            // Only the attached id can detach; any other id gets false and changes nothing.
            if (mPlayerID != id) {
                return false;
            }
            mPlayerID = 0;
            return true;
        }
	}

	@Override
	public void resetVideoSize(int width, int height) {
		synchronized (lock) {
            YSLog.i(21, "resetVideoSize width: " + width + ", height: " + height);
            videoSize.set(width, height);
			StatRecorder.recordResolution(width + " x " + height);
			// The new size is also recorded for statistics and pushed to native code, all under
			// lock.
			nativeResetVideoSize(width, height);

		}
	}

    @Override
	public void setSurfaceView(TcpVideoRender surfaceView) {
        if (surfaceView != null) {
            // Each call installs a new RendererCallback. TouchEventHandler captures tcpVideoRender
            // when setKeyEventHandler runs, so the render view should be set before that.
            surfaceView.setCallback(new RendererCallback(this));
		}
		tcpVideoRender = surfaceView;
	}

	public void setOrientation(int orient) {
	}

    // 由native层回调，获取用于绘制的Bitmap
    private Bitmap nativePrepareBitmap(int width, int height) {
        // A landscape frame such as 1280x720 asks the listener to rotate to orientation 1 and
        // marks landscape, but only when a listener exists. Square and portrait sizes change
        // nothing.
        if (width > height) {
            if (mOnScreenRotationChangedListener != null) {
                mOnScreenRotationChangedListener.onPhoneRotation(1);
                OrientationHelper.setLandscape(true);
            }
        }

        // Without a render view, the previous tempBitmap, which may be null, is returned.
        if (tcpVideoRender != null) {
            tempBitmap = tcpVideoRender.captureFrame(width, height);
        }
        return tempBitmap;
    }

    private Bitmap tempBitmap;

	private void nativePostRender() {
		// While the no-video check is skipped, RenderTimer is told that a first frame arrived
		// instead.
		if (RenderTimer.isNoVideoCheckSkipped()) {
            RenderTimer.setFirstFrameReceived(true);
		}
        if (tcpVideoRender != null) {
            tcpVideoRender.requestRender();
        }
	}

    private void nativeReleaseBitmap(Bitmap display) {
        if (tcpVideoRender != null) {
            tcpVideoRender.clearFrame(display);
		}
	}

	@Override
	public void setOnScreenRotationChangedListener(OnScreenRotationChangedListener listener) {
		mOnScreenRotationChangedListener = listener;
	}


	/**
	 * Native code calls this with the display as weakThiz. Events are dropped when the display or
	 * its handler is null.
	 */
	private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
		YSViewDisplay display = (YSViewDisplay) weakThiz;
		if (display == null) {
			return;
		}

		if (display.mEventHandler != null) {
			Message m = display.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			display.mEventHandler.sendMessage(m);
		}
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public void setKeyEventHandler(DataSource dataSource) {
        synchronized (lock) {
            // The handler and watchdog of the last data source go first; null just unwires them.
            if (mHandlerEvent != null) {
                mHandlerEvent.release();
                mHandlerEvent = null;
            }
            HandlerUtils.removeMessages(mEventHandler, YSDISPLAY_CHECK_NO_VIDEO);
            // start calls this with the player's data source and stop calls it with null. Only a
            // YSDataSource is wired.
            if (dataSource instanceof YSDataSource) {

                ysDataSource = (YSDataSource) dataSource;
                mYSDataSourceListener = ysDataSource.mListener;
                mHandlerEvent = new TouchEventHandler((YSDataSource) dataSource, lock, tcpVideoRender);
                // The watchdog clock restarts here, and the first check fires after one full
                // timeout.
                mLastDecodeVideoTime = System.currentTimeMillis();
				if (mEventHandler != null) {
                    HandlerUtils.sendEmptyMessageDelayed(mEventHandler, YSDISPLAY_CHECK_NO_VIDEO, RenderTimer.getNoVideoTimeout());
				}
			}
		}
	}

	@Override
	public void release(boolean clear) {
        synchronized (lock) {
            // Touch handling and pending events are released even on partial release; native and
            // renderer resources and the event thread only when clear is true.
            if (mHandlerEvent != null) {
                mHandlerEvent.release();
                mHandlerEvent = null;
            }

            Log.d("YSViewDisplay", "release 1 releaseAll: " + clear);
            if (clear) {
                // Native and renderer resources are freed only on a full release.
                nativeRelease();
                if (tcpVideoRender != null) {
                    tcpVideoRender.release();
                }
            }
            Log.d("YSViewDisplay", "release 1");

			if (mEventHandler != null) {
				mEventHandler.removeCallbacksAndMessages(null);
				if (clear) {
					// On a partial release the handler is kept, so setKeyEventHandler and
					// pauseOrResume can still post checks.
					mEventHandler = null;
				}
			}

			if (clear && mHandlerThread != null) {
				mHandlerThread.quit();
				mHandlerThread = null;
			}

			// References to the data source and listeners are dropped in both modes. The last
			// captured bitmap is recycled in both modes too.
			ysDataSource = null;
			mYSDataSourceListener = null;
			mOnScreenRotationChangedListener = null;
            if (tempBitmap != null)
                tempBitmap.recycle();
            YSLog.i(21, "id:" + mId + ", release");
		}
	}

	@Override
	public boolean isVideoSizeChanged(int width, int height) {
        // Example: with 720x1280 stored, a 1280x720 frame counts as changed. The new size is
        // stored, recorded and reported, and true is returned. Repeating the same size returns
        // false.
        boolean changed = videoSize.equals(width, height) == false;
		if (changed) {
            videoSize.set(width, height);
			StatRecorder.recordResolution(width + " x " + height);
            if (mYSDataSourceListener != null)
                mYSDataSourceListener.onVideoSizeChanged(width, height);
		}
		return changed;
	}

	@Override
	public void pauseOrResume(boolean isResume) {
        // Pausing cancels the watchdog, and resuming restarts it with a full timeout, so paused
        // time never counts as missing video. While checks are skipped, only the rendering flag
        // changes.
        rendering = isResume;
		if (!RenderTimer.isNoVideoCheckSkipped()) {
            YSLog.i("pauseOrResume isResume " + isResume);
            HandlerUtils.removeMessages(mEventHandler, YSDISPLAY_CHECK_NO_VIDEO);
			if (isResume) {
                HandlerUtils.sendEmptyMessageDelayed(mEventHandler, YSDISPLAY_CHECK_NO_VIDEO, RenderTimer.getNoVideoTimeout());
			}
		}
	};

	private native int nativeLockRenderer();
	private native void nativeUnlockRenderer();
	private native void nativeSetup();
	private native void nativeRelease();
	private native void nativeResetVideoSize(int w, int h);

	public void unlockRenderer() {
		nativeUnlockRenderer();
	}

	public int lockRenderer() {
		// RendererCallback calls this and unlockRenderer as a pair around the renderer's work.
		return nativeLockRenderer();
	}

	public long getRef() {
		// No Java code here writes mNativeContext, so any value other than 0 comes from native
		// code.
		return mNativeContext;
	}
}
