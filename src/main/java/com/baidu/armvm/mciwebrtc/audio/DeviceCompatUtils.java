/*
 * Thin static wrappers: one forwards to Activity.checkSelfPermission for the camera permission and
 * returns the PackageManager grant code, the other forwards to
 * StaticLayout.Builder.setTextDirection.
 */
package com.baidu.armvm.mciwebrtc.audio;

import android.Manifest;
import android.app.Activity;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public abstract class DeviceCompatUtils {
    public static int checkCameraPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.CAMERA);
    }

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDir) {
        builder.setTextDirection(textDir);
    }
}
