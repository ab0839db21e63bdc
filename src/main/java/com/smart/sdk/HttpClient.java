/*
 * Sends a JSON body by HTTP POST on a new named thread and reports the outcome once through
 * ConnectCallback, on that thread rather than the caller's. Request setup, the body write and the
 * reply read all sit in one try block, so a failure anywhere on that path gives the same negative
 * result; read drains whichever stream the status selects.
 */
package com.smart.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the SDK's requests on a thread of their own; the access keys travel as headers.
 */
class HttpClient {

    /**
     * Returns at once. timeoutMs bounds both the connect and each read, so a stalled server ends
     * in a timeout exception and code -1.
     */
    static void post(String url, String accessKey, String accessSecretKey, String body, int timeoutMs, ConnectCallback callback) {
        new Thread(() -> {
            int code;
            String reply;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("accessKey", accessKey);
                connection.setRequestProperty("accessSecretKey", accessSecretKey);
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setFixedLengthStreamingMode(bytes.length);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                int status = connection.getResponseCode();
                InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                reply = read(in);
                // For example, status 200 gives 0 with the reply body, and 404 gives 404 with the
                // error body.
                code = status == HttpURLConnection.HTTP_OK ? 0 : status;
                connection.disconnect();
            } catch (Exception e) {
                // Any exception lands here, including one from a null body or a malformed url.
                code = -1;
                reply = e.toString();
            }
            callback.onConnectResult(code, reply);
        }, "SmartHttpClient").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        // getErrorStream can give null when the server sent no body; that becomes an empty reply.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
