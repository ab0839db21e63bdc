package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

/**
 * Routes dialog button clicks by index. Index 4 and any unmatched index fall to the last handler.
 */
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
                ControlActivity.onDialogButtonClick0(this.activity, this.dialog, view);
                return;
            }
            case 1: {
                ControlActivity.onDialogButtonClick1(this.activity, this.dialog, view);
                return;
            }
            case 2: {
                ControlActivity.onDialogButtonClick2(this.activity, this.dialog, view);
                return;
            }
            case 3: {
                ControlActivity.onDialogButtonClick3(this.activity, this.dialog, view);
                return;
            }
        }

        ControlActivity.onDialogButtonClick4(this.activity, this.dialog, view);
    }
}
