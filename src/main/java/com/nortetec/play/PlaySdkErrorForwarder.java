/*
 * Lets one PlaySdkManager be registered both as a hard-decode error listener and as a WebRTC JNI
 * exception handler, relaying each callback unchanged to a static PlaySdkManager method with the
 * held manager as first argument.
 */
package com.nortetec.play;

import com.baidu.armvm.mciwebrtc.MciHandlerException;
import com.nortetec.base.SWPlayer;

/**
 * 将硬解错误和JNI异常转发给PlaySdkManager
 */
public final class PlaySdkErrorForwarder implements SWPlayer.OnHardDecodeErrorListener, MciHandlerException.WebrtcException {
    public final PlaySdkManager sdkManager;
    public PlaySdkErrorForwarder(PlaySdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }
    @Override
    public void jniCallJavaException(Exception e, String eventMessage) {
        PlaySdkManager.onJniException(sdkManager, e, eventMessage);
    }

    @Override
    public void onHardDecodeError(int errorCode, String errorMsg) {
        PlaySdkManager.onHardDecodeError(sdkManager, errorCode, errorMsg);
    }
}
