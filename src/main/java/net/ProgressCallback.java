/*
 * Reports a transfer's progress as bytes done out of total bytes.
 */
package net;

public interface ProgressCallback {
    void onProgress(long current, long total);
}
