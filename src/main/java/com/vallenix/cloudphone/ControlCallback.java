/*
 * Routes a JSON result to one of three ControlActivity handlers by kind, passing the stored
 * activity along with the JSON: 0 goes to handleScreenshotResult, 1 goes to handleVideoError and
 * any other value goes to handleRebootResult.
 */
package com.vallenix.cloudphone;

import org.json.JSONObject;

import net.JsonCallback;

public final class ControlCallback implements JsonCallback {

    public final int kind;

    public final ControlActivity activity;

    public ControlCallback(ControlActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onJsonResult(JSONObject json) {
        switch (kind) {
            default: {
                ControlActivity.handleRebootResult(activity, json);
                return;
            }
            case 0: {
                ControlActivity.handleScreenshotResult(activity, json);
                return;
            }
            case 1: {
                ControlActivity.handleVideoError(activity, json);
                return;
            }
        }
    }
}
