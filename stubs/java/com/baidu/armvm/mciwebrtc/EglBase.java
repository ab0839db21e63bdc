/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the EGL context the renderers share.
 */
package com.baidu.armvm.mciwebrtc;

public interface EglBase {
    int[] CONFIG_PLAIN = {};

    static EglBase create() {
        // No EGL context is created here, unlike WebRTC's EglBase.create.
        EglBase.Context context = new EglBase.Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();

    /** An EGL context. */
    interface Context {
    }
}
