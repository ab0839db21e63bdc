/*
 * Receives a single string result from an asynchronous call.
 */
package net;

public interface StringCallback {
    void onStringResult(String result);
}
