/*
 * Click listener whose target is an AlertDialog for indexes 0 to 2, passed to ControlActivity's
 * cancel, dismiss or hide handler, or, for any other index, a ViewCallback that receives the
 * clicked view. The target's type must match the index, since it is cast on each click.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.view.View;

import net.ViewCallback;

public final class ViewClickRouter implements View.OnClickListener {
    public final int index;
    public final Object target;

    public ViewClickRouter(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0: {
                ControlActivity.cancelDialog(((AlertDialog)this.target), view);
                return;
            }
            case 1: {
                ControlActivity.dismissDialog(((AlertDialog)this.target), view);
                return;
            }
            case 2: {
                ControlActivity.hideDialog(((AlertDialog)this.target), view);
                return;
            }
        }

        ((ViewCallback)this.target).onView(view);
    }
}
