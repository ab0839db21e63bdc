package com.baidu.armvm.videodecoder;

/**
 * Result of a decoder call.
 */
public enum VideoDecodeStatus {
    /**
     * TcpVideoDecoder returns ERROR when decoder init throws.
     */
    OK, PAUSE, ERROR, TIMEOUT, ERR_SURFACE_NULL, FALLBACK_SOFTWARE
}
