/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the constraints of an SDP answer.
 */
package com.baidu.armvm.mciwebrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();

    /** One constraint. */
    public static class KeyValuePair {
        /**
         * Key and value are dropped here, while WebRTC keeps them.
         */
        public KeyValuePair(String key, String value) {
        }
    }
}
