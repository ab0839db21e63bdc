/*
 * Click listener for buttons inside control-screen dialogs: it passes the activity, the dialog and
 * the clicked view to the static ControlActivity handler that the switch pairs with the index.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickRouter implements View.OnClickListener {
    public final int index;
    public final ControlActivity activity;
    public final AlertDialog dialog;

    public DialogClickRouter(ControlActivity activity, AlertDialog dialog, int index) {
        this.index = index;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0: {
                ControlActivity.onRebootConfirmed(this.activity, this.dialog, view);
                return;
            }
            case 1: {
                ControlActivity.onPanelMuteClicked(this.activity, this.dialog, view);
                return;
            }
            case 2: {
                ControlActivity.onNavExButtonSwitched(this.activity, this.dialog, view);
                return;
            }
            case 3: {
                ControlActivity.onCopyIdClicked(this.activity, this.dialog, view);
                return;
            }
        }

        // Any index other than 0 to 3 ends here, so one instance per layout button can share this
        // handler.
        ControlActivity.onLayoutSettingChanged(this.activity, this.dialog, view);
    }
}
