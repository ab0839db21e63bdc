/*
 * Routes a click on a picker row to AppListAdapter.dispatchSelectApp, with the adapter, dialog and
 * row item captured at construction. Only index 0 acts; any other index leaves the click
 * unhandled.
 */
package com.vallenix.cloudphone;

import android.app.Dialog;
import android.util.Pair;
import android.view.View;

/**
 * A tap on a row of the app picker; index 0 selects the row's app.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int index;
    public final AppListAdapter adapter;
    public final Dialog dialog;
    public final Pair item;

    public DialogClickListener(AppListAdapter adapter, Dialog dialog, Pair item, int index) {
        this.index = index;
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Values other than 0 match no case, so the click does nothing.
        switch (index) {
            case 0:
                AppListAdapter.dispatchSelectApp(adapter, dialog, item, view);
                return;
        }
    }
}
