package com.vallenix.cloudphone;

/**
 * Generated launcher icon IDs, with one set of variants for each of the three app name entries in
 * the string resources.
 */
public final class R$mipmap {
  public static int ace_launcher = 2131558400;

  public static int ace_launcher_background = 2131558401;

  public static int ace_launcher_foreground = 2131558402;

  public static int ace_launcher_round = 2131558403;

  public static int ggphone_launcher = 2131558404;

  public static int ggphone_launcher_foreground = 2131558405;

  public static int ggphone_launcher_round = 2131558406;

  public static int liteblack_launcher = 2131558407;

  public static int liteblack_launcher_foreground = 2131558408;

  public static int liteblack_launcher_round = 2131558409;

  private R$mipmap() {
  }
}
