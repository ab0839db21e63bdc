/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, where exceptions of the library's callbacks are reported.
 */
package com.baidu.armvm.mciwebrtc;

public class MciHandlerException {
    public static WebrtcException sWebrtcException;

    /** Receives an exception thrown in a callback from the library. */
    public interface WebrtcException {
        void jniCallJavaException(Exception e, String where);
    }
}
