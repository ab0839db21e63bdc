package com.baidu.armvm.videodecoder;

/**
 * Thread helpers of the decoders.
 */
public class MCIThreadUtils {

    /**
     * Remembers the first thread that checks and fails on any other, until detached.
     */
    public static class ThreadChecker {
        /**
         * Bound to the constructing thread. After detachThread, the next thread to check becomes
         * the owner.
         */
        private Thread thread = Thread.currentThread();

        public void checkIsOnValidThread() {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void detachThread() {
            thread = null;
        }
    }

    /**
     * Joins thread for at most timeoutMs, going on through interrupts; true if it ended.
     */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        boolean interrupted = false;
        long left = timeoutMs;
        // Joins again for the time left after each interrupt. A timeout of 0 or less skips the
        // join, so it never waits forever.
        while (left > 0) {
            try {
                thread.join(left);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = end - System.currentTimeMillis();
            }
        }
        if (interrupted) {
            // Restores the interrupt flag so the caller still sees the interrupt.
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
