package com.nortetec.play;

import com.baidu.armvm.util.HandlerUtils;

/**
 * Defers audio-stream changes to the event handler so audio setup runs on that Looper.
 */
class OnAVStreamChangedListener implements DataSource.OnAudioStreamChangedListener {
    final SWPlayerSoftImpl player;

    public OnAVStreamChangedListener(SWPlayerSoftImpl player) {
        this.player = player;
    }

    @Override
    public void onAudioStreamChanged(DataSource dataSource) {
        // A 5 ms delay posts message 10 (PLAYER_AUDIOSTREAM_CHANGED).
        HandlerUtils.sendEmptyMessageDelayed(player.mEventHandler, 10, 5L);
    }
}
