package com.smart.base;

/**
 * The SDK's own view of a session: decoder choices, errors, requests and milestones, beside what
 * the app's listener hears.
 */
public interface InternalListener {
    void onCodecSelected(String mime);

    void onDecodeMimeTypeChanged(String mime);

    void onDisconnectError(int code);

    void onError(int code);

    /** "requestH264" asks to continue the session with H.264. */
    void onRequest(String request);

    void onEvent(String event, String msg);
}
