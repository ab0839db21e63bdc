package com.baidu.armvm.av;

/**
 * Receives what camera and microphone capture produce and report.
 */
public interface IAVcallback {
    void log(String msg);

    void log(Exception e, String msg);

    /**
     * AVUtils answers every open request through onErr.
     */
    void onErr(String msg);

    void onRequestPermission(String permission);

    /**
     * avType 199/212 is front/back video, 211 audio; frameType as in PlaySdkManager's AUDIO_ENCODEC_*.
     */
    void sendAVData(int avType, int frameType, byte[] data);
}
