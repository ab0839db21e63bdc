package com.smart.play;

import com.smart.log.YSLog;

/**
 * Stand-in for the SDK's audio output. The engine decodes and plays the sound itself and gives
 * Java only the stream's format (DataSource.getAudioFormat), so this keeps whether the sound plays
 * and logs each change.
 */
class AudioHandler {
    private static final String TAG = "AudioHandler";
    private int id;
    private DataSource dataSource;
    /**
     * Starts as playing, so the first pause is logged and a resume before any pause logs nothing.
     */
    private boolean playing = true;

    void setId(int id) {
        this.id = id;
    }

    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        YSLog.i(TAG, "id:" + id + ", audio stream ready");
    }

    void pause() {
        setPlaying(false);
    }

    void resume() {
        setPlaying(true);
    }

    void release() {
        dataSource = null;
        YSLog.i(TAG, "id:" + id + ", audio released");
    }

    private void setPlaying(boolean playing) {
        // Only a real change is stored and logged, so repeated pause or resume calls stay silent.
        if (this.playing != playing) {
            this.playing = playing;
            YSLog.i(TAG, "id:" + id + ", audio " + (playing ? "playing" : "paused"));
        }
    }
}
