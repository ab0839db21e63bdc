/*
 * Collects decoder-check results in one JSONObject through typed setters and hands them out as
 * JSON text through toString.
 */
package com.nortetec.base.uplog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the decoder check found: H.265 support, and the decoders with their largest sizes.
 */
public class CheckDecoderResultBean {
    /**
     * A key appears only once its setter has run; calling a setter again replaces the value.
     */
    private final JSONObject result = new JSONObject();

    /**
     * The checked JSONException is swallowed so the setters need no throws clause. With org.json,
     * a null value removes the key rather than storing null.
     */
    private void put(String key, Object value) {
        try {
            result.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setErrorMsg(String errorMsg) {
        put("errorMsg", errorMsg);
    }

    public void setSupportH265(boolean supportH265) {
        put("supportH265", supportH265);
    }

    public void setH264DecoderName(String name) {
        put("h264DecoderName", name);
    }

    public void setH264MaxWidth(int width) {
        put("h264MaxWidth", width);
    }

    public void setH264MaxHeight(int height) {
        put("h264MaxHeight", height);
    }

    public void setH265DecoderName(String name) {
        put("h265DecoderName", name);
    }

    public void setH265MaxWidth(int width) {
        put("h265MaxWidth", width);
    }

    public void setH265MaxHeight(int height) {
        put("h265MaxHeight", height);
    }

    @Override
    public String toString() {
        // Key order in the text is not fixed, e.g. {"supportH265":true,"h264MaxWidth":1920}.
        return result.toString();
    }
}
