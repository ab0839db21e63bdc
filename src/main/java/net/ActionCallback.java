/*
 * A callback with no arguments, for code that needs only a signal.
 */
package net;

public interface ActionCallback {
    void run();
}
