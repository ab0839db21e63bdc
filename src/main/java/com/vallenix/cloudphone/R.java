package com.vallenix.cloudphone;

public final class R {
  private R() {
  }
}
