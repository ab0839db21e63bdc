package com.smart.sdk.base;

/**
 * Marks the SDK's entry points.
 */
public interface IBaseInfo {
}
