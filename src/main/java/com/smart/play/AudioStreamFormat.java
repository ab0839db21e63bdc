package com.smart.play;

import java.util.ArrayList;

/**
 * Format of the audio stream: channels, sample rate and AAC profile beside its mime type and
 * AudioSpecificConfig.
 */
public class AudioStreamFormat extends StreamFormat {
    public final int channelCount;
    public final int sampleRate;
    public final int profile;

    /**
     * Private, so instances come only through create.
     */
    private AudioStreamFormat(String mime, int channelCount, int sampleRate, int profile, ArrayList csd) {
        super(mime, csd);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.profile = profile;
    }

    /**
     * The declared return type is StreamFormat, so the audio fields need a cast to
     * AudioStreamFormat.
     */
    public static StreamFormat create(String mime, int channelCount, int sampleRate, int profile, ArrayList csd) {
        return new AudioStreamFormat(mime, channelCount, sampleRate, profile, csd);
    }
}
