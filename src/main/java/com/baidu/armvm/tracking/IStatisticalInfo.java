package com.baidu.armvm.tracking;

/**
 * Marks a part of the session statistics, reported through its toString.
 */
public interface IStatisticalInfo {
}
