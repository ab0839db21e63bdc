/*
 * Contract between the player and a display. attach and detach bind one player id, init and setup
 * prepare the display, and the other calls deliver video size, key handling, listeners, pause
 * state and release.
 */
package com.smart.play;

import android.view.Surface;

import com.smart.videorender.TcpVideoRender;

public interface YSVideoDisplay {
    public boolean attach(int display_type, int id);

    public boolean detach(int id);

    public void init(int display_type, int id);

    public void setup();

    public void release(boolean clear);

    public void setOrientation(int orientation);

    public void resetVideoSize(int width, int height);

    public void setKeyEventHandler(DataSource dataSource);
    /**
     * The view the frames are drawn into.
     */
    public void setSurfaceView(TcpVideoRender surfaceView);

    /**
     * Returns whether the size differs from the stored one; callers rely on it to update the size.
     */
    public boolean isVideoSizeChanged(int width, int height);

    public Surface getSurface();

    public void setOnScreenRotationChangedListener(OnScreenRotationChangedListener onScreenRotationChangedListener);

    public void pauseOrResume(boolean isResume);

    public long getRef();
}
