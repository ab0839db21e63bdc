package com.nortetec.base.util;

import android.Manifest;
import android.content.Context;

/**
 * Permission checks of the capture path; each returns the PackageManager result, 0 when granted.
 */
public class PermissionUtils {
    public static int checkCameraPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA);
    }

    public static int checkAudioPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
    }
}
