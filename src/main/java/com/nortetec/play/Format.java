package com.nortetec.play;

import java.util.List;

/**
 * The format of one track of the stream: mime type, audio rate and channels or video size, and
 * the codec config data.
 */
public class Format {
    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;
    public final int width;
    public final int height;
    public final List initializationData;

    public Format(String sampleMimeType, int channelCount, int sampleRate, int width, int height, List initializationData) {
        this.sampleMimeType = sampleMimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;
        this.initializationData = initializationData;
    }
}
