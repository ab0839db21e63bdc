/*
 * Kinds of event a log upload reports; the constant's name is sent as text.
 */
package com.smart.base.log;

/**
 * 采集类型
 *
 */
public enum  CollectType {
    /**
     * sdk错误
     */
    SDK_ERROR,
    /**
     * 重连
     */
    RECONNECT,

    API_ERROR
}
