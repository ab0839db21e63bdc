/*
 * Declares an abstract class with no fields or methods.
 */
package com.vallenix.cloudphone;

public abstract class EmptyBaseOne {
}
