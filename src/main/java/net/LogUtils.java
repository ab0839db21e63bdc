package net;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenix.cloudphone.ToastRunnable;

/**
 * The app's log; a message meant for the user also shows as the app's toast.
 */
public class LogUtils {

    public static void logToast(String tag, String msg, boolean showToast) {
        Log.i(tag, msg);
        if (showToast) AppGlobals.uiHandler.post(new ToastRunnable(msg, 2));
    }

    public static void startUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            logToast("startUrl", "打开链接失败" + e, true);
        }
    }

    public static void setClipboard(String content) {
        AppGlobals.clipboardManager.setPrimaryClip(ClipData.newPlainText(AppGlobals.APP_NAME, content));
    }
}
