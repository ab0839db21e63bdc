package com.vallenix.cloudphone;

/**
 * Generated layout resource IDs. activity_permission is the layout behind
 * ActivityPermissionBinding, which PermissionActivity inflates. The binding class name is derived
 * from this layout name, so renaming the layout renames the binding as well.
 */
public final class R$layout {
  public static int activity_control = 2131492893;

  public static int activity_control_full = 2131492894;

  public static int activity_control_simple = 2131492895;

  public static int activity_empty = 2131492896;

  public static int activity_main = 2131492897;

  public static int activity_permission = 2131492898;

  public static int activity_upload = 2131492899;

  public static int dialog_webiew = 2131492913;

  public static int item_app_item = 2131492916;

  public static int item_app_list = 2131492917;

  public static int item_clipboard = 2131492918;

  public static int item_icon_text_card = 2131492919;

  public static int item_more = 2131492920;

  public static int item_pri_user_alert = 2131492921;

  public static int item_reboot_alert = 2131492922;

  public static int item_sidebar_button = 2131492923;

  public static int item_simple_button = 2131492924;

  public static int item_simple_control = 2131492925;

  public static int item_spinner_item_dropdown = 2131492926;

  public static int item_spinner_item_dropdown_simple = 2131492927;

  public static int item_spinner_item_none = 2131492928;

  public static int item_spinner_item_normal = 2131492929;

  public static int item_spinner_item_normal_simple = 2131492930;

  public static int item_switch = 2131492931;

  public static int item_update_alert = 2131492932;

  public static int item_upload_alert = 2131492933;

  public static int item_upload_task_item = 2131492934;

  private R$layout() {
  }
}
