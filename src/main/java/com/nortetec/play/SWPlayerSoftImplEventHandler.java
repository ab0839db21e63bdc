/*
 * Handles player events on the looper chosen by SWPlayerSoftImpl, both the ones posted from native
 * code and the delayed audio-stream-change message. A message is ignored unless the player is set
 * and started, so events queued before a stop have no effect. An audio stream change creates the
 * player's AudioHandler. First-frame and size-change events update the display and the video size
 * listener. Decoder failures are logged for statistics and reported to the error listener.
 */
package com.nortetec.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWPlayer;
import com.nortetec.base.uplog.StatisticsHelper;

class SWPlayerSoftImplEventHandler extends Handler {
    private SWPlayerSoftImpl player;

    public SWPlayerSoftImplEventHandler(SWPlayerSoftImpl player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message message) {
        SWPlayerImpl currentPlayer = this.player;
        if (currentPlayer == null || !currentPlayer.started) {
            return;
        }
        switch (message.what) {
            // audio stream changed
            case SWPlayerSoftImpl.PLAYER_AUDIOSTREAM_CHANGED:
                SWLog.i("SWPlayerSoftImpl-j", "id:" + this.player.mId + ", PLAYER_AUDIOSTREAM_CHANGED");
                try {
                    // An AudioHandler is created at most once per start, because stop releases it
                    // and sets the field back to null. The new handler plays the player's data
                    // source and is paused at once when audioIsResume is false.
                    if (this.player != null && this.player.audioHandler == null) {
                        this.player.audioHandler = new AudioHandler();
                        this.player.audioHandler.setId(this.player.mId);
                        this.player.audioHandler.start(this.player.mDataSource);
                        SWLog.i("SWPlayerSoftImpl-j", "audioIsResume:" + this.player.audioIsResume);
                        if (!this.player.audioIsResume.get()) {
                            this.player.audioHandler.pause();
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Any exception while setting up audio is logged, and the message is then
                    // treated as handled.
                    SWLog.ex("SWPlayerSoftImpl-j", e);
                    return;
                }
            // first frame rendered
            case SWPlayerSoftImpl.SWPLAYER_ON_FIRSTFRAME:
                SWPlayerImpl framePlayer = this.player;
                if (framePlayer != null && framePlayer.mSurfaceView != null) {
                    // arg1 and arg2 carry the frame width and height, which are passed to the
                    // display's isVideoSizeChanged.
                    this.player.mSurfaceView.isVideoSizeChanged(message.arg1, message.arg2);
                }
                // This flag is shared through Util, so onRenderedFirstFrame fires only while it is
                // false and then sets it. onFirstFrameRendered runs on every first-frame event and
                // receives the flag as it was before this event. Both calls happen only when a
                // video size listener is set.
                boolean firstVideoReceive = Util.isFirstVideoReceive();
                SWPlayerImpl listenerPlayer = this.player;
                if (listenerPlayer != null && listenerPlayer.mOnVideoSizeChangedListener != null) {
                    if (!firstVideoReceive) {
                        Util.setIsFirstVideoReceive(true);
                        this.player.mOnVideoSizeChangedListener.onRenderedFirstFrame(this.player, message.arg1, message.arg2);
                    }
                    if (this.player != null && this.player.mDataSource != null) {
                        this.player.mDataSource.internalListener.onFirstFrameRendered("firstVideoStream", "first frame", firstVideoReceive);
                    }
                }
                return;
            // video size changed
            case SWPlayerSoftImpl.SWPLAYER_ON_VIDEOSIZE_CHANGED:
                SWPlayerImpl sizePlayer = this.player;
                if (sizePlayer != null && sizePlayer.mSurfaceView != null) {
                    this.player.mSurfaceView.isVideoSizeChanged(message.arg1, message.arg2);
                }
                SWPlayerImpl sizeListenerPlayer = this.player;
                if (sizeListenerPlayer != null) {
                    SWPlayer.OnVideoSizeChangedListener sizeListener = sizeListenerPlayer.mOnVideoSizeChangedListener;
                    if (sizeListener != null) {
                        sizeListener.onVideoSizeChanged(sizeListenerPlayer, message.arg1, message.arg2);
                    }
                }
                return;
            // decoder failed
            case SWPlayerSoftImpl.SWPLAYER_ON_DECODER_FAILED:
                SWPlayerImpl errorPlayer = this.player;
                if (errorPlayer != null && errorPlayer.mOnPlayerErrorListener != null) {
                    Object obj = message.obj;
                    // A payload that is not a String is reported as a null message. arg1 is the
                    // error code given to both the statistics log and the listener. Nothing is
                    // reported when no error listener is set.
                    if (!(obj instanceof String)) {
                        obj = null;
                    }
                    String errorMessage = (String) obj;
                    StatisticsHelper.upErrLog(message.arg1, errorMessage);
                    this.player.mOnPlayerErrorListener.onPlayError(this.player, message.arg1, errorMessage);
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
