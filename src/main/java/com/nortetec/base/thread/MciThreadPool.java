/*
 * Runs short background jobs on one shared cached pool, which creates threads on demand and reuses
 * idle ones. All threads are named "MciThreadPool" and are daemons, so they do not keep the
 * process alive.
 */
package com.nortetec.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads for short jobs.
 */
public class MciThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MciThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
