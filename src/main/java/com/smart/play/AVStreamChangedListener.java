/*
 * Turns an audio-stream change reported by a data source into a PLAYER_AUDIOSTREAM_CHANGED message
 * for the player's event handler, delayed 5 ms.
 */
package com.smart.play;

import com.baidu.armvm.util.HandlerUtils;

class AVStreamChangedListener implements AudioStreamListener {
    final YSPlayerSoftImpl player;
    public AVStreamChangedListener(YSPlayerSoftImpl player) {
        this.player = player;
    }
	@Override
	public void onAudioStreamChanged(DataSource dataSource) {
        HandlerUtils.sendEmptyMessageDelayed(player.mEventHandler, YSPlayerSoftImpl.PLAYER_AUDIOSTREAM_CHANGED, 5L);
	}
}
