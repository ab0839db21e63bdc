/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, an SDP offer or answer.
 */
package com.baidu.armvm.mciwebrtc;

public class SessionDescription {
    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    /** The kind of description. */
    public enum Type {
        OFFER, PRANSWER, ANSWER
    }
}
