package net;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What the whole app shares: its context, the main-thread handler, the clipboard and the app's
 * name and icon.
 */
public class AppGlobals {
    public static Context applicationContext;
    public static Handler uiHandler;
    public static ClipboardManager clipboardManager;
    /**
     * Empty until setAppInfo runs; it also labels clipboard entries.
     */
    public static String APP_NAME = "";
    public static int ICON;

    /**
     * Must run before uiHandler or clipboardManager is used, since both are null until then. The
     * context is held in a static field, so pass the application context.
     */
    public static void init(Context context) {
        applicationContext = context;
        uiHandler = new Handler(Looper.getMainLooper());
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void setAppInfo(String name, int iconRes) {
        APP_NAME = name;
        ICON = iconRes;
    }
}
