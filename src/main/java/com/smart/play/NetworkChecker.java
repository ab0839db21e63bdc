package com.smart.play;

import com.smart.log.YSLog;

import state.CommonStates;

/**
 * Follows the stream's connection for the session at an address, and names the error a disconnect
 * ends it with. It runs no check of its own, so checkState stays 0 and the error is the one the
 * stream gave.
 */
class NetworkChecker {
    private static final String TAG = "NetworkChecker";
    /**
     * Set once by the constructor; getNetworkState returns this same object.
     */
    private final CommonStates.NetworkState networkState;
    private String address;
    private String sessionId;
    private String userId;
    private String token;
    private int appId;
    private int errorCode;

    NetworkChecker(CommonStates.NetworkState networkState) {
        this.networkState = networkState;
    }

    void setAddress(String address) {
        this.address = address;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setToken(String token) {
        this.token = token;
    }

    void setAppId(int appId) {
        this.appId = appId;
    }

    CommonStates.NetworkState getNetworkState() {
        return networkState;
    }

    void onReconnecting(int attempt, int state) {
        YSLog.i(TAG, describe() + " reconnecting, attempt " + attempt + ", state " + state);
    }

    void onConnected() {
        // A connect clears the code, so after a reconnect getErrorCode returns 0 until the next
        // disconnect.
        errorCode = 0;
        YSLog.i(TAG, describe() + " connected");
    }

    void onDisconnected(int code) {
        // Only the latest disconnect's code is kept; an earlier code is overwritten.
        errorCode = code;
        YSLog.i(TAG, describe() + " disconnected: " + code);
    }

    int getErrorCode() {
        return errorCode;
    }

    void release() {
        YSLog.i(TAG, describe() + " released");
    }

    private String describe() {
        // Fields that were never set print as null, and appId prints as 0.
        return "session " + sessionId + " of user " + userId + " (app " + appId + ") at " + address;
    }
}
