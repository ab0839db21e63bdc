/*
 * Splits a session's callbacks into two layers: raw hooks the play classes call, each forwarding
 * to an SDK-level hook, and SDK-level hooks that do nothing until overridden. A subclass that
 * overrides a raw hook without calling super cuts off its SDK-level one. Several raw arguments are
 * dropped along the way. A few hooks (onAppEvent, onCaptureMessage, onGameScreenshot) end where
 * they are, with no forward.
 */
package com.smart.base;

import android.view.MotionEvent;

/**
 * Events of a play session. The play classes raise the raw events (onConnected, onDisconnected,
 * onCopyOut, ...); by default each forwards to its SDK-level event (onConnectSuccess,
 * onDisconnectDetail, onOutCopy, ...), which does nothing here, so a subclass overrides only the
 * SDK level.
 */
public abstract class DataSourceListener {

    public void onConnected() {
        onConnectSuccess();
    }

    public void onDisconnected(boolean localStop, int code, String msg) {
        onDisconnectDetail(localStop, code, msg);
    }

    /**
     * The state is dropped; the SDK level hears only the attempt number.
     */
    public void onReconnecting(int reconnectNum, int state) {
        onReconnect(reconnectNum);
    }

    public void onCopyOut(String text) {
        onOutCopy(text);
    }

    public void onRotationChanged(int rotation) {
        onPhoneRotation(rotation);
    }

    public void onResolutionChanged(int width, int height) {
        // Goes to the three-argument overload with a null StreamInfo, the value a phone session's
        // single stream uses.
        onResolutionChanged(null, width, height);
    }

    public void onVideoSizeChanged(int width, int height) {
        onChangeResolution(width, height);
    }

    public void onSensorState(int type, int state) {
        onSensorChanged(type, state);
    }

    public void onTransparentMsgReq(int type, String msg, String data) {
        onTransMessage(type, msg, data);
    }

    public void onTransparentMsgRes(int result, String id, String data) {
        onTransMsgResult(result, id, data);
    }

    public void onStatusChanged(boolean localStop, int code) {
        onSessionEnd(localStop, code);
    }

    /** type 1 is the background timeout, 2 the foreground one. */
    public void onNoOpsTimeout(int type, long timeoutMs) {
        // Reaches the same onSessionEnd as onStatusChanged, with localStop false and the timeout
        // type as the code, so a background timeout arrives as code 1; timeoutMs is not passed on.
        onSessionEnd(false, type);
    }

    public void onTouchEventSent(int result, int count, int[] x, int[] y, float[] force, int[] ids, MotionEvent event) {
        // Reads the masked action from the event, so event must not be null, and result is not
        // passed on; a second finger's down arrives as ACTION_POINTER_DOWN without its pointer
        // index.
        onTouch(event.getActionMasked(), count, x, y, force, ids, event);
    }

    public void onAppEvent(int type, int value) {
    }

    public void onCaptureMessage(String msg) {
    }

    public void onGameScreenshot(String name, byte[] image) {
    }

    public void onConnectSuccess() {
    }

    public void onDisconnectDetail(boolean localStop, int code, String msg) {
    }

    public void onSessionEnd(boolean localStop, int code) {
    }

    public void onReconnect(int type) {
    }

    public void onError(int code) {
    }

    public void onStreamError(StreamInfo info, int code, String msg) {
    }

    public void onCloseCode(int closeCode, long streamId) {
    }

    public void onFirstFrame(StreamInfo info, int width, int height) {
    }

    public void onResolutionChanged(StreamInfo info, int width, int height) {
    }

    public void onChangeResolution(int width, int height) {
    }

    public void onPhoneRotation(int rotation) {
    }

    public void onPhoneRotationChanged(StreamInfo info, int rotation) {
    }

    public void onDelayTime(int delay) {
    }

    public void onInfo(String info) {
    }

    public void onOutCopy(String text) {
    }

    public void onSensorChanged(int type, int state) {
    }

    public void onPermissionRequest(String permission) {
    }

    public void onTransMessage(int type, String msg, String data) {
    }

    public void onTransMsgResult(int result, String id, String data) {
    }

    public void onCloudNotify(int type, String msg) {
    }

    public void onTouch(int action, int count, int[] x, int[] y, float[] force, int[] ids, MotionEvent event) {
    }
}
