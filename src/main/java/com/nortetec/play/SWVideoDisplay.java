package com.nortetec.play;

import android.view.Surface;

/**
 * Display contract used by the players. attach returns false on failure, and getRef is the handle
 * passed to native code.
 */
public interface SWVideoDisplay {
    boolean attach(int i, int id);

    boolean detach(int id);

    long getRef();

    Surface getSurface();

    void init(int type, int id);

    boolean isVideoSizeChanged(int i, int i2);

    void pauseOrResume(boolean z);

    void release(boolean z);

    void resetVideoSize(int i, int i2);

    void setKeyEventHandler(SWKeyEvent sWKeyEvent);

    void setOnScreenRotationChangedListener(SWViewDisplay.OnScreenRotationChangedListener onScreenRotationChangedListener);

    void setOrientation(int i);

    void setup();
}
