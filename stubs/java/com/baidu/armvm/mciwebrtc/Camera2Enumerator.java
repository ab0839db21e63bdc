/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the cameras of the camera2 API; this build has no capture, so none.
 */
package com.baidu.armvm.mciwebrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        // This is always false here, while WebRTC checks the device's camera2 support.
        return false;
    }
}
