package callback;

/**
 * Receives what a media capture produces: the encoder heads, the encoded frames and its log,
 * errors and messages.
 */
public interface EventCallback {
    void onAudioHead(int codec, int sampleRate, int channelCount);

    /**
     * sps and pps are the codec config data that go with the video head.
     */
    void onVideoHead(int codec, int width, int height, byte[] sps, byte[] pps);

    void onAVData(int avType, int frameType, byte[] data);

    void onLog(String msg);

    void onError(String msg);

    void onException(Exception exc, String msg);

    void onMessage(String msg);
}
