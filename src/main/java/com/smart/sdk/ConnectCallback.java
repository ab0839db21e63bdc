package com.smart.sdk;

/**
 * Result of a connect post: code 0 with the reply body, the HTTP status with the error body, or a
 * negative code with the failure when no reply came.
 */
interface ConnectCallback {
    /**
     * Called on the request's own thread, not on the main thread.
     */
    void onConnectResult(int code, String msg);
}
