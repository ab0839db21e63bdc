package com.baidu.armvm.audiodecode;

import java.nio.ByteBuffer;

/**
 * Receives each decoded PCM buffer.
 */
public interface IAudioDecodeCallBack {
    /**
     * TcpAudioPlay.writePcmData plays the bytes from the buffer's position to its limit.
     */
    void onOutBuffer(ByteBuffer buffer);
}
