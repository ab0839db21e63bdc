package com.smart.base;

/**
 * Names the stream an event belongs to; a phone session has one stream, passed as null.
 */
public class StreamInfo {
}
