package com.nortetec.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs manager actions on the given looper, keyed by message code, such as 28 for reconnect, which
 * errCodeNotify sends delayed.
 */
class PlaySdkManagerHandler extends Handler {
    final PlaySdkManager manager;

    public PlaySdkManagerHandler(PlaySdkManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 28:
                manager.reConnect();
                break;
            case 27:
                manager.testNetState();
                break;
            case 25:
                manager.internalStop();
                break;
            case 26:
                manager.internalRelease();
                break;
            case 21:
                manager.hard2softStart();
                break;
            case 20:
                // A missing or non-Boolean obj defaults to a pause.
                Object obj = msg.obj;
                boolean pause = true;
                if (obj instanceof Boolean) {
                    pause = (Boolean) obj;
                }
                manager.hard2softStop(pause);
                break;
            default:
                break;
        }
    }
}
