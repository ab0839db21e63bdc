package com.vallenix.cloudphone;

/**
 * Generated colour resource IDs. PermissionActivity reads its colours from the liteblack R class,
 * not this one.
 */
public final class R$color {
  public static int background = 2131099679;

  public static int backgroundTran = 2131099680;

  public static int button = 2131099693;

  public static int cardBackground = 2131099699;

  public static int cardBackgroundTran = 2131099700;

  public static int ggphone_launcher_background = 2131099709;

  public static int liteblack_launcher_background = 2131099714;

  public static int onBackground = 2131099730;

  public static int onButton = 2131099732;

  public static int onCardBackground = 2131099734;

  public static int onCardBackgroundSecond = 2131099735;

  private R$color() {
  }
}
