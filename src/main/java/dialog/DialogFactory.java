/*
 * Wraps a content view in an AlertDialog and clears the window background, so only the view's own
 * drawing shows.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * The app's dialogs: the given view on a transparent window.
 */
public class DialogFactory {

    public static AlertDialog createDialog(Context context, boolean cancelable, View content) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content).setCancelable(cancelable).create();
        // If there is no window, the dialog keeps its default background.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
