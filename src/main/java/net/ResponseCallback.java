/*
 * Receives an okhttp Response as it is, before any parsing.
 */
package net;

import okhttp3.Response;

public interface ResponseCallback {
    void onResponse(Response response);
}
