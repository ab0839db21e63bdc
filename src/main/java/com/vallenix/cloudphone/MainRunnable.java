/*
 * Runs one MainActivity step on the stored activity when executed: kind 0 calls reloadWebView and
 * any other kind calls checkWebActiveAgain.
 */
package com.vallenix.cloudphone;

public final class MainRunnable implements Runnable {

    public final int kind;

    public final MainActivity activity;

    public MainRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                MainActivity.checkWebActiveAgain(activity);
                return;
            }
            case 0: {
                MainActivity.reloadWebView(activity);
                return;
            }
        }
    }
}
