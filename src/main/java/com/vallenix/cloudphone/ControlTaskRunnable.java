/*
 * Runnable bound to a ControlActivity: index 0 runs ControlActivity.runControlTask, and any other
 * index calls reCalculateViewSize on the activity.
 */
package com.vallenix.cloudphone;

public final class ControlTaskRunnable implements Runnable {
    public final int index;
    public final ControlActivity activity;

    public ControlTaskRunnable(ControlActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.index) {
            case 0: {
                ControlActivity.runControlTask(this.activity);
                return;
            }
        }

        this.activity.reCalculateViewSize();
    }
}
