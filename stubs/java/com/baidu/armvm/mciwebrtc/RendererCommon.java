/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, the renderer's shared types.
 */
package com.baidu.armvm.mciwebrtc;

public class RendererCommon {
    /** How a frame fills the view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /** Receives the renderer's events. */
    public interface RendererEvents {
    }

    /** Draws frames. */
    public interface GlDrawer {
    }
}
