package com.smart.base.media;

import android.util.Log;

import callback.EventCallback;

/**
 * Stand-in for the SDK's camera and microphone capture (av type 199/212 camera, 211 microphone):
 * this build has no capture engine, so no capture starts and the caller reports the state to its
 * observer instead.
 */
public class MediaCapture {
    /** Returns whether a capture started. */
    public static boolean start(int avType, int state, String params, Object captureConfig, EventCallback callback) {
        Log.i("MediaCapture", "no capture for av type " + avType + ", state " + state + ": " + params);
        // Always false, whatever the arguments. No capture starts, so callers take the path that
        // reports the state themselves.
        return false;
    }
}
