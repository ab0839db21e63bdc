/*
 * Plays a remote video stream through a hardware TcpVideoDecoder that draws onto the display's
 * Surface, and plays the audio through an AudioHandler. start() creates a HandlerThread whose
 * PlayerHandler runs all decoder work: DataSource stream events come in through
 * OnAVStreamChangedListener as PLAYER_VIDOESTREAM_START or PLAYER_AUDIOSTREAM_CHANGED messages,
 * and the video start builds the decoder and begins a PLAYER_DECODING loop in which onDecode
 * reschedules itself. onDecode pops frames, paces them by pts, feeds them and keeps a rejected
 * frame in mUnDecodeBuffer to retry. A PLAYER_CHECK_NO_VIDEO watchdog reports error 10006 and
 * stops the player when no first video arrives in time. setDataSource and setDisplay must come
 * before start(), since both are ignored while started, and the started flag is shared with the
 * player thread under lock.
 */
package com.nortetec.play;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.state.PlayState;
import com.baidu.armvm.tracking.BaseInfo;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.util.HandlerUtils;
import com.baidu.armvm.videodecoder.AVideoDecoder;
import com.baidu.armvm.videodecoder.IVideoDecoderCallBack;
import com.baidu.armvm.videodecoder.TcpVideoDecoder;
import com.baidu.armvm.videodecoder.VideoDecodeStatus;
import com.baidu.armvm.videorender.ARender;
import com.baidu.armvm.videorender.HardRender;
import com.nortetec.base.InternalListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.ScreenHelper;
import com.nortetec.base.uplog.StatisticsHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @doc : 硬解播放器，使用硬件解码器进行视频解码。
 **/
public class SWPlayerHardImpl extends SWPlayerImpl {
    private static final String TAG = "SWPlayerHardImpl-j";

    public static final int WAIT_OUTPUT_BUFFER = 10000;
    /**
     * Upper bound in ms for the pacing sleep in onDecode; a computed wait of 200 ms or more is
     * dropped and the frame is fed at once.
     */
    private static final int DECODE_MAX_GAP = 200;

    /**
     * Message codes handled by PlayerHandler; only their distinctness matters.
     */
    private static final int PLAYER_STOP = 1;
    private static final int PLAYER_DECODING = 20;
    private static final int PLAYER_AUDIOSTREAM_CHANGED = 10;
    private static final int PLAYER_VIDOESTREAM_START = 11;
    private static final int PLAYER_VIDOESTREAM_STOP = 12;
    private static final int PLAYER_CHECK_NO_VIDEO = 40;
    /**
     * Created on the player thread at the first audio stream change, then kept until stop()
     * releases it.
     */
    AudioHandler audioHandler = null;
    /**
     * Holds a frame that was not taken by the decoder, so the next onDecode feeds it again before
     * popping a new frame.
     */
    private DecoderInputBuffer mUnDecodeBuffer = new DecoderInputBuffer(null);
    /**
     * Built on PLAYER_VIDOESTREAM_START and released on stream stop, on a stream type change and
     * in stop().
     */
    TcpVideoDecoder tcpVideoDecoder = null;
    /**
     * Reused for each frame popped from the data source.
     */
    private DecoderInputBuffer mInputBuffer = new DecoderInputBuffer(null);
    private HandlerThread mThread = null;
    /**
     * Registered with the data source for both audio and video events in setDataSource.
     */
    private OnAVStreamChangedListener mOnAVStreamChangedListener = new OnAVStreamChangedListener(this);
    /**
     * Bound to mThread's looper; set in start() and cleared in release().
     */
    Handler mHandler = null;
    /**
     * Starts true and is cleared by the first onFirstFrame callback, so first-frame reporting
     * happens once per instance; it also holds back onVideoSizeChanged until after the first
     * frame.
     */
    boolean mRenderedFirstFrame = true;
    /**
     * Wall-clock ms of the last frame fed to the decoder; the no-video watchdog measures the
     * elapsed time from it, and start() resets it.
     */
    long mLastDecodeVideoTime = 0L;
    /**
     * Values of -1 (and also 0, by the > 0 checks in onDecode) mean there is no previous frame, so
     * the first frame is fed without a pacing sleep.
     */
    private long mLastPts = -1;
    private long mLastProcessOutputTime = -1;
    /**
     * Time of the last frame the decoder accepted, used to report frame intervals; start() and
     * resume() set it to -1 so the gap across a pause is not reported.
     */
    private long lastReceiveFrameTime = 0;
    /**
     * Set from the stream listener when the stream type changes; while set, onDecode keeps its
     * frame in mUnDecodeBuffer and stops rescheduling, and PLAYER_VIDOESTREAM_START clears it when
     * the new decoder is built.
     */
    final AtomicBoolean decodeTypeChange = new AtomicBoolean(false);


    public SWPlayerHardImpl(Context activity) {
        super();
        mActivity = activity;
        // Each player gets its own id from SWRuntime; it names the thread and is passed to the
        // data source and display.
        mId = SWRuntime.getInstance().genId();
        SWLog.i(TAG, "id:" + mId + ", new SWPlayerHardImpl");
    }

    /**
     * Holds a strong reference to the player and runs every message on the player's HandlerThread.
     */
    static class PlayerHandler extends Handler {
        final SWPlayerHardImpl player;
        public PlayerHandler(SWPlayerHardImpl player, Looper looper) {
            super(looper);
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once started is false, every message is dropped, pending retries and watchdog checks
            // included.
            if (!player.started) {
                return;
            }
            switch (msg.what) {
                case PLAYER_STOP:
                    // Clearing started here is what stop() waits for on the lock.
                    player.started = false;
                    break;

                case PLAYER_AUDIOSTREAM_CHANGED:
                    SWLog.i(TAG, "id:" + player.mId + ", PLAYER_AUDIOSTREAM_CHANGED");
                    try {
                        // The audio handler is built only once; later audio stream changes leave
                        // the existing one running. When audioIsResume is false it is paused at
                        // once, so a mute requested before the audio began still holds.
                        if (player.audioHandler == null) {
                            player.audioHandler = new AudioHandler();
                            player.audioHandler.setId(player.mId);
                            player.audioHandler.start(player.mDataSource);
                            SWLog.i(TAG, "audioIsResume:" + player.audioIsResume);
                            if (!player.audioIsResume.get()) {
                                player.audioHandler.pause();
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex(TAG, e);
                    }
                    break;
                case PLAYER_VIDOESTREAM_START:
                    SWLog.i(TAG, "id:" + player.mId + ", PLAYER_VIDOESTREAM_START");
                    // The decoder needs a Surface, so the start is re-posted every 10 ms with the
                    // same size and type-change flag until the display has one.
                    if (player.mSurfaceView == null || player.mSurfaceView.getSurface() == null) {
                        Message retryMsg = HandlerUtils.obtainMessage(player.mHandler, PLAYER_VIDOESTREAM_START, msg.arg1, msg.arg2);
                        retryMsg.obj = msg.obj;
                        HandlerUtils.sendMessageDelayed(player.mHandler, retryMsg, 10);
                        break;
                    }
                    // obj is true only when the stream type changed. The old decoder, if any, is
                    // then discarded so that a new one is built for the new format, and
                    // decodeTypeChange is cleared to allow the decode loop to run again.
                    if (msg.obj != null && msg.obj instanceof Boolean) {
                        boolean typeChanged = (boolean) msg.obj;
                        if (typeChanged && player.tcpVideoDecoder != null) {
                            player.tcpVideoDecoder.release();
                            player.tcpVideoDecoder = null;
                        }
                        if (typeChanged) {
                            player.decodeTypeChange.set(false);
                        }
                    }
                    // A decoder is built only when none exists, so a plain size change with a
                    // running decoder only reaches the size report below.
                    if (player.mSurfaceView != null && player.tcpVideoDecoder == null) {
                        player.tcpVideoDecoder = new TcpVideoDecoder(player.mDataSource.getTcpVideoFormat(), new IVideoDecoderCallBack() {
                            @Override
                            public void collectDecodeTime(int t) {
                                if (player.mDataSource != null) {
                                    player.mDataSource.collectDecodeTime(t);
                                }

                            }

                            @Override
                            public void onFrameChanged(MediaFormat format) {
                                if (player.mDataSource == null) {
                                    return;
                                }
                                if (player.mDataSource.baseInfo != null && format != null) {
                                    player.mDataSource.baseInfo.setOutputFormat(format.toString());
                                }
                                if (player.mDataSource.commonStates == null || !player.mDataSource.commonStates.isCheckCutYuv()) {
                                    return;
                                }
                                if (player.mSurfaceView == null || !(player.mSurfaceView instanceof HardDisplay)) {
                                    return;
                                }
                                ARender render = ((HardDisplay) player.mSurfaceView).getRenderer();
                                if (render == null) {
                                    return;
                                }
                                ((HardRender) render).handlerFormat(format, SWDataSource.sDecodeMimeType);
                            }

                            @Override
                            public void onDecodeName(String name) {
                                if (player.mDataSource != null) {
                                    BaseInfo baseInfo = player.mDataSource.baseInfo;
                                    if (baseInfo != null && baseInfo.getClientOsInfo() != null) {
                                        player.mDataSource.baseInfo.getClientOsInfo().setDecodeName(name);
                                    }
                                }
                            }

                            @Override
                            public void onError(int what, final Exception e) {
                                SWLog.ex("hardDecode error: ", e);
                                // DECODE_STOP_ABNORMAL is logged but not passed to the hard-decode
                                // error listener.
                                if (player.mOnHardDecodeErrorListener != null && what != AVideoDecoder.DECODE_STOP_ABNORMAL) {
                                    player.mOnHardDecodeErrorListener.onHardDecodeError(what, e.getMessage());
                                }
                            }

                            @Override
                            public void onFirstFrame(int w, int h) {
                                if (player.mRenderedFirstFrame) {
                                    player.mRenderedFirstFrame = false;
                                    boolean isFirstVideoReceiver = Util.isFirstVideoReceive();
                                    if (!isFirstVideoReceiver) {
                                        Util.setIsFirstVideoReceive(true);
                                        if (player.mOnVideoSizeChangedListener != null) {
                                            int width = w;
                                            int height = h;
                                            if (player.mDataSource != null) {
                                                width = player.mDataSource.videoWidth;
                                                height = player.mDataSource.videoHeight;
                                            }
                                            player.mOnVideoSizeChangedListener.onRenderedFirstFrame(player, width, height);
                                        }
                                    }

                                    if (player.mDataSource != null) {
                                        // The internal listener is always told, with the value the
                                        // shared flag had before this frame.
                                        player.mDataSource.internalListener.onFirstFrameRendered("firstVideoStream", "first frame", isFirstVideoReceiver);
                                    }
                                }
                            }

                        });

                        // The decoder is bound to the display's Surface, then one PLAYER_DECODING
                        // message starts the loop that onDecode keeps going.
                        player.tcpVideoDecoder.initDecode(player.mSurfaceView.getSurface());
                        HandlerUtils.sendEmptyMessage(player.mHandler, PLAYER_DECODING);
                    }
                    if (player.mSurfaceView != null) {
                        // The size listener hears about a change only after the first frame, since
                        // before that onRenderedFirstFrame carries the size.
                        final boolean change = player.mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                        if (!player.mRenderedFirstFrame && change && player.mOnVideoSizeChangedListener != null) {
                            player.mOnVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                        }
                    }
                    break;
                case PLAYER_VIDOESTREAM_STOP:
                    SWLog.i(TAG, "id:" + player.mId + ", PLAYER_VIDOESTREAM_STOP");
                    if (player.tcpVideoDecoder != null) {
                        // Pending decode steps are removed before the release so the loop stops
                        // together with the decoder; the second removal below also covers the case
                        // with no decoder.
                        HandlerUtils.removeMessages(player.mHandler, PLAYER_DECODING);
                        player.tcpVideoDecoder.release();
                        player.tcpVideoDecoder = null;
                        player.decodeTypeChange.set(false);
                    }
                    HandlerUtils.removeMessages(player.mHandler, PLAYER_DECODING);
                    break;
                case PLAYER_DECODING:
                    player.onDecode();
                    break;
                case PLAYER_CHECK_NO_VIDEO:
                    // Example: with a 10000 ms timeout and the last frame fed 4000 ms ago, diff is
                    // 4000, so nothing is reported and the check is posted again in 6000 ms.
                    long diff = System.currentTimeMillis() - player.mLastDecodeVideoTime;
                    final long noVideoDataTimeout = Util.getNoVideoDataTimeout();
                    if (diff >= noVideoDataTimeout) {
                        // The timeout acts only when the size listener is an SWDataSourceListener;
                        // otherwise, since diff has reached the timeout, no check is posted again
                        // and the watchdog ends.
                        if (player.mOnVideoSizeChangedListener != null && player.mOnVideoSizeChangedListener instanceof SWDataSourceListener) {
                            InternalListener internalListener = null;
                            if (player.mDataSource != null) {

                                internalListener = player.mDataSource.internalListener;
                            }
                            SWDataSourceListener mListener = (SWDataSourceListener) player.mOnVideoSizeChangedListener;
                            SWLog.i(TAG, "no video data timeout: " + noVideoDataTimeout);
                            // Reports only when no video has been received and no error code was
                            // reported yet. Code 10006 is always stored, but the upload, notify
                            // and onDisconnected are skipped when the pause state is
                            // PlayState.STATE_START; the player is stopped in either case.
                            if (!Util.isFirstVideoReceive() && mListener != null && player.mDataSource != null
                                    && player.mDataSource.commonStates != null
                                    && !player.mDataSource.commonStates.isReportErrCode()) {
                                player.mDataSource.commonStates.setErrCode(10006);
                                int pauseState = 0;
                                if (player.mDataSource.commonStates.getPlayState() != null)
                                    pauseState = player.mDataSource.commonStates.getPlayState().getPauseState();
                                if (pauseState != PlayState.STATE_START) {
                                    StatisticsHelper.upErrLog(10006);

                                    if (player.mDataSource != null && internalListener != null) {
                                        internalListener.errCodeNotify(10006);
                                    }

                                    mListener.onDisconnected(false, 10006);
                                }
                                player.stop();
                            }

                            // The watchdog ends here whether or not an error was reported.
                            return;
                        }
                    }

                    // The check is posted again for the remaining time only while no video has
                    // been received, so once any video arrives the watchdog lapses.
                    if (noVideoDataTimeout > diff) {
                        long num = noVideoDataTimeout - diff;
                        if (!Util.isFirstVideoReceive()) {
                            HandlerUtils.sendEmptyMessageDelayed(player.mHandler, PLAYER_CHECK_NO_VIDEO, num);
                        }
                    }

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Runs one step of the decode loop on the player thread. A retained frame is fed first,
     * otherwise a frame is popped from the data source; a negative size or a missing data source
     * ends the loop without rescheduling, and a size of 0, also left when popVideoFrame throws,
     * just reschedules. The next step is posted after 1 ms normally, 200 ms on PAUSE, 10 ms on a
     * retry and 20 ms after an exception.
     */
    final void onDecode() {
        if (started) {
            int size = 0;
            int delayTime = 1;
            if (mUnDecodeBuffer.haveData()) {
                mInputBuffer.copyFrom(mUnDecodeBuffer);
                mUnDecodeBuffer.reset();
                // Setting size to 1 marks that a retained frame is ready to feed.
                size = 1;
                SWLog.i(TAG, "mUnDecodeBuffer read");
            } else {
                try {
                    if (mDataSource == null) {
                        return;
                    }
                    size = mDataSource.popVideoFrame(mInputBuffer, 10);
                } catch (Exception e) {
                    SWLog.ex("onDecode", e);
                }
                if (size < 0) {
                    return;
                }
            }
            try {
                // frames are skipped while the hardware decoder is in error state
                if (size > 0 && mInputBuffer != null
                        && (mDataSource == null || mDataSource.commonStates == null || !mDataSource.commonStates.isHardDecodeError())) {
                    mInputBuffer.data = Util.addH264Heads(mInputBuffer.data);

                    // The sleep spaces frames by their pts gap less the time already spent.
                    // Example: last pts 1000, this pts 1040, last feed 15 ms ago gives 40 - 15 - 4
                    // = 21 ms. A discardPts above mLastPts takes its place and shortens the gap.
                    // The sleep blocks the player thread, so other messages wait behind it.
                    if (mLastPts > 0 && mLastProcessOutputTime > 0) {
                        long discardPts = mInputBuffer.discardPts;
                        if (discardPts > mLastPts) {
                            mLastPts = discardPts;
                        }
                        long sleepTime = (mInputBuffer.pts - mLastPts) - (System.currentTimeMillis() - mLastProcessOutputTime) - 4;
                        if (sleepTime > 0 && sleepTime < DECODE_MAX_GAP) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Updated before the feed, so a rejected frame still counts for pacing and for
                    // the no-video watchdog.
                    mLastPts = mInputBuffer.pts;
                    mLastProcessOutputTime = System.currentTimeMillis();
                    mLastDecodeVideoTime = System.currentTimeMillis();
                    long ts = System.currentTimeMillis();
                    VideoDecodeStatus status = tcpVideoDecoder.feedVideoData(mInputBuffer.data, ts);
                    // While a type change is pending even an OK feed is kept in mUnDecodeBuffer,
                    // so the frame goes first to the new decoder once it is built.
                    if (status != VideoDecodeStatus.OK || decodeTypeChange.get()) {
                        if (status == VideoDecodeStatus.PAUSE) {
                            delayTime = 200;//don't need to call feedVideoData immediately
                        } else {
                            mUnDecodeBuffer.copyFrom(mInputBuffer);
                            SWLog.i(TAG, "mUnDecodeBuffer copyFrom " + status + ":" + decodeTypeChange.get());
                            delayTime = 10;
                        }
                    } else {
                        if (mDataSource != null) {
                            long current = System.currentTimeMillis();
                            // Example: frames accepted at 5000 and 5033 ms report an interval of
                            // 33 ms; the first frame after start or resume reports nothing.
                            if (lastReceiveFrameTime > 0) {
                                TrackingUtils.handlerReceiveFrameDelay(mDataSource.sdkTrackingData, (int) (current - lastReceiveFrameTime));
                            }
                            lastReceiveFrameTime = current;
                        }
                    }
                }
            } catch (Exception e) {
                // After an exception, any retained frame is dropped and the next step runs in 20
                // ms.
                delayTime = 20;
                SWLog.e(TAG, "id:" + mId + ", onDeocde, Exception:" + e.toString());
                mUnDecodeBuffer.reset();
            }

            // No step is posted while a type change is pending; the new decoder's PLAYER_DECODING
            // message starts the loop again.
            if (!decodeTypeChange.get()) {
                HandlerUtils.sendEmptyMessageDelayed(mHandler, PLAYER_DECODING, delayTime);
            }

        }
    }

    /**
     * 暂停或恢复当前播放器音频，但不影响视频。
     */
    @Override
    public void audioPauseResume(boolean audioResume) {
        // The super call runs first; when no audio handler exists yet, the one built later on
        // PLAYER_AUDIOSTREAM_CHANGED reads audioIsResume and pauses itself if needed.
        super.audioPauseResume(audioResume);
        if (audioHandler != null) {
            if (audioResume) {
                audioHandler.resume();
            } else {
                audioHandler.pause();
            }
        }
    }


    /**
     * Turns data source stream events into player messages or direct screen actions.
     */
    static class OnAVStreamChangedListener implements DataSource.OnVideoStreamChangedListener, DataSource.OnAudioStreamChangedListener {
        final SWPlayerHardImpl player;
        public OnAVStreamChangedListener(SWPlayerHardImpl player) {
            this.player = player;
        }

        @Override
        public void onAudioStreamChanged(DataSource dataSource) {
            // Audio changes are posted with a 5 ms delay; the handler builds the audio player only
            // on the first one.
            HandlerUtils.sendEmptyMessageDelayed(player.mHandler, PLAYER_AUDIOSTREAM_CHANGED, 5);
        }

        @Override
        public void onScreenRotation(DataSource dataSource, int rotation) {
            // With a context the orientation is changed unless commonStates forbids it; without
            // one the rotation goes to the size listener.
            if (player.mActivity != null) {
                if (player.mDataSource != null && player.mDataSource.commonStates != null
                        && player.mDataSource.commonStates.isNotScreenRotation()) {
                    return;
                }
                ScreenHelper.setScreenOrientation(player.mActivity, rotation);
            } else if (player.mOnVideoSizeChangedListener != null) {
                player.mOnVideoSizeChangedListener.onScreenRotation(player, rotation);
            }
        }

        @Override
        public void onVideoStreamChanged(DataSource dataSource, int w, int h, boolean change) {
            // The renderer gets the new size at once, on the caller's thread, before the start
            // message is handled.
            if (player.mSurfaceView != null && player.mSurfaceView instanceof HardDisplay) {
                ARender r = ((HardDisplay) player.mSurfaceView).getRenderer();
                if (r != null) {
                    r.setVideoSize(w, h);
                }
            }
            if (player.mHandler != null) {
                Message msg = HandlerUtils.obtainMessage(player.mHandler, PLAYER_VIDOESTREAM_START, w, h);
                msg.obj = change;
                // The flag is set before the message is posted, so the decode loop stops feeding
                // the old decoder at once.
                if (change) {
                    player.decodeTypeChange.set(true);
                }
                SWLog.i(TAG, "onVideoStreamChanged " + player.decodeTypeChange.get());

                HandlerUtils.sendMessageDelayed(player.mHandler, msg, 0);
            }

        }
    }

    @Override
    public BaseDisPlay detachDisplay() {
        BaseDisPlay surfaceView = mSurfaceView;
        if (mSurfaceView != null) {
            mSurfaceView.resetVideoSize(0, 0);
            mSurfaceView.detach(mId);
            mSurfaceView = null;
        }
        SWLog.i(TAG, "id:" + mId + ", detachDisplay.");
        return surfaceView;
    }

    @Override
    public void pause() {
        if (audioHandler != null) {
            audioHandler.pause();
        }
        if (tcpVideoDecoder != null) {
            tcpVideoDecoder.pause();
        }
        if (!Util.isFirstVideoReceive()) {
            SWLog.i("pause PLAYER_CHECK_NO_VIDEO");
            HandlerUtils.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
        }
    }

    @Override
    public void release() {
        // Same as release(true).
        release(true);
    }

    @Override
    public void removeFirstFrameTimeout() {
        // Cancels the no-video watchdog whatever the first-video state is.
        HandlerUtils.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
    }

    @Override
    public void resume() {
        if (audioHandler != null) {
            audioHandler.resume();
        }
        if (tcpVideoDecoder != null) {
            tcpVideoDecoder.resume();
        }
        // Setting -1 here keeps the gap across the pause out of the frame-interval tracking.
        lastReceiveFrameTime = -1;
        if (!Util.isFirstVideoReceive()) {
            SWLog.i("resume PLAYER_CHECK_NO_VIDEO");
            // Arms the watchdog again with the full timeout, only while no video has been
            // received.
            HandlerUtils.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
            HandlerUtils.sendEmptyMessageDelayed(mHandler, PLAYER_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
        }
    }

    @Override
    public void setDataSource(DataSource source) {
        synchronized (lock) {
            if (started) {
                return;
            }

            if (source != null) {
                mDataSource = source;
                mDataSource.setOnAudioStreamChangedListener(mOnAVStreamChangedListener);
                mDataSource.setOnVideoStreamChangedListener(mOnAVStreamChangedListener);
                mDataSource.setId(mId);
            }
        }
    }

    @Override
    public void setDisplay(BaseDisPlay view) {
        synchronized (lock) {
            if (started) {
                return;
            }

            if (view != null) {
                mSurfaceView = view;
                // The display is initialised with the hard decode type and this player's id.
                mSurfaceView.init(DECODE_TYPE_HARD, mId);
            } else {
                SWLog.e(TAG, "id:" + mId + ", Display is null, attach fail");
            }
        }
    }

    @Override
    public int start() {
        synchronized (lock) {
            if (started) {
                return 0;
            }

            if (mDataSource == null || mSurfaceView == null) {
                return -4;
            }
            
            SWLog.i(TAG, "id:" + mId + ", start");
            // The player thread runs before the data source starts, so the stream events the
            // source raises at once find it.
            mThread = new HandlerThread("SWPlayerHardImpl_" + mId);
            mThread.start();
            mHandler = new PlayerHandler(this, mThread.getLooper());
            started = true;
            int res = mDataSource.start();
            mSurfaceView.setKeyEventHandler(mDataSource.getKeyEventHandler());
            // The watchdog baseline is taken here and the first check is armed with the full
            // timeout.
            mLastDecodeVideoTime = System.currentTimeMillis();
            lastReceiveFrameTime = -1;
            HandlerUtils.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
            HandlerUtils.sendEmptyMessageDelayed(mHandler, PLAYER_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
            return res;
        }
    }

    /**
     * 停止当前播放器，需要等待停止完成。
     */
    @Override
    public void stop() {
        synchronized (lock) {
            if (!started) {
                return;
            }
            if (mDataSource != null) {
                // The source is stopped first so that no new frames or stream events arrive while
                // the parts are released.
                mDataSource.stop();
            }

            if (tcpVideoDecoder != null) {
                tcpVideoDecoder.release();
                tcpVideoDecoder = null;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (audioHandler != null) {
                audioHandler.release();
                audioHandler = null;
            }

            if (mSurfaceView != null) {
                mSurfaceView.setKeyEventHandler(null);
            }
            // The player thread confirms the stop by clearing started. The loop waits on the lock
            // in 10 ms steps for at most 3 s and then forces started to false, so stop() cannot
            // hang when the thread does not respond. Called on the player thread itself (the
            // no-video watchdog), it doesn't wait: the thread handles the stop once it returns.
            HandlerUtils.sendEmptyMessage(mHandler, PLAYER_STOP);
            if (mHandler != null && mHandler.getLooper() != Looper.myLooper()) {
                long t = System.currentTimeMillis();
                while (started) {
                    try {
                        lock.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (t + 3 * 1000 < System.currentTimeMillis()) { //timeout
                        started = false;
                    }
                }
            }
            // The thread ends after the stop message; a later start() makes a new one.
            if (mThread != null) {
                // quitSafely lets messages already due, such as PLAYER_STOP, run first and drops
                // delayed ones such as pending decode steps and watchdog checks.
                mThread.quitSafely();
                mThread = null;
            }
        }
        SWLog.i(TAG, "id:" + mId + ", stop.");
    }

    /**
     * 释放当前所有资源。
     */
    @Override
    public void release(boolean progressExit) {
        synchronized (lock) {
            if (mDataSource != null) {
                mDataSource.release();
                mDataSource.setOnAudioStreamChangedListener(null);
                mDataSource.setOnVideoStreamChangedListener(null);
                mDataSource = null;
            }

            if (mSurfaceView != null) {
                mSurfaceView.release(progressExit);
                mSurfaceView = null;
            }
            if (mHandler != null) {
                HandlerUtils.removeCallbacksAndMessages(mHandler, null);
                mHandler = null;
            }
            if (mThread != null) {
                mThread.quitSafely();
                mThread = null;
            }
            mActivity = null;
            mOnAVStreamChangedListener = null;
        }
        SWLog.i(TAG, "id:" + mId + ", release.");
    }

}
