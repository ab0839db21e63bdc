package com.nortetec.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Turns the activity with the cloud phone's screen: 1 is landscape, else portrait. Forced
 * landscape wins; in game rotation the sensor picks between the two sides.
 */
public class ScreenHelper {
    private static boolean sForceLandScape;
    private static boolean sGameRotate;

    public static void setForceLandScape(boolean forceLandScape) {
        sForceLandScape = forceLandScape;
    }

    public static void setGameRotate(boolean gameRotate) {
        sGameRotate = gameRotate;
    }

    public static void setScreenOrientation(Context context, int orientation) {
        // Only an Activity can request an orientation. Other contexts are ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        int requested;
        // Forced landscape overrides the orientation passed in. Any value but 1 means portrait.
        if (sForceLandScape || orientation == 1) {
            // Game rotation lets the sensor flip between the two sides instead of fixing one.
            requested = sGameRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requested = sGameRotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        ((Activity) context).setRequestedOrientation(requested);
    }
}
