/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the decode time counters of the native decoder.
 */
package com.baidu.armvm.mciwebrtc;

public class VideoDecoderWrapper {
    public static int sDecodeNum;
    public static int sDecodeTimeMs;
}
