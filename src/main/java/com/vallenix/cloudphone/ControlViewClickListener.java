/*
 * Implements ViewCallback so that a view event runs one ControlActivity handler chosen by kind,
 * with the activity, the stored ActionCallback and the view. Kinds 0 through 5 select
 * onExitClicked, onVolumeUpClicked, onVolumeDownClicked, onClipboardClicked, onScreenshotClicked
 * and openUploadActivity. Any other value, such as 6 or -1, selects onRebootClicked.
 */
package com.vallenix.cloudphone;

import android.view.View;

import net.ActionCallback;
import net.ViewCallback;

public final class ControlViewClickListener implements ViewCallback {

    public final int kind;

    public final ControlActivity activity;

    public final ActionCallback listener;

    public ControlViewClickListener(ControlActivity activity, ActionCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        listener = callback;
    }

    @Override
    public final void onView(View view) {
        // Because the default branch catches unknown kinds, a kind outside 0 to 5 runs
        // onRebootClicked rather than failing.
        switch (kind) {
            default: {
                ControlActivity.onRebootClicked(activity, listener, view);
                return;
            }
            case 0: {
                ControlActivity.onExitClicked(activity, listener, view);
                return;
            }
            case 1: {
                ControlActivity.onVolumeUpClicked(activity, listener, view);
                return;
            }
            case 2: {
                ControlActivity.onVolumeDownClicked(activity, listener, view);
                return;
            }
            case 3: {
                ControlActivity.onClipboardClicked(activity, listener, view);
                return;
            }
            case 4: {
                ControlActivity.onScreenshotClicked(activity, listener, view);
                return;
            }
            case 5: {
                ControlActivity.openUploadActivity(activity, listener, view);
                return;
            }
        }
    }
}
