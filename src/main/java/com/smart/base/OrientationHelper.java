package com.smart.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Turns the activity to follow the stream: orientation 1 is landscape, any other value portrait.
 */
public class OrientationHelper {
    /**
     * volatile, since it is written from any calling thread.
     */
    private static volatile boolean landscape;

    /** Runs on the main thread; a context that is no activity is left as it is. */
    public static void setOrientation(Context context, int orientation) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // The flag changes at once, before the posted call turns the activity.
        landscape = orientation == 1;
        // The turn is posted to the main looper, so it always happens later, even when called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(() -> activity.setRequestedOrientation(orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }

    /** Records that the stream is landscape, as its frames show. */
    public static void setLandscape(boolean landscape) {
        OrientationHelper.landscape = landscape;
    }
}
