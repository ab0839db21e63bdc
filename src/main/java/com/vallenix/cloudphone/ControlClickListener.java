/*
 * Maps a click to one ControlActivity handler chosen by kind, passing the activity, the stored
 * ActionCallback and the clicked view. Kinds 0 to 4 go to onDeviceClicked, onSwitchInputClicked,
 * onHomeButtonClicked, onBackButtonClicked and toggleFullMode in that order, and any other value
 * falls to onMoreClicked.
 */
package com.vallenix.cloudphone;

import android.view.View;

import net.ActionCallback;

public final class ControlClickListener implements View.OnClickListener {

    public final int kind;

    public final ControlActivity activity;

    /**
     * Handed unchanged to every handler; this class never calls it itself.
     */
    public final ActionCallback listener;

    public ControlClickListener(ControlActivity activity, ActionCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        listener = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                ControlActivity.onMoreClicked(activity, listener, view);
                return;
            }
            case 0: {
                ControlActivity.onDeviceClicked(activity, listener, view);
                return;
            }
            case 1: {
                ControlActivity.onSwitchInputClicked(activity, listener, view);
                return;
            }
            case 2: {
                ControlActivity.onHomeButtonClicked(activity, listener, view);
                return;
            }
            case 3: {
                ControlActivity.onBackButtonClicked(activity, listener, view);
                return;
            }
            case 4: {
                ControlActivity.toggleFullMode(activity, listener, view);
                return;
            }
        }
    }
}
