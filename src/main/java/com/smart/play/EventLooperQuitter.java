/*
 * Quits the looper of the source's event handler, if one is still set when run executes;
 * YSDataSource.stop starts it on a new thread.
 */
package com.smart.play;

class EventLooperQuitter implements Runnable {
    final YSDataSource source;

    public EventLooperQuitter(YSDataSource ysDs) {
        source = ysDs;
    }

    @Override
    public void run() {
        if (source.mEventHandler != null) {
            source.mEventHandler.getLooper().quit();
        }
    }
}
