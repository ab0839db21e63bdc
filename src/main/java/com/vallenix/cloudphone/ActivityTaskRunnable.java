/*
 * Runnable that carries an activity and two untyped arguments and, when run, hands them to one of
 * two static activity methods chosen by index. The casts in run must match the index given at
 * construction, or they throw ClassCastException.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.cloudphone.databinding.ActivityControlFullBinding;

import java.util.ArrayList;

import net.ViewListAdapter;

public final class ActivityTaskRunnable implements Runnable {
    public final int index;
    public final Activity activity;
    public final Object first;
    public final Object second;

    public ActivityTaskRunnable(Activity activity, Object first, Object second, int index) {
        this.index = index;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch(this.index) {
            case 0: {
                ControlActivity.runControlDialogTask((ControlActivity)this.activity, (ActivityControlFullBinding)this.first, (AlertDialog)this.second);
                return;
            }
        }

        // Reached for every index other than 0; showAppDialog posts index 1 with the app list and
        // its adapter.
        UploadActivity.dispatchReloadAppList((UploadActivity)this.activity, (ArrayList)this.first, (ViewListAdapter)this.second);
    }
}
