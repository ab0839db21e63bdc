/*
 * Runs on the main looper and turns MAIN_HANDLER_CREATE_WEBRTC_CLIENT messages into
 * onCreateWebrtcClient calls with arg1; every other message goes only to the base Handler.
 */
package com.smart.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    final YSDataSource source;

    public MainHandler(YSDataSource ysDs, Looper looper) {
        super(looper);
        source = ysDs;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == YSDataSource.MAIN_HANDLER_CREATE_WEBRTC_CLIENT) {
            source.onCreateWebrtcClient(message.arg1);
        }
    }
}
