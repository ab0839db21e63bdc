/*
 * Defines hooks for SDK events such as the init result, connection and disconnection, cloud
 * notices, media capture, control, sensor and message events. Every method has an empty body, so a
 * subclass overrides only the events it handles.
 */
package com.nortetec.coresdk;

import java.util.List;

/**
 * It is abstract, so it is used only through a subclass, even though no method has to be
 * overridden.
 */
public abstract class CoreSdkCallback {

    /**
     * 初始化结果回调
     * @param code
     * @param message
     */
    public void onInit(int code, String message) {}

    /**
     * 连接成功回调
     */
    public void onConnected() {}

    /**
     * 断连回调
     * @param code
     */
    public void onDisconnected(int code) {}
    /**
     * Forwards only the code to onDisconnected(int) and drops appendMessage, so a subclass that
     * overrides just the one-argument form still gets disconnects reported through this overload.
     */
    public void onDisconnected(int code, String appendMessage) {onDisconnected(code);}

    public void onBackupServer(String backupServerAddr){}

    public void onCloudAppEvent(int event, int rstIdx) {}

    public void onCloudNotify(int msgType, String jsonMsg) {}

    public void onPlayInfo(String jsonData) {}

    public void onGameVideo(String path, String fileName, int time) {}

    public void onGameScreenshots(String path, byte[] picBytes) {}

    public void onNavBarState(int code) {}

    public void onCopyToRemoteRes(int code) {}

    public void onControlAuthChangeNotify(int code) {}

    public void onControlQueryAuthReq(int code) {}

    public void onControlTime(int time) {}

    public void onControlUserCount(int userCount) {}

    public void onControlVideo(int width, int height) {}

    public void onDecodeVideoType(int decodeState) {}

    public void onKeyboardType(int type) {}

    public void onRemoteKeyboardActive(boolean active) {}

    public void onSensorInput(int type, int sensorCode, String jsonData) {}

    public void onStreamingProtocol(int protocol) {}
    public void onReconnecting(int count) {}
    public void onRequestPermission(String data) {}

    public void onTelphoneCall(String jsonData) {}
    public void onScreenSharing(boolean preemptive, boolean isEnable) {}
    public void onScreenRotation(int degrees) {}
    public void onOutputBright(float brightness) {}
    public void onOutputClipper(String text) {}
    public void onVideoSizeChanged(int width, int height){}
    public void onRenderedFirstFrame(int width, int height){}
    public void onSupportMsgEncryptTypes(List encryptTypes) {}
    public void onTransparentMsgFail(int transType,String transUrl,String transData) {}
    public void onTransparentMsg(int transType,String transUrl,String transData) {}
}
