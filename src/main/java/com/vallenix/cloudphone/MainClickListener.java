/*
 * Calls a MainActivity method on click, with the stored data cast according to kind: kind 0 passes
 * it to confirmPrivacy and any other kind passes it to openHelpUrl.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

public final class MainClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    /**
     * Its type depends on kind: an AlertDialog for kind 0 and a String for any other kind. A
     * mismatch throws ClassCastException on click.
     */
    public final Object data;

    public MainClickListener(MainActivity activity, Object data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AlertDialog dialog = (AlertDialog) data;
                MainActivity.confirmPrivacy(activity, dialog, view);
                return;
            }
            default: {
                MainActivity.openHelpUrl(activity, (String) data, view);
                return;
            }
        }
    }
}
