package com.nortetec.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the cloud phone asks for when it turns a camera or the microphone on.
 */
public class AVResponseBean {
    private int width;
    private int height;
    private int samples;

    /** Returns null when the text is not a JSON object. */
    public static AVResponseBean parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AVResponseBean bean = new AVResponseBean();
            // optInt gives 0 for a missing or non-numeric key, so absent values read as 0.
            bean.width = object.optInt("width");
            bean.height = object.optInt("height");
            bean.samples = object.optInt("samples");
            return bean;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSamples() {
        return samples;
    }
}
