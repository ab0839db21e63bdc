package com.vallenix.cloudphone;

import android.view.View;

/**
 * The upload screen's buttons: kind 0 is back, 1 picks an app and any other kind picks a file.
 */
public final class UploadClickListener implements View.OnClickListener {
    /**
     * Set once at construction and read on every click.
     */
    public final int kind;
    public final UploadActivity activity;

    public UploadClickListener(UploadActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                UploadActivity.dispatchBackButtonClick(activity, view);
                return;
            case 1:
                UploadActivity.dispatchAppButtonClick(activity, view);
                return;
            // Every kind other than 0 and 1, negative values included, opens the file picker.
            default:
                UploadActivity.dispatchFileButtonClick(activity, view);
        }
    }
}
