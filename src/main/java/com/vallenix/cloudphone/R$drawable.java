package com.vallenix.cloudphone;

/**
 * Generated drawable resource IDs. Each value is a fixed constant that resolves the matching file
 * in the package's resources.
 */
public final class R$drawable {
  public static int background_control_cron_stroke = 2131230805;

  public static int background_cron_stroke = 2131230806;

  public static int background_middle_cron = 2131230807;

  public static int background_middle_cron_stroke = 2131230808;

  public static int background_round_cron = 2131230809;

  public static int background_round_cron_stroke = 2131230810;

  public static int background_small_cron = 2131230811;

  public static int background_small_cron_stroke = 2131230812;

  public static int background_spinner = 2131230813;

  public static int background_spinner_icon = 2131230814;

  public static int background_spinner_pop = 2131230815;

  public static int background_stroke = 2131230816;

  public static int control_button_clik_style = 2131230834;

  public static int search = 2131230893;

  public static int shake = 2131230894;

  public static int wifi2 = 2131230906;

  private R$drawable() {
  }
}
