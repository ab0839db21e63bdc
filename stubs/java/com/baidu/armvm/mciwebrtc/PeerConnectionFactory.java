/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the factory of peer connections and its
 * one-time initialization.
 */
package com.baidu.armvm.mciwebrtc;

import android.content.Context;

public class PeerConnectionFactory {
    private static volatile boolean sInitialized;

    public static void initialize(InitializationOptions options) {
        sInitialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        // Gives null before initialize, where WebRTC throws IllegalStateException already when the
        // factory is built without initialize.
        return sInitialized ? new PeerConnection(observer) : null;
    }

    public void dispose() {
    }

    /** The settings of initialize. */
    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        /** Builds the settings. */
        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    /** The factory's options. */
    public static class Options {
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
        public int networkIgnoreMask;
    }

    /** Builds a factory. */
    public static class Builder {
        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            return this;
        }

        public Builder setAudioEncoderFactoryFactory(BuiltinAudioEncoderFactoryFactory factory) {
            return this;
        }

        public Builder setAudioDecoderFactoryFactory(BuiltinAudioDecoderFactoryFactory factory) {
            return this;
        }

        public Builder setOptions(Options options) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }
}
