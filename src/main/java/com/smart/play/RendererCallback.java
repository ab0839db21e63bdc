/*
 * Adapts renderer callbacks to YSViewDisplay. Lock and unlock go to the display's native renderer
 * lock, frame collection goes to its data source, and touches go to its TouchEventHandler along
 * with the current video size.
 */
package com.smart.play;

import android.view.MotionEvent;

import com.smart.videorender.VideoRenderCallback;

class RendererCallback implements VideoRenderCallback {
    final YSViewDisplay display;
    public RendererCallback(YSViewDisplay ysViewDisplay) {
        display = ysViewDisplay;
    }

    @Override
    public void onRendererUnlock() {
        display.unlockRenderer();
    }

    @Override
    public void onCollectRenderer() {
        if (display.ysDataSource != null) {
            display.ysDataSource.collectVideoRenderer();
        }
    }

    @Override
    public int onRendererLock() {
        return display.lockRenderer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, boolean portrait) {
        // A touch is consumed only when a data source with common states and a touch handler both
        // exist; otherwise false is returned.
        if ((display.ysDataSource != null) && (display.ysDataSource.commonStates != null)) {
            if (display.mHandlerEvent != null) {
                return display.mHandlerEvent.onTouchEvent(event, display.videoSize, portrait);
            }
        }
        return false;
    }
}
