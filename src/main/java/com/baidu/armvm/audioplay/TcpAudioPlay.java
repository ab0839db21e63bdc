/*
 * Plays PCM through one AudioTrack that createAudioTrack makes; start begins playback,
 * writePcmData feeds it and release frees it. While no track exists, writes and release do nothing
 * and getState reports STATE_UNINITIALIZED.
 */
package com.baidu.armvm.audioplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

/**
 * Plays the decoded 16-bit PCM of the TCP stream on an AudioTrack.
 */
public class TcpAudioPlay {
    private AudioTrack audioTrack;

    public void createAudioTrack(int sampleRate, int channelCount) {
        // Any channel count other than 1 is treated as stereo.
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is the platform minimum raised to at least 4096 bytes, and the same floor
        // covers the negative error code getMinBufferSize returns for unsupported parameters.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096), AudioTrack.MODE_STREAM);
    }

    public int getState() {
        return audioTrack != null ? audioTrack.getState() : AudioTrack.STATE_UNINITIALIZED;
    }

    public void start() {
        audioTrack.play();
    }

    public void writePcmData(ByteBuffer buffer) {
        if (audioTrack != null) {
            // Blocking write that returns once the remaining bytes are queued, so the calling
            // thread is paced by playback.
            audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_BLOCKING);
        }
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            // Nulled so a second release does nothing and getState falls back to uninitialized.
            audioTrack = null;
        }
    }
}
