/*
 * Turns a click into one MainActivity call chosen by kind, passing the activity and the view: 0
 * calls updateFromStore, 1 calls openPrivacy, 2 calls openAgreement and any other value calls
 * cancelPrivacy.
 */
package com.vallenix.cloudphone;

import android.view.View;

public final class MainButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An unlisted kind such as 3 falls through to cancelPrivacy, so a new kind needs its own
        // case.
        switch (kind) {
            default: {
                MainActivity.cancelPrivacy(activity, view);
                return;
            }
            case 0: {
                MainActivity.updateFromStore(activity, view);
                return;
            }
            case 1: {
                MainActivity.openPrivacy(activity, view);
                return;
            }
            case 2: {
                MainActivity.openAgreement(activity, view);
                return;
            }
        }
    }
}
