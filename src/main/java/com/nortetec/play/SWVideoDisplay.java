/*
 * Contract a video display meets for the players: attach and detach under a player id, expose a
 * native reference and a Surface, track video size, pause and resume, forward key events and
 * screen rotations, and release.
 */
package com.nortetec.play;

import android.view.Surface;

public interface SWVideoDisplay {
    boolean attach(int type, int id);

    boolean detach(int id);

    long getRef();

    Surface getSurface();

    void init(int type, int id);

    boolean isVideoSizeChanged(int width, int height);

    void pauseOrResume(boolean resume);

    void release(boolean releaseAll);

    void resetVideoSize(int width, int height);

    void setKeyEventHandler(SWKeyEvent keyEventHandler);

    void setOnScreenRotationChangedListener(SWViewDisplay.OnScreenRotationChangedListener listener);

    void setOrientation(int orientation);

    void setup();
}
