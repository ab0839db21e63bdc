/*
 * SdkView posts this to copy a renderer's measured size into its screen width and height fields,
 * then recompute the video layout. It reads the TCP renderer first and falls back to the WebRTC
 * renderer only when either stored dimension is below 1, for example 0 before layout.
 */
package com.smart.play.api;

class ScreenSizeRunnable implements Runnable {

    final SdkView view;

    public ScreenSizeRunnable(SdkView sdkView) {
        this.view = sdkView;
    }

    @Override
    public void run() {
        // Any exception is only printed, so setViewPortrait still runs with whatever sizes were
        // stored.
        try {
            // 判断 mTcpVideoRender 是否为非空
            if (view.mTcpVideoRender != null) {
                // 获取 mTcpVideoRender 的测量宽度和高度，并将其赋值给屏幕宽度和高度
                view.mScreenWidth = view.mTcpVideoRender.getMeasuredWidth();
                view.mScreenHeight = view.mTcpVideoRender.getMeasuredHeight();
            }

            // 判断屏幕宽度和高度是否小于 1
            if (view.mScreenWidth < 1 || view.mScreenHeight < 1) {
                // 判断 mWebRtcViewRender 是否为非空
                if (view.mWebRtcViewRender != null) {
                    // 获取 mWebRtcViewRender 的测量宽度和高度，并将其赋值给屏幕宽度和高度
                    view.mScreenWidth = view.mWebRtcViewRender.getMeasuredWidth();
                    view.mScreenHeight = view.mWebRtcViewRender.getMeasuredHeight();
                }
            }
        } catch (Exception e) {
            // 打印异常堆栈信息
            e.printStackTrace();
        }

        // 按新的屏幕尺寸调整渲染器大小
        view.setViewPortrait();
    }
}
