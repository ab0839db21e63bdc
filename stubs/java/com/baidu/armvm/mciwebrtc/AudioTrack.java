/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a received audio track.
 */
package com.baidu.armvm.mciwebrtc;

public class AudioTrack {
    public boolean setEnabled(boolean enabled) {
        // The flag is ignored and true returned here, while WebRTC enables or disables the track.
        return true;
    }
}
