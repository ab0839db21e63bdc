package com.nortetec.base;

/**
 * TCP ping of the native library: count connects to host:port, one result line each.
 */
public class SWTcping {
    /**
     * This is native, so calling it before the library is loaded throws UnsatisfiedLinkError.
     */
    public static native String nativeTcping(String host, int port, int count);
}
