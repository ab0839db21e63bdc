package com.vallenix.cloudphone;

import android.view.View;
import android.widget.ProgressBar;

import top.saymzx.aui.AButton;

/**
 * kind 0 retries the update and any other kind starts it. Both get the same label, button and
 * progress bar.
 */
public final class DownloadClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public final String label;

    public final AButton button;

    public final ProgressBar progressBar;

    public DownloadClickListener(MainActivity activity, String str, AButton aButton, ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.activity = activity;
        label = str;
        button = aButton;
        this.progressBar = progressBar;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:{
                MainActivity.updateAppOnClick(activity, label, button, progressBar, view);
                return;
            }
            case 0:{
                MainActivity.updateAppOnRetry(activity, label, button, progressBar, view);
                return;
            }
        }
    }
}
