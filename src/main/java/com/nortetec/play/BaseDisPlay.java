/*
 * Contract for a video display. It is attached and detached by id, takes a key handler,
 * orientation and a rotation listener, pauses or resumes, tracks video size changes, and exposes a
 * Surface and a TcpVideoRender target.
 */
package com.nortetec.play;

import android.view.Surface;

import com.baidu.armvm.videorender.TcpVideoRender;

public interface BaseDisPlay {

    boolean attach(int type, int id);

    boolean detach(int id);

    void init(int type, int id);

    void setKeyEventHandler(SWKeyEvent keyEventHandler);

    void setOrientation(int orientation);

    void setOnScreenRotationChangedListener(SWViewDisplay.OnScreenRotationChangedListener listener);

    long getRef();

    void pauseOrResume(boolean resume);

    void release(boolean clean);

    void resetVideoSize(int videoWidth, int videoHeight);

    boolean isVideoSizeChanged(int videoWidth, int videoHeight);

    void setSurfaceView(TcpVideoRender surfaceView);

    Surface getSurface();

}
