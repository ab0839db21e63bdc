package ui;

import android.app.AlertDialog;
import android.view.animation.Animation;

import holder.LoadingHolder;

import net.AppGlobals;
import net.Loading;

/**
 * The loading dialog with its spinning image; shown and hidden on the main thread, whichever
 * thread asks.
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

    public void setVisible(boolean visible) {
        AppGlobals.uiHandler.post(() -> {
            if (visible) {
                dialog.show();
                holder.image.startAnimation(animation);
            } else {
                holder.image.clearAnimation();
                dialog.dismiss();
            }
        });
    }
}
