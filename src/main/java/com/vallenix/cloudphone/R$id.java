package com.vallenix.cloudphone;

/**
 * Generated view ID constants. The view binding for the permission screen exposes
 * storage_permission, camera_permission and microphone_permission as camelCase fields, and body is
 * passed to setBodyView. Renaming an id in a layout changes both the constant here and the binding
 * field name, so code that refers to either must change with it.
 */
public final class R$id {
  public static int body = 2131296321;

  public static int button0 = 2131296323;

  public static int button1 = 2131296324;

  public static int button2 = 2131296325;

  public static int button3 = 2131296326;

  public static int button4 = 2131296327;

  public static int button5 = 2131296328;

  public static int button6 = 2131296329;

  public static int button7 = 2131296330;

  public static int button_app = 2131296332;

  public static int button_back = 2131296333;

  public static int button_bar = 2131296334;

  public static int button_exit = 2131296336;

  public static int button_file = 2131296337;

  public static int button_hd = 2131296338;

  public static int button_home = 2131296339;

  public static int button_landscape = 2131296340;

  public static int button_last = 2131296341;

  public static int button_mode = 2131296343;

  public static int button_more = 2131296344;

  public static int button_mute = 2131296345;

  public static int button_nav_mode = 2131296346;

  public static int button_next = 2131296347;

  public static int button_server = 2131296350;

  public static int button_switch = 2131296352;

  /**
   * Clickable card on the permission screen for the camera request.
   */
  public static int camera_permission = 2131296353;

  public static int cancel = 2131296354;

  public static int device_name = 2131296367;

  public static int donot_notice = 2131296370;

  public static int file_name = 2131296377;

  public static int float_ball = 2131296378;

  public static int fullNavMode = 2131296381;

  public static int help = 2131296383;

  public static int icon = 2131296388;

  public static int info_text = 2131296393;

  public static int isAutoRotateOnFull = 2131296394;

  public static int isShake = 2131296395;

  public static int landscape_rotate = 2131296401;

  public static int list = 2131296405;

  public static int list_view = 2131296408;

  public static int local_input = 2131296410;

  /**
   * Clickable card for the microphone request.
   */
  public static int microphone_permission = 2131296412;

  public static int nav_bar = 2131296415;

  public static int network_text = 2131296416;

  public static int ok = 2131296424;

  public static int pri = 2131296428;

  public static int progress_bar = 2131296430;

  public static int remote_cliboard = 2131296434;

  public static int sdk_view_parent = 2131296444;

  public static int search = 2131296445;

  public static int showNavExButton = 2131296460;

  public static int side_bar = 2131296462;

  public static int size_process = 2131296463;

  /**
   * Clickable card for the storage request. On Android R and later it opens system settings
   * instead of a dialog.
   */
  public static int storage_permission = 2131296471;

  public static int text = 2131296488;

  public static int text0 = 2131296489;

  public static int text1 = 2131296490;

  public static int text2 = 2131296491;

  public static int text3 = 2131296492;

  public static int text4 = 2131296493;

  public static int text5 = 2131296494;

  public static int text6 = 2131296495;

  public static int text7 = 2131296496;

  public static int title_bar = 2131296502;

  public static int updateNote = 2131296509;

  public static int upload_task_list = 2131296510;

  public static int user = 2131296512;

  public static int version = 2131296513;

  public static int view = 2131296515;

  public static int webview = 2131296521;

  private R$id() {
  }
}
