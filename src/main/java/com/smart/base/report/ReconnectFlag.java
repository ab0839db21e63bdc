package com.smart.base.report;

/**
 * Marks that the stream is reconnecting, so the reports of the session tell a reconnect apart.
 */
public class ReconnectFlag {
    /**
     * volatile, so a change made on one thread is seen by others.
     */
    private static volatile boolean reconnecting;

    public static void setReconnecting(boolean reconnecting) {
        ReconnectFlag.reconnecting = reconnecting;
    }
}
