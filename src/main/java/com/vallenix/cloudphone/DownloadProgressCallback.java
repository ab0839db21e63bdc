/*
 * Bundles the activity, progress bar, URL, button and target file of one download, so each
 * progress report can be forwarded with all of them to MainActivity.onDownloadProgress.
 */
package com.vallenix.cloudphone;

import android.widget.ProgressBar;

import java.io.File;

import top.saymzx.aui.AButton;

import net.ProgressCallback;

public final class DownloadProgressCallback implements ProgressCallback {
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final String url;
    public final AButton button;
    public final File file;

    public DownloadProgressCallback(MainActivity activity, ProgressBar progressBar, String url, AButton button, File file) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.url = url;
        this.button = button;
        this.file = file;
    }

    @Override
    public final void onProgress(long current, long total) {
        // Argument order differs from the constructor's: the two counts come first and the
        // activity comes fourth.
        MainActivity.onDownloadProgress(current, total, progressBar, activity, file, url, button);
    }
}
