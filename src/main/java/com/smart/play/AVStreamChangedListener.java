package com.smart.play;

import com.baidu.armvm.util.HandlerUtils;

class AVStreamChangedListener implements AudioStreamListener {
    final YSPlayerSoftImpl player;
    public AVStreamChangedListener(YSPlayerSoftImpl player) {
        this.player = player;
    }
	@Override
	public void onAudioStreamChanged(DataSource dataSource) {
        // 10: PLAYER_AUDIOSTREAM_CHANGED
        HandlerUtils.sendEmptyMessageDelayed(player.mEventHandler, 10, 5L);
	}
}
