package com.smart.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.base.report.ErrorReporter;
import com.smart.log.YSLog;

/**
 * Runs native player events on the Looper chosen in the YSPlayerSoftImpl constructor.
 */
class EventHandler extends Handler {
    private YSPlayerSoftImpl player;

    public EventHandler(YSPlayerSoftImpl player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages still queued after stop() are discarded here.
        if (!player.started) {
            return;
        }
        switch (msg.what) {
            case 10: // PLAYER_AUDIOSTREAM_CHANGED
                YSLog.i("YSPlayerSoftImpl-j", "id:" + player.mId + ", PLAYER_AUDIOSTREAM_CHANGED");
                // Creates the audio handler only once per start; stop() releases it and nulls it
                // so the next stream change recreates it.
                if (player.audioHandler == null) {
                    player.audioHandler = new AudioHandler();
                    player.audioHandler.setId(player.mId);
                    player.audioHandler.setDataSource(player.mDataSource);
                }
                break;
            case 300: // YSPLAYER_ON_DECODER_FAILED
                if (player.mOnPlayerErrorListener != null) {
                    String errorMessage = null;
                    if (msg.obj instanceof String)
                        errorMessage = (String) msg.obj;

                    // Reporting and the callback happen only if an error listener is set;
                    // otherwise decoder failures are silent.
                    ErrorReporter.reportError(msg.arg1, errorMessage);
                    player.mOnPlayerErrorListener.onPlayerError(player, msg.arg1, errorMessage);
                }
                break;
            case 200: // YSPLAYER_ON_FIRSTFRAME
                if (player.mSurfaceView != null) {

                    // The first frame's size is recorded on the display even when no size listener
                    // exists.
                    player.mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                }
                if (player.mOnVideoSizeChangedListener != null) {
                    // The first-frame flag is set only when a size listener is set.
                    RenderTimer.setFirstFrameReceived(true);
                    player.mOnVideoSizeChangedListener.onFirstFrame(player, msg.arg1, msg.arg2);
                    if (player.mDataSource != null) {
                        // Assumes internalListener is non-null whenever mDataSource is set.
                        player.mDataSource.internalListener.onEvent("firstVideoStream", "first frame");
                    }
                }
                break;

            case 201: // YSPLAYER_ON_VIDEOSIZE_CHANGED
                if (player.mSurfaceView != null) {
                    player.mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                }
                if (player.mOnVideoSizeChangedListener != null) {
                    player.mOnVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
