/*
 * Turns Android touch and mouse MotionEvents into remote input. Each event's pointer positions are
 * scaled from the GL view to video coordinates and stored in per-pointer buffers. The event is
 * then either sent straight to SWDataSource as game-controller mouse commands, or passed with
 * those buffers to the SWKeyEvent callback while the shared lock is held. Mouse buttons and the
 * wheel go through handleMouse, which remembers the previous button state to detect releases and
 * skips repeated identical actions. Touch events go through handlerTouchEvent, which in mouse mode
 * emulates left clicks and limits cursor-position updates through adjustMouseCursor. No other
 * method may be called after release.
 */
package com.nortetec.play;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.baidu.armvm.log.SWLog;

public class HandlerEvent {

    /**
     * Per-pointer buffers for at most MAX_TOUCH_POINT pointers, refilled by handlerMotionEvent on
     * each event. Index 0 is the primary pointer and is used for mouse positions. Entries beyond
     * the current pointer count keep their values from earlier events.
     */
    private final int[] mX = new int[MAX_TOUCH_POINT];
    private final int[] mY = new int[MAX_TOUCH_POINT];
    private final float[] mForce = new float[MAX_TOUCH_POINT];
    private SWDataSource swDataSource;
    private GLSurfaceView glSurfaceView;
    /**
     * Monitor shared with the owning display and held while the SWKeyEvent callback runs.
     */
    private byte[] lock;
    private SWKeyEvent keyEvent;
    private int eventAction;
    /**
     * When true, the next adjustMouseCursor call that passes its movement check sends a cursor
     * position. It is cleared after each send and set again once the time since mMouseHandlerTime
     * exceeds Util.getAdjustMouseCursorTime().
     */
    private boolean mIsMouseFirstMove = true;
    /**
     * True while a left click emulated from touch is held; adjustMouseCursor sends no cursor
     * position while it is set.
     */
    private volatile boolean mIsMouseLeftDown = false;
    /**
     * Sentinel meaning no coordinate has been recorded yet. A first move measured from it is
     * large; for example, x = 100 gives a gap of 10099.
     */
    private static final int MIN_LOCATION = -9999;
    private int mLastCoordinateX = MIN_LOCATION;
    private int mLastCoordinateY = MIN_LOCATION;
    /**
     * Start in ms of the current cursor-adjust window. It is 0 at start, so the first call
     * measures the whole current epoch time as the gap.
     */
    private long mMouseHandlerTime = 0L;
    /**
     * Elapsed ms since mMouseHandlerTime after which a cursor update may be sent even without
     * movement.
     */
    private static final long ADJUST_MOUSE_TIME = 22500L;

    private static final long SCROLL_SLEEP_TIME = 50;
    private static final float MIN_VSCROLL_VALUE = 0.0f;

    /**
     * Wheel magnitudes above this, after truncation to int, trigger the repeated wheel sends in
     * handleMouse.
     */
    private static final float MID_VSCROLL_VALUE = 2.0f;

    /**
     * Forces float division in the scaling and serves as the 1.0 in the portrait rotation.
     */
    private static final float FLOAT_MODULE = 1.0f;
    private static final int MAX_TOUCH_POINT = 8;
    private int mLastAdjustX = MIN_LOCATION;
    private int mLastAdjustY = MIN_LOCATION;
    /**
     * Button state of the previous handleMouse event, used to tell which button was released when
     * the current event has none.
     */
    private int mLastMouseAction = -1;
    /**
     * Last action sent by handleMouse, so an unchanged press or release is not sent again. Wheel
     * events store 2 here.
     */
    private int mLastAction = -1;

    public HandlerEvent(SWDataSource dataSource, byte[] lock, SWKeyEvent callback, GLSurfaceView surface) {
        this.swDataSource = dataSource;
        this.lock = lock;
        this.keyEvent = callback;
        this.glSurfaceView = surface;
    }

    /**
     * Sends an absolute cursor position (button code 24) for pointer 0 and returns true; otherwise
     * it returns false without sending. Sending needs the left button up, plus either a move of at
     * least Util.ADJUST_MOUSE_MIN from the last sent position or ADJUST_MOUSE_TIME ms since the
     * window start. Only the first qualifying call in each window sends, and a new window starts
     * once the elapsed time exceeds Util.getAdjustMouseCursorTime(). The buttons argument is only
     * logged.
     */
    private boolean adjustMouseCursor(int buttons, int[] x, int[] y) {
        boolean ret = false;
        long gap = System.currentTimeMillis() - mMouseHandlerTime;
        int gapx = Math.abs(x[0] - mLastAdjustX);
        int gapy = Math.abs(y[0] - mLastAdjustY);
        final int time1 = Util.ADJUST_MOUSE_MIN;
        SWLog.d(16, "adjustMouseCursor gap: " + gap + ", mIsMouseFirstMove: " + mIsMouseFirstMove
                + ", buttons: " + buttons
                + ", gapX: " + gapx
                + ", gapY: " + gapy
                + ", time1: " + time1
                + ", time2: " + Util.getAdjustMouseCursorTime()
                + ", mMouseHandlerTime: " + mMouseHandlerTime
                + ", mIsMouseLeftDown: " + mIsMouseLeftDown);
        if (!mIsMouseLeftDown
                && (gapx >= time1 || gapy >= time1 || gap >= ADJUST_MOUSE_TIME)) {

            // This is the only place the flag is set again, so without it only one position would
            // ever be sent.
            if (gap > Util.getAdjustMouseCursorTime()) {
                mIsMouseFirstMove = true;
                mMouseHandlerTime = System.currentTimeMillis();
            }
            if (mIsMouseFirstMove) {
                mLastAdjustX = x[0];
                mLastAdjustY = y[0];
                SWLog.d(16, "adjustMouseCursor send adjust x: " + x[0] + ", y: " + y[0]);
                swDataSource.sendInputGameController(0, 0,
                        24, 0, 0, x[0], y[0], 0, 0);
                mIsMouseFirstMove = false;
                return true;
            }
        }
        return ret;
    }

    // Maps the view coordinates of each pointer to video coordinates
    private void handlerMotionEvent(MotionEvent event, Point videoSize, boolean remote2Local) {
        int viewWidth = glSurfaceView.getWidth();
        int viewHeight = glSurfaceView.getHeight();
        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;
        // With this option set, a landscape size is swapped to portrait, so the rotated mapping
        // below is used unless remote2Local is true.
        if (Util.isIgnoreTouchResolution() && videoWidth > videoHeight) {
            videoWidth = videoSize.y;
            videoHeight = videoSize.x;
        }
        int pCount = Math.min(event.getPointerCount(), MAX_TOUCH_POINT);
        for (int i = 0; i < pCount && i < MAX_TOUCH_POINT; i++) {
            float currentX = event.getX(i);
            float currentY = event.getY(i);
            SWLog.d(16, "onTouchEvent, currentX:" + currentX + ", currentY:" + currentY);
            float scaleX = currentX / (viewWidth * FLOAT_MODULE);
            float scaleY = currentY / (viewHeight * FLOAT_MODULE);
            // Direct scaling. For example, with view 1080x1920, video 1280x720 and a touch at
            // (540, 480), the scales are 0.5 and 0.25, giving (640, 180).
            if (videoWidth > videoHeight || remote2Local) {
                mX[i] = (int) (videoWidth * scaleX);
                mY[i] = (int) (videoHeight * scaleY);
            } else {
                // portrait video: rotate the view coordinates
                mX[i] = (int) ((FLOAT_MODULE - scaleY) * videoWidth);
                // For example, with view 1080x1920, video 720x1280 and a touch at (540, 480),
                // scaleX is 0.5 and scaleY is 0.25. So X = 0.75 * 720 = 540 and Y = 1280 * 0.5 =
                // 640.
                mY[i] = (int) (videoHeight * scaleX);
            }
            // A negative Y, such as from a pointer above the view, becomes 0.
            if (mY[i] < 0) {
                mY[i] = 0;
            }
            SWLog.d(17, "onTouchEvent, mX:" + mX[i] + ", mY:" + mY[i]);
            mForce[i] = event.getPressure(i);
        }
    }

    // buttons: 19 left, 20 right, 21 wheel, 22 move, 23 middle, 24 cursor position
    public boolean handleMouse(MotionEvent event, Point videoSize, boolean remote2Local) {
        boolean send = false;
        int actions = -1;
        int buttons = 20;
        // The current button state picks a press: secondary or back gives right (20) and tertiary
        // gives middle (23), both with action 1. Primary is used only on a scroll event, which
        // becomes a wheel step; otherwise false is returned. On wheel steps, action 1 means a
        // negative vertical axis and 2 a positive one.
        switch (event.getButtonState()) {
            case MotionEvent.BUTTON_PRIMARY:
                SWLog.d(16, "left mouse button down");
                buttons = 19;
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    SWLog.d(16, "middle mouse move");
                    send = true;
                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < MIN_VSCROLL_VALUE) {
                        actions = 1;
                    } else {
                        actions = 2;
                    }
                    buttons = 21;
                } else {
                    return false;
                }
                break;
            case MotionEvent.BUTTON_SECONDARY:
                SWLog.d(16, "right mouse button down");
                buttons = 20;
                actions = 1;
                send = true;
                break;
            case MotionEvent.BUTTON_TERTIARY:
                SWLog.d(16, "middle mouse button down");
                buttons = 23;
                actions = 1;
                send = true;
                break;
            case MotionEvent.BUTTON_BACK:
                SWLog.d(16, "right mouse button down");
                buttons = 20;
                actions = 1;
                send = true;
                break;
            default:
                break;
        }

        // No recognised button is held, so the event is either a wheel step or a release detected
        // from the previous button state.
        if (!send) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                SWLog.d(16, "middle mouse move");
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < MIN_VSCROLL_VALUE) {
                    actions = 1;
                } else {
                    actions = 2;
                }
                // The axis value is truncated, so 2.9 counts as 2 and only magnitudes of 3 or more
                // reach the loop.
                float vscroll = Math.abs((int) Math.abs(event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
                buttons = 21;
                if (vscroll > MID_VSCROLL_VALUE) {
                    // Sends getAdjustMouseHover() - 1 extra wheel steps in the same direction
                    // (none if that value is 1 or less), sleeping SCROLL_SLEEP_TIME ms after each
                    // one. This blocks the calling thread, and the regular send below adds one
                    // more step.
                    for (int i = 1; i < Util.getAdjustMouseHover(); i ++) {
                        SWLog.d(16, "handleMouse send1 action：" + actions + ", buttons: " + buttons + ", vscroll: " + Util.getAdjustMouseHover());
                        swDataSource.sendInputGameController(0, actions, buttons, 0, 0, 0, 0, 0, 0);
                        Util.sleep(SCROLL_SLEEP_TIME);
                    }
                }
                send = true;
            } else {
                // A button present in the previous state and absent now counts as released. A
                // previous primary state returns false, matching the press side, where primary
                // without a scroll is not handled.
                switch (mLastMouseAction) {
                    case MotionEvent.BUTTON_PRIMARY:
                        SWLog.d(16, "left mouse button up");
                        return false;
                    case MotionEvent.BUTTON_SECONDARY:
                        SWLog.d(16, "right mouse button up");
                        send = true;
                        actions = 2;
                        buttons = 20;
                        break;
                    case MotionEvent.BUTTON_TERTIARY:
                        SWLog.d(16, "middle mouse button up");
                        send = true;
                        actions = 2;
                        buttons = 23;
                        break;
                    case MotionEvent.BUTTON_BACK:
                        SWLog.d(16, "right mouse button up");
                        send = true;
                        actions = 2;
                        buttons = 20;
                        break;
                    default:
                        break;
                }
            }
        }
        // Coordinates are mapped, and a cursor position may be sent, before the button or wheel
        // command goes out.
        if (send && swDataSource != null && actions >= 0 && buttons > 0) {
            handlerMotionEvent(event, videoSize, remote2Local);
            adjustMouseCursor(buttons, mX, mY);
            if (buttons == 19) {
                if (actions == 2) {
                    mIsMouseLeftDown = false;
                } else {
                    mIsMouseLeftDown = true;
                }
            }
            // Wheel steps are always sent; a press or release is sent only when it differs from
            // the last one. For example, a right button held over several events sends action 1
            // once, and its release then sends action 2.
            if (buttons == 21 || mLastAction != actions) {
                if (buttons != 19) {
                    SWLog.d(16, "handle aMouse sendction：" + actions + ", buttons: " + buttons);
                    swDataSource.sendInputGameController(0, actions, buttons, 0, 0, 0, 0, 0, 0);
                }
            }
            // Storing 2 after a wheel step makes a following press (action 1) count as a change.
            if (buttons == 21) {
                mLastAction = 2;
            } else {
                mLastAction = actions;
            }
        }
        // Saved for every event, sent or not, so the next event can detect a release.
        mLastMouseAction = event.getButtonState();

        return send;
    }

    /**
     * Maps the pointers, then in mouse mode turns ACTION_DOWN or ACTION_UP into a left click and
     * consumes moves that produce a cursor update. Everything else goes to the SWKeyEvent callback
     * with the mapped buffers. It returns true on every path.
     */
    public boolean handlerTouchEvent(MotionEvent event, Point videoSize, boolean remote2Local) {
        SWLog.d(16, "event.getToolType(0) " + event.getToolType(0) + "event.getAction()：" + event.getAction() + ", event: " + event.toString());
        // The masked action is what the callback receives, unless a mouse branch below overrides
        // it.
        eventAction = event.getAction() & MotionEvent.ACTION_MASK;
        int pCount = event.getPointerCount();
        if (pCount > MAX_TOUCH_POINT) {
            pCount = MAX_TOUCH_POINT;
        }
        handlerMotionEvent(event, videoSize, remote2Local);

        if (((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE || event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) && Util.isUseMouse())) {
            //使用户端兼容mouse事件
            int action;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsMouseLeftDown = true;
                action = 1;
                // The cursor position is sent before the left press so the click lands at the
                // touch point.
                swDataSource.sendInputGameController(0, 0, 24, 0, 0, mX[0], mY[0], 0, 0);
            } else {
                action = 2;
                mIsMouseLeftDown = false;
            }
            SWLog.d(16, "HandlerTouchEvent send action: " + action + "buttons: "
                    + 19 + ", x: " + mX[0] + ", y: " + mY[0]);
            swDataSource.sendInputGameController(0, action, 19, 0, 0, 0, 0, 0, 0);
            return true;
        } else if ((eventAction == MotionEvent.ACTION_HOVER_MOVE || (eventAction == MotionEvent.ACTION_MOVE &&
                (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE || event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER))) && Util.isUseMouse()) {
            //使用户端兼容mouse事件
            eventAction = MotionEvent.ACTION_HOVER_MOVE;
            SWLog.d(16, "mouse move1 x: " + mX[0] + ", y: " + mY[0] + ", mLastCoordinateX: " + mLastCoordinateX + ", mLastCoordinateY: " + mLastCoordinateY);
            // A move is consumed when it produced a cursor update or is the first one seen.
            // Otherwise it falls through and reaches the callback as ACTION_HOVER_MOVE.
            if (adjustMouseCursor(22, mX, mY) || mLastCoordinateX == MIN_LOCATION) {
                mLastCoordinateX = mX[0];
                mLastCoordinateY = mY[0];
                return true;
            }
        }

        // Holding the owner's lock keeps the callback from running alongside the owner's sections
        // on the same lock, such as attach or handler setup. mX, mY and mForce are passed without
        // copying here, and the next event overwrites them.
        synchronized (lock) {
            if (keyEvent != null) {
                keyEvent.onTouchEvent(eventAction, pCount, mX, mY, mForce, event);
            }
            return true;
        }
    }

    /**
     * Drops all references. Because lock becomes null, no method here may be called afterwards.
     */
    public void release() {
        swDataSource = null;
        glSurfaceView = null;
        lock = null;
        keyEvent = null;
    }
}
