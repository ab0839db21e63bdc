/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the video encoders.
 */
package com.baidu.armvm.mciwebrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context context, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
