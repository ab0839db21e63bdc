/*
 * Receives player and data-source events for one BgsSdk and forwards most of them, through
 * BgsSdk's static bridges, to its BgsSdkCallback. The callback is read again on each event, so
 * events that arrive after stopSession has cleared it are dropped. Disconnect and first-frame
 * events first remove the net test under the SDK's lock. Timeouts and play errors are turned into
 * disconnects, and remote keyboard events update the SDK's keyboard flag and show or hide the
 * local keyboard.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayer;
import com.nortetec.play.PlaySdkManager;

import java.util.List;

class DataSourceEventForwarder extends SWDataSourceListener {

    /**
     * The SDK whose callback, lock, play manager and view are read on each event.
     */
    final BgsSdk sdk;

    public DataSourceEventForwarder(BgsSdk bgsSdk) {
        sdk= bgsSdk;
    }

    @Override
    public void onCloudAppEvent(int event, int extra) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onCloudAppEvent(event, extra);
        }
    }

    @Override
    public void onCloudNotify(int level, String content) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onCloudNotify(level, content);
        }
    }

    /**
     * onBackupServer follows onConnectSuccess only while a play manager still exists. The play
     * manager is read here without the lock.
     */
    @Override
    public void onConnected() {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onConnectSuccess();
            if (BgsSdk.getPlayManager(sdk) != null) {
                BgsSdk.getCallback(sdk).onBackupServer(BgsSdk.getPlayManager(sdk).getSupportLineInfo());
            }
        }
    }

    @Override
    public void onControlVideo(int state, int rotation) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onControlVideo(state, rotation);
        }
    }

    @Override
    public void onCopyFromRemote(String content) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onOutputClipper(content);
        }
    }

    @Override
    public void onDecodeVideoType(int decodeType) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onDecodeVideoType(decodeType);
        }
    }

    @Override
    public void onDisconnected(int errorCode) {
        // The net test is removed under the SDK's lock before the callback hears of the
        // disconnect.
        synchronized (BgsSdk.getLock(sdk)) {
            if (BgsSdk.getPlayManager(sdk) != null) {
                BgsSdk.getPlayManager(sdk).removeNetTest();
            }
        }

        if (BgsSdk.getCallback(sdk) != null) {
            // PARSE_CONNECT_INFO_FAILED is reported as a connect failure instead of a disconnect.
            if (errorCode == PlaySdkManager.PARSE_CONNECT_INFO_FAILED) {
                BgsSdk.getCallback(sdk).onConnectFail(errorCode, "device info parse fail");
            } else {
                BgsSdk.getCallback(sdk).onDisconnected(errorCode);
            }
        }
    }

    @Override
    public void onGameScreenshots(String path, byte[] data) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onGameScreenshots(path, data);
        }
    }

    @Override
    public void onGameVideo(String path, String vPath, int sourceType) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onGameVideo(path, vPath, sourceType);
        }
    }

    @Override
    public void onKeyboardType(int type) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onKeyboardType(type);
        }
    }

    @Override
    public void onNavBarState(int state) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onNavBarState(state);
        }
    }

    @Override
    public void onOutputBright(float current) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onOutputBright(current);
        }
    }

    /**
     * Delegates to onDisconnected(int), so the net test is removed too, and a
     * PARSE_CONNECT_INFO_FAILED code reaches the callback as a connect failure. errorMsg is not
     * passed on.
     */
    @Override
    public void onPlayError(SWPlayer player, int what, String errorMsg) {
        // Play errors are reported as a disconnect with the same error code.
        onDisconnected(what);
    }

    @Override
    public void onPlayInfo(String extra) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onPlayInfo(extra);
        }
    }

    @Override
    public void onReconnecting(int attempts) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onReconnecting(attempts);
        }
    }

    @Override
    public void onRemoteEditModeActive(int active) {
        BLog.d("local_keyboard", "onRemoteEditModeActive state:" + active);
        // The local keyboard is shown only when the remote keyboard flag is false and active
        // equals 32767. Any other combination, for example a true flag, hides it.
        BgsSdk.requestLocalKeyboard(sdk,!BgsSdk.isKeyboardActive(sdk) && active == 32767);
    }

    @Override
    public void onRemoteKeyboardActive(int active) {
        BLog.d("local_keyboard", "onRemoteKeyboardActive active:" + active);
        // Only 0 and 1 change the flag; other values leave it as it was. In every case the
        // callback receives the current flag, and exceptions it throws are logged.
        if (active == 0) {
            BgsSdk.setRemoteKeyboardFlag(sdk,false);
        } else if (active == 1) {
            BgsSdk.setRemoteKeyboardFlag(sdk,true);
        }

        try {
            if (BgsSdk.getCallback(sdk)!= null) {
                BgsSdk.getCallback(sdk).onRemoteKeyboardActive(BgsSdk.isKeyboardActive(sdk));
            }
        } catch (Exception e) {
            SWLog.ex("BgsSdk", e);
        }
    }

    @Override
    public void onRenderedFirstFrame(SWPlayer player,int width, int height) {
        // The flag is set first so that a stopSession that runs after this counts the session as
        // having rendered.
        BgsSdk.setFirstFrameRendered(sdk,true);
        synchronized (BgsSdk.getLock(sdk)) {
            if (BgsSdk.getPlayManager(sdk) != null) {
                BgsSdk.getPlayManager(sdk).removeNetTest();
            }
        }
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onRenderedFirstFrame(width, height);
        }
    }

    @Override
    public void onRequestPermission(String permission) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onRequestPermission(permission);
        }
    }

    @Override
    public void onScreenRotation(int rotation) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onScreenRotation(rotation);
        }
    }

    @Override
    public void onSensorInput(int sensorType, int type, String extra) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onSensorInput(sensorType, type, extra);
        }
    }

    @Override
    public void onStreamingProtocol(int protocolType) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onStreamingProtocol(protocolType);
        }
    }

    @Override
    public void onSupportMsgEncryptTypes(List support) {
        // Exceptions thrown by the callback are logged and not passed up to the caller.
        try {
            if (BgsSdk.getCallback(sdk) != null) {
                BgsSdk.getCallback(sdk).onSupportMsgEncryptTypes(support);
            }
        } catch (Exception e) {
            SWLog.ex("BgsSdk", e);
        }
    }

    @Override
    public void onTelphoneCall(String call) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onTelphoneCall(call);
        }
    }

    @Override
    public void onTimeOut(int timeoutType, long timeout) {
        // The timeout length is not passed on. Only the mapped code reaches the callback.
        if (BgsSdk.getCallback(sdk) != null) {
            // The background timer maps to BACKGROUND_TIMEOUT; every other type maps to
            // FOREGROUND_TIMEOUT. Both are delivered as disconnects.
            int errorCode = timeoutType == PlaySdkManager.TYPE_BACKGROUND ? PlaySdkManager.BACKGROUND_TIMEOUT : PlaySdkManager.FOREGROUND_TIMEOUT;
            BgsSdk.getCallback(sdk).onDisconnected(errorCode);
        }
    }

    @Override
    public void onTransparentMsg(int type, String key, String json) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onTransparentMsg(type, key, json);
        }
    }

    @Override
    public void onTransparentMsgFail(int type, String key, String reason) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onTransparentMsgFail(type, key, reason);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onVideoSizeChanged(width, height);
        }
    }

    /**
     * Same as the overload without a player; the player argument is ignored.
     */
    @Override
    public void onScreenRotation(SWPlayer player, int rotation) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onScreenRotation(rotation);
        }
    }

    /**
     * Same as the overload without a player; the player argument is ignored.
     */
    @Override
    public void onVideoSizeChanged(SWPlayer player, int width, int height) {
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onDisconnected(boolean isRtc, int errorCode) {
        synchronized (BgsSdk.getLock(sdk)) {
            if (BgsSdk.getPlayManager(sdk) != null) {
                BgsSdk.getPlayManager(sdk).removeNetTest();
            }
        }
        // The code is delivered only when isRtc matches whether WebRTC is in use. For example,
        // with WebRTC in use, a call with false is dropped after the net test is removed.
        if ((BgsSdk.getCallback(sdk) != null) && (PlaySdkManager.isUseWebRtc() && isRtc || (!PlaySdkManager.isUseWebRtc() && !isRtc))) {
            BgsSdk.getCallback(sdk).onDisconnected(errorCode);
        }
    }

    @Override
    public void onDisconnected(boolean isRtc,int errorCode, String errorMessage) {
        synchronized (BgsSdk.getLock(sdk)) {
            if (BgsSdk.getPlayManager(sdk) != null) {
                BgsSdk.getPlayManager(sdk).removeNetTest();
            }
        }
        // Unlike the two-argument form, this delivers whatever isRtc is. errorMessage is not
        // passed on.
        if (BgsSdk.getCallback(sdk) != null) {
            BgsSdk.getCallback(sdk).onDisconnected(errorCode);
        }
    }
}
