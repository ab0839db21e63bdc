package com.nortetec.commonplaysdk;

/**
 * Receives the result of BgsSdk.preLoad: 0 when the SDK is ready, else an error code.
 */
public interface PreLoadListener {
    void onLoad(int error, String info);
}
