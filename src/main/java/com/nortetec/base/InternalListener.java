package com.nortetec.base;

/**
 * What the player and the data source tell the play manager about the session.
 */
public interface InternalListener {
    /**
     * Returns false when the manager reconnects by itself, so the error is not reported.
     */
    boolean errCodeNotify(int errCode);

    void noSupportVideoStream(String url);

    void onFirstFrameRendered(String videoStream, String audioStream, boolean isReplay);

    void protocolModeChangeNotify(String url, String fromMode);

    void videoDecodeTypeNotify(String mime);
}
