/*
 * Quits the looper of the source's timeout handler, if one is still set when run executes; that
 * looper is the source's handler thread looper.
 */
package com.smart.play;

class TimeOutLooperQuitter implements Runnable {
    final YSDataSource source;

    public TimeOutLooperQuitter(YSDataSource ysDs) {
        source = ysDs;
    }

    @Override
    public void run() {
        if (source.mTimeOutHandler != null) {
            source.mTimeOutHandler.getLooper().quit();
        }
    }
}
