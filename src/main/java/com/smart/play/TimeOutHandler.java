/*
 * Handles the two no-ops messages on the data source's handler thread, reading and writing the
 * timer fields and timeouts kept on YSDataSource. setNoOpsTimeOut posts CREATE_NO_OPS_TIMEOUT and
 * resetTime posts RESET_NO_OPS_TIMEOUT. A reset that arrives before the create finds null timers
 * and does nothing. When a timer finishes, NoOpsCountDownTimer stops the source.
 */
package com.smart.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.log.YSLog;

/**
 * Runs the no-ops timers on the data source's handler thread. CREATE_NO_OPS_TIMEOUT creates the
 * timers and RESET_NO_OPS_TIMEOUT restarts one timer and cancels the other.
 */
class TimeOutHandler extends Handler {
    final YSDataSource source;

    public TimeOutHandler(YSDataSource ysDs, Looper looper) {
        super(looper);
        source = ysDs;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        YSLog.d(14, "msg.what: " + message.what + ", msg.obj： " + message.obj + ", mForeGroundCountDownTimer: " + source.mForeGroundCountDownTimer + ", mBackgroundCountDownTimer: " + source.mBackgroundCountDownTimer);
        int what = message.what;
        if (what != YSDataSource.CREATE_NO_OPS_TIMEOUT) {
            if (what == YSDataSource.RESET_NO_OPS_TIMEOUT) {
                // obj carries resetTime's isResume flag. true restarts the foreground timer from
                // its full duration and cancels the background one; false does the reverse.
                // Cancelling before start makes start begin a fresh countdown.
                if (((Boolean) message.obj).booleanValue()) {
                    if (source.mForeGroundCountDownTimer != null) {
                        source.mForeGroundCountDownTimer.cancel();
                        source.mForeGroundCountDownTimer.start();
                    }
                    if (source.mBackgroundCountDownTimer != null) {
                        source.mBackgroundCountDownTimer.cancel();
                    }
                } else {
                    if (source.mForeGroundCountDownTimer != null) {
                        source.mForeGroundCountDownTimer.cancel();
                    }
                    if (source.mBackgroundCountDownTimer != null) {
                        source.mBackgroundCountDownTimer.cancel();
                        source.mBackgroundCountDownTimer.start();
                    }
                }
            }
        } else {
            // Only a timeout above 0 gets a timer. For example, foreground 30000 and background 0
            // create only the foreground timer, which ticks every COUNT_DOWN_INTERVAL (1000 ms).
            // Creating a timer does not start it.
            if (source.mForeGroundTimeOut > 0) {
                source.mForeGroundCountDownTimer = new NoOpsCountDownTimer(source, DataSource.TYPE_FOREGROUND, source.mForeGroundTimeOut, YSDataSource.COUNT_DOWN_INTERVAL);
            }
            if (source.mBackgroundTimeOut > 0) {
                source.mBackgroundCountDownTimer = new NoOpsCountDownTimer(source, DataSource.TYPE_BACKGROUND, source.mBackgroundTimeOut, YSDataSource.COUNT_DOWN_INTERVAL);
            }
        }
    }
}
