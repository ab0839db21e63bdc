/*
 * Turns a data source's audio-stream-changed callback into a PLAYER_AUDIOSTREAM_CHANGED message,
 * posted 5 ms later to the owning player's event handler, which then sets up audio playback.
 */
package com.nortetec.play;

import com.baidu.armvm.util.HandlerUtils;

class OnAVStreamChangedListener implements DataSource.OnAudioStreamChangedListener {
    final SWPlayerSoftImpl player;

    public OnAVStreamChangedListener(SWPlayerSoftImpl player) {
        this.player = player;
    }

    @Override
    public void onAudioStreamChanged(DataSource dataSource) {
        HandlerUtils.sendEmptyMessageDelayed(player.mEventHandler, SWPlayerSoftImpl.PLAYER_AUDIOSTREAM_CHANGED, 5L);
    }
}
