package com.vallenix.cloudphone;

import android.webkit.ValueCallback;

/**
 * When value holds no URL, kind 0 checks the page again and any other kind reloads it. value
 * must be a String or null.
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
                MainActivity.recheckIfUrlMissing(activity, (String) value);
                return;
            }
        }
    }
}
