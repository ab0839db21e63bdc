package com.smart.base.log;

/**
 * 上传类型，用来区分错误码上传和统计数据上传
 */
public enum  MetricType {
    /**
     * 上传错误码
     */
    ERROR_INFO,
    /**
     * 上传统计信息
     */
    STAT_INFO
}
