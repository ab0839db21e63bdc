/*
 * Immutable carrier of one touch event: the action code, the pointer count and the per-pointer x,
 * y and force arrays. The constructor and getters keep the caller's arrays without copying them,
 * so a later change to an array shows through the bean.
 */
package com.nortetec.base.bean;

/**
 * One touch event in stream coordinates, queued for the native side.
 */
public class TouchBean {
    private final int eventAction;
    private final int pointerCount;
    private final int[] x;
    private final int[] y;
    private final float[] force;

    public TouchBean(int eventAction, int pointerCount, int[] x, int[] y, float[] force) {
        this.eventAction = eventAction;
        this.pointerCount = pointerCount;
        this.x = x;
        this.y = y;
        this.force = force;
    }

    public int getEventAction() {
        return eventAction;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public int[] getX() {
        return x;
    }

    public int[] getY() {
        return y;
    }

    public float[] getForce() {
        return force;
    }
}
