package com.vallenix.cloudphone;

import android.app.AlertDialog;

import net.ActionCallback;
import net.StringCallback;

/**
 * One object serves both as a string callback and as an action. As an action it always just hides
 * the dialog.
 */
public final class DialogCallbackRouter implements StringCallback, ActionCallback {
    public final int index;
    public final AlertDialog dialog;

    public DialogCallbackRouter(AlertDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onStringResult(String result) {
        // Index 7 and any unknown index go to onDialogResult7.
        switch(this.index) {
            case 0: {
                ControlActivity.onDialogResult0(this.dialog, result);
                return;
            }
            case 1: {
                ControlActivity.onDialogResult1(this.dialog, result);
                return;
            }
            case 2: {
                ControlActivity.onDialogResult2(this.dialog, result);
                return;
            }
            case 3: {
                ControlActivity.onDialogResult3(this.dialog, result);
                return;
            }
            case 4: {
                ControlActivity.onDialogResult4(this.dialog, result);
                return;
            }
            case 5: {
                ControlActivity.onDialogResult5(this.dialog, result);
                return;
            }
            case 6: {
                ControlActivity.onDialogResult6(this.dialog, result);
                return;
            }
        }

        ControlActivity.onDialogResult7(this.dialog, result);
    }

    @Override
    public void run() {
        // Hides rather than dismisses, so the dialog can be shown again.
        this.dialog.hide();
    }
}
