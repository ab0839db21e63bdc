/*
 * Receives one JSON object, such as a reply from NetworkClient.requestJson.
 */
package net;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonResult(JSONObject json);
}
