/*
 * Routes each of the three message kinds to one of the data source's parse methods, using the
 * looper from the HandlerThread that SWDataSourceWebrtc creates. obj carries the raw text posted
 * by sendWebRtcCallbackEvent, and any other kind is ignored.
 */
package com.nortetec.play.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs stats parsing for one data source on its own looper thread.
 */
class WebrtcEventHandler extends Handler {
    private  SWDataSourceWebrtc mSWDataSourceWebrtc;

    public WebrtcEventHandler(SWDataSourceWebrtc dataSourceWebrtc, Looper looper) {
        super(looper);
        mSWDataSourceWebrtc = dataSourceWebrtc;
    }

    @Override
    public void handleMessage(Message message) {
        // obj must be non-null, since toString is called on it for every handled kind.
        switch (message.what) {
            case SWDataSourceWebrtc.HANDLE_RTC_STATS:
                if (mSWDataSourceWebrtc != null) {
                    mSWDataSourceWebrtc.handlerWebrtcStatus(message.obj.toString());
                }
                break;
            case SWDataSourceWebrtc.HANDLE_VIDEO_RECEIVE_INFO:
                if (mSWDataSourceWebrtc != null) {
                    mSWDataSourceWebrtc.handlerVideoReceiveStream(message.obj.toString());
                }
                break;
            case SWDataSourceWebrtc.HANDLE_CRWI_INFO:
                if (mSWDataSourceWebrtc != null) {
                    mSWDataSourceWebrtc.handlerCRWI(message.obj.toString());
                }
                break;
            default:
                break;
        }
    }
}
