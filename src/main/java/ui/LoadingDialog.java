package ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import holder.LoadingHolder;
import net.Loading;

/**
 * The loading dialog: a spinning image over the screen while a cloud phone connects.
 */
public class LoadingDialog implements Loading {
    private final AlertDialog dialog;
    private final LoadingHolder holder;
    private final Animation animation;

    public LoadingDialog(AlertDialog dialog, LoadingHolder holder, Animation animation) {
        this.dialog = dialog;
        this.holder = holder;
        this.animation = animation;
    }

    /** Shows the dialog and spins the image, or stops and hides both; callable from any thread. */
    public void setVisible(boolean visible) {
        // Dialogs and view animations must be touched on the main thread, so calls from other
        // threads are re-posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Returns before the change happens. Calls posted this way run in posting order.
            new Handler(Looper.getMainLooper()).post(() -> setVisible(visible));
            return;
        }
        if (visible) {
            dialog.show();
            // Started after show, so the image is on screen while it spins.
            holder.image.startAnimation(animation);
        } else {
            // Cleared before dismiss, so the animation does not run on after the dialog closes.
            holder.image.clearAnimation();
            dialog.dismiss();
        }
    }
}
