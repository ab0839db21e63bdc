package com.nortetec.base;

/**
 * Receives the result of loading the native libraries: 0 on success, else an error code.
 */
public interface PlayInitListener {
    void initCallBack(int code, String msg);
}
