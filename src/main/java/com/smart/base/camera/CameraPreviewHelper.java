package com.smart.base.camera;

import android.view.TextureView;

import java.lang.ref.WeakReference;

/**
 * Holds the view the camera capture previews into, weakly so the view can go with its screen.
 */
public class CameraPreviewHelper {
    /**
     * Starts empty, so get() returns null until attach; a collected view also reads as null.
     */
    private static WeakReference<TextureView> preview = new WeakReference<>(null);

    public static void attach(TextureView view) {
        preview = new WeakReference<>(view);
    }
}
