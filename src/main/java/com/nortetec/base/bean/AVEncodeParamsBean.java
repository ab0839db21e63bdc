package com.nortetec.base.bean;

/**
 * Encoder settings of camera and microphone capture, set by the app.
 */
public class AVEncodeParamsBean {
    /**
     * The defaults equal those of AudioParamsBean and Camera2ParamsBean.
     */
    public int audioBitrate = 64000;
    public int sampleRate = 44100;
    public int channelCount = 1;
    public boolean isSaveAudioData;
    public int width = 640;
    public int height = 480;
    public int videoBitrate = 2048;
    public int fps = 30;
    public int iFrameInterval = 1;
    public long repeatPreviousFrameAfter;
    public boolean isSaveVideoData;
}
