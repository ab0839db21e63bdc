/*
 * Each recognised what value triggers one manager call on the looper's thread, and any other value
 * is ignored. Only HANDLER_RCONNECT_STOP reads msg.obj.
 */
package com.nortetec.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs manager actions on the given looper, keyed by message code, such as HANDLER_SDK_RECONNECT,
 * which errCodeNotify sends delayed.
 */
class PlaySdkManagerHandler extends Handler {
    /**
     * Target of every dispatched call; the handler holds no other state.
     */
    final PlaySdkManager manager;

    public PlaySdkManagerHandler(PlaySdkManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case PlaySdkManager.HANDLER_SDK_RECONNECT:
                manager.reConnect();
                break;
            case PlaySdkManager.HANDLER_TEST_NET_STATE:
                manager.testNetState();
                break;
            case PlaySdkManager.HANDLER_SDK_STOP:
                manager.internalStop();
                break;
            case PlaySdkManager.HANDLER_SDK_RELEASE:
                manager.internalRelease();
                break;
            case PlaySdkManager.HANDLER_RCONNECT_START:
                manager.hard2softStart();
                break;
            case PlaySdkManager.HANDLER_RCONNECT_STOP:
                // A missing or non-Boolean obj defaults to a restart.
                Object obj = msg.obj;
                boolean restart = true;
                if (obj instanceof Boolean) {
                    restart = (Boolean) obj;
                }
                manager.hard2softStop(restart);
                break;
            default:
                break;
        }
    }
}
