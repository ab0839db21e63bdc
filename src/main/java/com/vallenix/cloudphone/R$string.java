package com.vallenix.cloudphone;

/**
 * Generated string IDs, one app name per launcher variant.
 */
public final class R$string {
  public static int app_name_ace = 2131623965;

  public static int app_name_ggphone = 2131623966;

  public static int app_name_liteblack = 2131623967;

  private R$string() {
  }
}
