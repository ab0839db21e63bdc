/*
 * A renderer base with no-op defaults, where createSurfaceTexture returns null, so subclasses
 * override only the callbacks they support.
 */
package com.nortetec.play;

import android.graphics.SurfaceTexture;

public abstract class RendererBase {
    protected int mId = 0;

    public SurfaceTexture createSurfaceTexture() {
        return null;
    }

    public void onDrawFrame() {

    }

    public void onSurfaceChanged(int width, int height) {

    }

    public void release() {

    }

    public void requestRender(int videoWidth, int videoHeight, byte[] y, byte[] u, byte[] v) {

    }
}
