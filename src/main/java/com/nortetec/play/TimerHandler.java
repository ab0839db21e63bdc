/*
 * Runs on the given Looper and manages the two countdown timers stored on SWDataSource. Message 0
 * builds a foreground timer, a background timer, or both, from the configured timeouts. Message 1
 * carries a Boolean in obj; it restarts the timer for the current state and cancels the other one.
 * Message 0 must be handled before message 1, or there are no timers to start.
 */
package com.nortetec.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.armvm.log.SWLog;

class TimerHandler extends Handler {

    final SWDataSource dataSource;

    public TimerHandler(SWDataSource dataSource, Looper looper) {
        super(looper);
        this.dataSource = dataSource;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SWLog.d(14, "msg.what: " + msg.what + ", msg.obj： " + msg.obj + ", mForeGroundCountDownTimer: " + dataSource.mForeGroundCountDownTimer + ", mBackgroundCountDownTimer: " + dataSource.mBackgroundCountDownTimer);
        switch (msg.what) {
            case 0: {
                // each timer ticks every second
                if (dataSource.mForeGroundTimeOut > 0) {
                    dataSource.mForeGroundCountDownTimer = new MyCountDownTimer(dataSource,
                            DataSource.TYPE_FOREGROUND, dataSource.mForeGroundTimeOut, 1000L);
                }

                if (dataSource.mBackgroundTimeOut > 0) {
                    dataSource.mBackgroundCountDownTimer = new MyCountDownTimer(dataSource,
                            DataSource.TYPE_BACKGROUND, dataSource.mBackgroundTimeOut, 1000L);
                }
                break;
            }

            case 1: {
                Boolean isForeGround = (Boolean)msg.obj;
                try{
                    // True means foreground: the foreground timer restarts and the background
                    // timer is cancelled. False does the reverse. Unboxing happens inside the try,
                    // so a null obj is logged rather than thrown.
                    if (isForeGround) {
                        if (dataSource.mForeGroundCountDownTimer != null) {
                            // Cancelling before starting makes the countdown begin again from its
                            // full duration. For example, a 30000 ms foreground timer counts down
                            // from 30000 again each time the foreground message arrives.
                            dataSource.mForeGroundCountDownTimer.cancel();
                            dataSource.mForeGroundCountDownTimer.start();
                        }
                        if (dataSource.mBackgroundCountDownTimer != null) {
                            dataSource.mBackgroundCountDownTimer.cancel();
                        }
                    }
                    else {
                        if (dataSource.mForeGroundCountDownTimer != null) {
                            dataSource.mForeGroundCountDownTimer.cancel();

                        }
                        if (dataSource.mBackgroundCountDownTimer != null) {
                            dataSource.mBackgroundCountDownTimer.cancel();
                            dataSource.mBackgroundCountDownTimer.start();
                        }
                    }
                }catch (Exception e){
                    SWLog.ex("SWDataSourcer-j",e);
                }


                break;
            }
        }
    }

}
