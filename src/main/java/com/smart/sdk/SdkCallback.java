package com.smart.sdk;

import android.view.MotionEvent;

/**
 * What the SDK tells its user about a session. Every method does nothing here, so a user overrides
 * only what it needs. Callbacks come on the SDK's threads, not always the main thread.
 */
public abstract class SdkCallback {

    /**
     * Like every callback here, this may arrive off the main thread, so UI work must be posted to
     * it.
     */
    public void onInitSuccess() {
    }

    public void onInitFail(int code, String msg) {
    }

    public void onConnectSuccess() {
    }

    /**
     * After a non-zero connect reply, onAccessKeyExp comes first with the same code and message.
     */
    public void onConnectFail(int code, String msg) {
    }

    /** Any non-zero code of the connect reply, given before onConnectFail. */
    public void onAccessKeyExp(int code, String msg) {
    }

    public void onDisconnect(int code) {
    }

    public void onStop() {
    }

    public void onFirstFrame(int width, int height) {
    }

    /** JSON of the stream's state, with "netDelay" and "lastDelayTime" added. */
    public void onInfo(String json) {
    }

    /** Text copied on the cloud phone. */
    public void onOutCopy(String text) {
    }

    public void onDelayTime(int delay) {
    }

    public void onPhoneRotation(int rotation) {
    }

    public void onReconnect(int type) {
    }

    public void onChangeResolution(int width, int height) {
    }

    public void onRequestPermission(String permission) {
    }

    public void onSensor(int type, int value) {
    }

    public void onTransMsg(String extra, String msg) {
    }

    public void onSendTransMsgRes(String extra) {
    }

    public void onCloudNotify(int type, String msg) {
    }

    /**
     * Does nothing here; a user overrides it only when it needs the touches.
     */
    public void onTouch(int action, int index, int[] x, int[] y, float[] force, int id0, int id1, MotionEvent event, long timestamp) {
    }
}
