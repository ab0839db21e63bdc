/*
 * Lets one object serve both as a JSON callback and as an H.265 decode-check callback, passing
 * each result unchanged to a static handler in DecodeH265 or ControlActivity.
 */
package com.vallenix.cloudphone;

import com.nortetec.base.check265.DecodeH265;

import org.json.JSONObject;

import net.JsonCallback;

/**
 * Index 1 forwards to DecodeH265.onDecode1080PResult. All other indexes forward to
 * DecodeH265.onDecode720PResult. JSON results ignore the index entirely.
 */
public final class DecodeCallbackRouter implements JsonCallback, DecodeH265.DecodeH265Callback {
    public final int index;

    public DecodeCallbackRouter(int index) {
        this.index = index;
    }

    /**
     * The supported flag is passed on as is; only the choice of target depends on the index.
     */
    @Override
    public void onDecode(boolean supported) {
        switch(this.index) {
            case 1: {
                DecodeH265.onDecode1080PResult(supported);
                return;
            }
        }

        DecodeH265.onDecode720PResult(supported);
    }

    @Override
    public void onJsonResult(JSONObject result) {
        ControlActivity.handleJsonResult(result);
    }
}
