/*
 * Microphone capture defaults: bit rate 64000, 44100 Hz mono, data not saved.
 */
package com.baidu.armvm.av.audio;

/**
 * Parameters of microphone capture.
 */
public class AudioParamsBean {
    public int bitRate = 64000;
    public int sampleRate = 44100;
    public int channelCount = 1;
    public boolean isSaveAudioData;
}
