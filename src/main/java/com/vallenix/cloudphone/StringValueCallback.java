package com.vallenix.cloudphone;

import android.webkit.ValueCallback;

/**
 * kind 0 takes the on-resume reload path and any other kind the plain one. In both, value must be
 * a String or null.
 */
public final class StringValueCallback implements ValueCallback {

    public final int kind;

    public final MainActivity activity;

    public StringValueCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            default: {
                MainActivity.reloadIfUrlMissing(activity, (String) value);
                return;
            }
            case 0: {
                MainActivity.reloadIfUrlMissingOnResume(activity, (String) value);
                return;
            }
        }
    }
}
