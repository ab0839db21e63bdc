/*
 * Turns engine events from the SWDataSourceListener base into CoreSdkCallback calls on the owning
 * CoreSdk. Most methods fetch the callback through sdk.getCallback and skip the call when it is
 * null. They catch and log any exception, so a failing host callback does not propagate back into
 * the engine. A few also update sdk state first: disconnects and the first rendered frame call
 * removeNetTest, navigation bar and remote keyboard events store their value, and edit-mode events
 * show or hide the local keyboard. Some events are renamed or remapped, such as remote copy to
 * onOutputClipper and timeouts to onDisconnected.
 */
package com.nortetec.coresdk;

import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayer;
import com.nortetec.play.PlaySdkManager;

import java.util.List;

class SdkDataSourceListener extends SWDataSourceListener {

    /**
     * Owning instance. Its callback can be null or change between events, so every method fetches
     * it again.
     */
    final CoreSdk sdk;

    public SdkDataSourceListener(CoreSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onCloudAppEvent(int event, int param) {
        // If stop clears the callback between the null check and the call, the resulting
        // NullPointerException is caught here like any other callback exception; the same holds
        // for each forwarding method.
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onCloudAppEvent(event, param);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onCloudNotify(int event, String message) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onCloudNotify(event, message);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onConnected() {
        if(!sdk.isRemoteKeyboardActive()) {
            sdk.setRemoteKeyboardActive(false);
        }
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onConnected();
                // A connected event also sends the backup line info from getSupportLineInfo, right
                // after onConnected.
                sdk.getCallback().onBackupServer(sdk.getSupportLineInfo());
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onControlAuthChangeNotify(int authState) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onControlAuthChangeNotify(authState);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onControlQueryAuthReq(int authResult) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onControlQueryAuthReq(authResult);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onControlTime(int time) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onControlTime(time);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onControlUserCount(int userCount) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onControlUserCount(userCount);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onControlVideo(int volumeLevel, int control) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onControlVideo(volumeLevel, control);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onCopyFromRemote(String content) {
        try {
            if (sdk.getCallback() != null) {
                // Remote clipboard content is delivered to the host under the name
                // onOutputClipper.
                sdk.getCallback().onOutputClipper(content);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onCopyToRemoteRes(int result) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onCopyToRemoteRes(result);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onDecodeVideoType(int decodeVideoType) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onDecodeVideoType(decodeVideoType);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onDisconnected(int disconnectCode) {
        // removeNetTest runs before and outside the try, so it happens even when no callback is
        // set.
        sdk.removeNetTest();
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onDisconnected(disconnectCode);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onGameScreenshots(String gameName, byte[] gameImage) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onGameScreenshots(gameName, gameImage);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onGameVideo(String gameName, String recordName, int recordTime) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onGameVideo(gameName, recordName, recordTime);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onKeyboardType(int type) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onKeyboardType(type);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onNavBarState(int state) {
        try {
            // The state is stored in sdk before forwarding, so it is kept even when no callback is
            // set.
            sdk.applyNavBarState(state);
            if (sdk.getCallback() != null) {
                sdk.getCallback().onNavBarState(state);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onOutputBright(float brightness) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onOutputBright(brightness);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onPlayError(SWPlayer player, int errorCode, String msg) {
        // A play error is reported as a plain disconnect with errorCode, so it also runs
        // removeNetTest; player and msg are not forwarded.
        onDisconnected(errorCode);
    }

    @Override
    public void onPlayInfo(String info) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onPlayInfo(info);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onReconnecting(int tryCount) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onReconnecting(tryCount);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onRemoteEditModeActive(int active) {
        BLog.d("local_keyboard", "onRemoteEditModeActive state:" + active);
        // Local input is shown only when the remote keyboard is marked inactive and active equals
        // the one value tested here. Every other case, including any event while the remote
        // keyboard is active, hides the local keyboard.
        if (!sdk.getRemoteKeyboardState() && active == 0x7FFF) {
            try {
                if (sdk.getMCISdkView() != null) {
                    // The view is changed from a Runnable posted to it with zero delay rather than
                    // directly here; LocalInputRunnable repeats the null check when it runs.
                    Runnable run = new LocalInputRunnable(this);
                    sdk.getMCISdkView().postDelayed(run, 0);
                }
            } catch (Exception e) {
                SWLog.ex("onRemoteEditModeActive", e);
            }
        } else {
            sdk.requestHideLocalKeyboard();
        }
    }

    @Override
    public void onRemoteKeyboardActive(int active) {
        BLog.d("local_keyboard", "onRemoteKeyboardActive active:" + active);
        // Only 0 and 1 change the stored state; any other value leaves it as it is, and the
        // callback still gets the current stored state as a boolean. For example, a 2 arriving
        // after a 1 reports true.
        if (active == 0) {
            sdk.applyRemoteKeyboardActive(false);
        } else if (active == 1) {
            sdk.applyRemoteKeyboardActive(true);
        }
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onRemoteKeyboardActive(sdk.getRemoteKeyboardState());
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onRenderedFirstFrame(SWPlayer player, int width, int height) {
        // The first rendered frame also calls removeNetTest, before the callback and even when
        // none is set.
        sdk.removeNetTest();
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onRenderedFirstFrame(width, height);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onRequestPermission(String requestInfos) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onRequestPermission(requestInfos);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onScreenRotation(int rotation) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onScreenRotation(rotation);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onScreenSharing(boolean muteAudio, boolean muteVideo) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onScreenSharing(muteAudio, muteVideo);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onSensorInput(int key, int value, String info) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onSensorInput(key, value, info);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onStreamingProtocol(int protocol) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onStreamingProtocol(protocol);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onSupportMsgEncryptTypes(List msgEncryptTypeList) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onSupportMsgEncryptTypes(msgEncryptTypeList);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onTelphoneCall(String phoneNumber) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onTelphoneCall(phoneNumber);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onTimeOut(int timeoutType, long timeoutMs) {
        try {
            if (sdk.getCallback() != null) {
                // timeoutMs is not forwarded, and without a callback the timeout is dropped.
                int errorCode = PlaySdkManager.FOREGROUND_TIMEOUT;
                // The timeout is reported as a disconnect: BACKGROUND_TIMEOUT for the background
                // timer, otherwise FOREGROUND_TIMEOUT.
                if (timeoutType == PlaySdkManager.TYPE_BACKGROUND) {
                    errorCode = PlaySdkManager.BACKGROUND_TIMEOUT;
                }
                sdk.getCallback().onDisconnected(errorCode);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onTransparentMsg(int id, String type, String msg) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onTransparentMsg(id, type, msg);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onTransparentMsgFail(int id, String type, String msg) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onTransparentMsgFail(id, type, msg);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onVideoSizeChanged(width, height);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    /**
     * This SWPlayer overload, like the onVideoSizeChanged one below, behaves like its plain
     * counterpart and ignores the player.
     */
    @Override
    public void onScreenRotation(SWPlayer player, int rotation) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onScreenRotation(rotation);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onVideoSizeChanged(SWPlayer player, int width, int height) {
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onVideoSizeChanged(width, height);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onDisconnected(boolean webRtc, int code) {
        sdk.removeNetTest();
        try {
            // Forwards only when the event's webRtc flag matches PlaySdkManager.isUseWebRtc().
            // With WebRTC in use, an event with webRtc false is dropped; without it, an event with
            // webRtc true is dropped. removeNetTest runs in both cases.
            if (sdk.getCallback() != null
                    && (PlaySdkManager.isUseWebRtc() && webRtc || !PlaySdkManager.isUseWebRtc() && !webRtc)) {
                sdk.getCallback().onDisconnected(code);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

    @Override
    public void onDisconnected(boolean webRtc, int code, String msg) {
        // Unlike the two-argument form, this one forwards whatever the webRtc flag is, passes msg
        // through, and does not call removeNetTest.
        try {
            if (sdk.getCallback() != null) {
                sdk.getCallback().onDisconnected(code, msg);
            }
        } catch (Exception e) {
            SWLog.ex("CoreSdk", e);
        }
    }

}
