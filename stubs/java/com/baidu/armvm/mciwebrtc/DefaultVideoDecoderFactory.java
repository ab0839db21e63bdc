/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the video decoders.
 */
package com.baidu.armvm.mciwebrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context context, VideoDecoder.ClientCallback clientCallback) {
    }
}
