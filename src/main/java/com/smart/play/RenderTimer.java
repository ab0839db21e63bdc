package com.smart.play;

import com.baidu.armvm.util.Utils;

/**
 * What the play classes share about the current stream: its size and rotation, the first frame and
 * the no-video timeout, and the input settings (mouse, scroll).
 */
public class RenderTimer {
    /**
     * These are statics shared by every session; volatile makes a write on one thread visible to
     * the others.
     */
    private static volatile int videoWidth;
    private static volatile int videoHeight;
    private static volatile int rotation;
    private static volatile boolean firstFrameReceived;
    /** ms; 0 skips the no-video check. */
    private static volatile long noVideoTimeout = 30000;
    private static final float SCROLL_STEP = 50;
    private static final float SCROLL_NUM = 3;

    /** A parameter set given without its start code gets one. */
    static byte[] convertParameterSet(byte[] parameterSet) {
        return Utils.addH264Heads(parameterSet);
    }

    static void setVideoWidth(int width) {
        videoWidth = width;
    }

    static void setVideoHeight(int height) {
        videoHeight = height;
    }

    /** Rotation as the cloud phone reports it (0-3). */
    static void setRotation(int value) {
        rotation = value;
    }

    /** 1 when the cloud phone's screen is turned to landscape, else 0. */
    static int getOrientation() {
        // Odd rotations are quarter turns, so 1 and 3 give landscape while 0 and 2 give portrait.
        // A negative value gives 0, because Java's % keeps the sign.
        return rotation % 2 == 1 ? 1 : 0;
    }

    /** A disconnect that carries an error code ends a reconnect as failed. */
    static boolean isReconnectFailure(int code) {
        return code != 0;
    }

    /** The client sends touches, not mouse moves. */
    static boolean isMouseMode() {
        return false;
    }

    static float getScrollStep() {
        return SCROLL_STEP;
    }

    static float getScrollNum() {
        return SCROLL_NUM;
    }

    /** No H.264 fallback exists in this engine: a stream the device cannot decode ends the session. */
    static boolean canRequestH264() {
        return false;
    }

    static void setFirstFrameReceived(boolean received) {
        firstFrameReceived = received;
    }

    public static void setNoVideoTimeout(int seconds) {
        // Converts seconds to milliseconds in long arithmetic: 30 gives 30000.
        noVideoTimeout = seconds * 1000L;
    }

    static long getNoVideoTimeout() {
        return noVideoTimeout;
    }

    static boolean isNoVideoCheckSkipped() {
        // Negative timeouts turn the check off as well as 0.
        return noVideoTimeout <= 0;
    }
}
