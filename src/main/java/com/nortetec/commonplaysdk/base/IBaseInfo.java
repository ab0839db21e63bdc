package com.nortetec.commonplaysdk.base;

/**
 * Marks the SDK's entry class.
 */
public interface IBaseInfo {
}
