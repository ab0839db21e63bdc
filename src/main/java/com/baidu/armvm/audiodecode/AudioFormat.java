/*
 * Holds the parameters AAudioDecode.createMediaFormat reads to build the decoder's MediaFormat:
 * MIME type, sample rate, channel count, the ADTS flag, the AAC profile and the codec-specific
 * data buffers.
 */
package com.baidu.armvm.audiodecode;

import android.media.MediaCodecInfo;

import java.util.List;

/**
 * 音频数据格式参数集合
 */
public class AudioFormat {
    private String mimeType; // Mime类型
    private int channelCount; // 声道个数
    private int sampleRate; // 采样率
    /**
     * 1 tells the decoder that input frames carry ADTS headers; an int is used because
     * MediaFormat.KEY_IS_ADTS is an integer key.
     */
    private int isAdts = 1;//是否是ADTS Streaming format
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    // 编码器特定数据
    private List csds;

    /**
     * The ADTS flag and AAC profile keep their defaults unless set before createMediaFormat reads
     * them; csds is a raw list of byte arrays whose positions become csd-0, csd-1 and so on.
     */
    public AudioFormat(String mimeType, int channelCount, int sampleRate, List csds) {
        this.mimeType = mimeType;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.csds = csds;
    }

    public int getAacProfile() {
        return aacProfile;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public List getCsds() {
        return csds;
    }

    public int getIsAdts() {
        return isAdts;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setAacProfile(int aacProfile) {
        this.aacProfile = aacProfile;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setCsds(List csds) {
        this.csds = csds;
    }

    public void setIsAdts(int isAdts) {
        this.isAdts = isAdts;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
