/*
 * Holds the URL, button and progress bar of one update prompt and passes them, with the activity
 * and the clicked view, to a MainActivity update method on each click.
 */
package com.vallenix.cloudphone;

import android.view.View;
import android.widget.ProgressBar;

import top.saymzx.aui.AButton;

/**
 * kind 0 retries the update and any other kind starts it. Both get the same URL, button and
 * progress bar.
 */
public final class DownloadClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public final String url;

    public final AButton button;

    public final ProgressBar progressBar;

    /**
     * Stores its arguments as given and checks none of them, so a null button or progress bar
     * reaches the MainActivity method as null.
     */
    public DownloadClickListener(MainActivity activity, String url, AButton button, ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.button = button;
        this.progressBar = progressBar;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:{
                MainActivity.updateAppOnClick(activity, url, button, progressBar, view);
                return;
            }
            case 0:{
                MainActivity.updateAppOnRetry(activity, url, button, progressBar, view);
                return;
            }
        }
    }
}
