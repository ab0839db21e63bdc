/*
 * Switches which renderer SdkView shows, on the looper SdkView passes in, the main looper there.
 * TCP_RENDER_SET shows the TCP renderer and hides the WebRTC one, WEBRTC_RENDER_SET does the
 * reverse, and other codes are ignored.
 */
package com.smart.play.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class SdkHandler extends Handler {

    final SdkView view;

    public SdkHandler(SdkView sdkView, Looper looper) {
        super(looper);
        this.view = sdkView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SdkView.TCP_RENDER_SET: {
                // Nothing changes if the renderer to show is null, as after removeAll or detach;
                // the other renderer is hidden only when present.
                if (view.mTcpVideoRender != null) {
                    view.mTcpVideoRender.setVisibility(View.VISIBLE);
                    if (view.mWebRtcViewRender != null) {
                        view.mWebRtcViewRender.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case SdkView.WEBRTC_RENDER_SET: {
                if (view.mWebRtcViewRender != null) {
                    view.mWebRtcViewRender.setVisibility(View.VISIBLE);
                    if (view.mTcpVideoRender != null) {
                        view.mTcpVideoRender.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
