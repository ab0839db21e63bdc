/*
 * Forwards a click, with the activity and the view, to one PermissionActivity handler picked by
 * kind: 0 selects onStoragePermissionClick, 1 selects onCameraPermissionClick and any other value
 * selects onMicrophonePermissionClick.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {

    public final int kind;

    public final PermissionActivity activity;

    public PermissionClickListener(PermissionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                PermissionActivity.onMicrophonePermissionClick(activity, view);
                return;
            }
            case 0: {
                PermissionActivity.onStoragePermissionClick(activity, view);
                return;
            }
            case 1: {
                PermissionActivity.onCameraPermissionClick(activity, view);
                return;
            }
        }
    }
}
