package com.baidu.armvm.log;

/**
 * Marks a class whose logs carry a module number.
 */
public interface ILogTypes {
}
