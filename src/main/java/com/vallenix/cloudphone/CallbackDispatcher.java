/*
 * Adapts one target object to four callback interfaces; the kind and the callback method the
 * caller invokes decide what happens. The target's type has to match that method: onStringResult
 * needs a JsonCallback and onProgress needs a File. onJsonResult needs a String for kind 0 and a
 * MainActivity otherwise, and run needs a Dialog for kind 2 and a ProgressCallback otherwise. A
 * mismatch fails with ClassCastException.
 */
package com.vallenix.cloudphone;

import android.app.Dialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import net.ActionCallback;
import net.JsonCallback;
import net.LogUtils;
import net.ProgressCallback;
import net.StringCallback;

public final class CallbackDispatcher implements JsonCallback, ProgressCallback, ActionCallback, StringCallback {

    /**
     * Selects the branch in onJsonResult and run; onStringResult and onProgress ignore it.
     */
    public final int kind;

    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStringResult(String response) {
        // Any failure, whether a null response or unparseable JSON, is logged and then reported as
        // onJsonResult(null), so the wrapped callback must accept null. It is called once either way.
        JsonCallback callback = (JsonCallback) target;
        JSONObject json = null;
        try {
            if (response == null) {
                throw new IOException("错误，空的返回");
            }
            json = new JSONObject(response);
        } catch (Exception e) {
            LogUtils.logToast("getJsonNative", e.toString() + "," + (response == null ? "null" : response), false);
        }
        callback.onJsonResult(json);
    }

    @Override
    public void onProgress(long current, long total) {
        // Forwards both counts unchanged to the activity, along with the target cast to a File.
        ControlActivity.postDownloadProgress(current, total, (File)target);
    }

    @Override
    public void onJsonResult(JSONObject json) {
        switch (kind) {
            default: {
                MainActivity.handleUpdateResponse((MainActivity) target, json);
                return;
            }
            case 0: {
                // Kind 0 hands the target to the screenshot-status handler as a String.
                ControlActivity.handleScreenshotStatus((String)target, json);
                return;
            }
        }
    }

    @Override
    public void run() {
        // Kind 2 shows the dialog; every other kind reports -1 for both counts to the wrapped
        // progress callback.
        switch (kind){
            default:{
                ((ProgressCallback)target).onProgress(-1,-1);
                return;
            }
            case 2:{
                ((Dialog)target).show();
                return;
            }
        }
    }
}
