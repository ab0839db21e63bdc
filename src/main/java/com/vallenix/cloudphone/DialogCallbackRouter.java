/*
 * Routes string results from control-screen setting dialogs to the static ControlActivity handler
 * picked by index, always passing the AlertDialog this router was built with. As an
 * ActionCallback, its run hides that same dialog whatever the index.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;

import net.ActionCallback;
import net.StringCallback;

public final class DialogCallbackRouter implements StringCallback, ActionCallback {
    public final int index;
    public final AlertDialog dialog;

    /**
     * run dereferences the dialog directly, so it must not be null.
     */
    public DialogCallbackRouter(AlertDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onStringResult(String result) {
        // Index 7 and any unknown index go to onRemoteClipboardSwitched.
        switch(this.index) {
            case 0: {
                ControlActivity.onQualitySelected(this.dialog, result);
                return;
            }
            case 1: {
                ControlActivity.onLineSelected(this.dialog, result);
                return;
            }
            case 2: {
                ControlActivity.onLandscapeRotateSelected(this.dialog, result);
                return;
            }
            case 3: {
                ControlActivity.onNavModeSelected(this.dialog, result);
                return;
            }
            case 4: {
                ControlActivity.onAutoRotateOnFullSwitched(this.dialog, result);
                return;
            }
            case 5: {
                ControlActivity.onShakeSwitched(this.dialog, result);
                return;
            }
            case 6: {
                ControlActivity.onLocalInputSwitched(this.dialog, result);
                return;
            }
        }

        ControlActivity.onRemoteClipboardSwitched(this.dialog, result);
    }

    @Override
    public void run() {
        // Dialog.hide keeps the dialog object for later showing, unlike dismiss.
        this.dialog.hide();
    }
}
