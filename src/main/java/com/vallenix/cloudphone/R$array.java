package com.vallenix.cloudphone;

/**
 * Generated array resource IDs for this package.
 */
public final class R$array {
  public static int rotate = 2130903041;

  private R$array() {
  }
}
