/*
 * Sends the SDK's JSON POSTs and downloads over HttpURLConnection and reports every outcome
 * through a callback, never through a return value or a thrown exception. Each method first passes
 * the URL through SSRFCheckUtil.checkValidUrl and runs synchronously on the calling thread. Both
 * use readAll, which drains a response stream into memory and closes it.
 */
package com.nortetec.base.http;

import com.baidu.armvm.log.SWLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's plain HTTP calls (JSON POST, download), each behind the SSRF check.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * POSTs body as JSON and hands over the HTTP code and reply; -1 and the reason when the URL is
     * refused or the request fails.
     */
    public static void request(String url, String body, int timeoutMs, Callback callback) {
        // A refused URL returns before any connection is opened, with code -1 and the URL in the
        // message.
        if (!SSRFCheckUtil.checkValidUrl(url)) {
            callback.onResponseCallback(-1, "url not allowed: " + url);
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // With redirects off, a 3xx reply is handed back as its code rather than followed, so
            // no other host is contacted without passing the check.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Try-with-resources closes the request stream before getResponseCode reads the reply.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for codes of 400 and above, so those
            // codes read the error stream instead. That stream can be null when the reply has no
            // body, which gives "" on the next line.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            callback.onResponseCallback(code, in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            SWLog.e(TAG, "request " + url + " failed: " + e);
            callback.onResponseCallback(-1, e.toString());
        }
    }

    /** Downloads url; a fileLen above 0 must match the length received. */
    public static void download(String url, String fileName, int fileLen, IHttp callback) {
        if (!SSRFCheckUtil.checkValidUrl(url)) {
            callback.onGameScreenshotsFail("url not allowed: " + url);
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            // Only 200 counts as success; any other code, including redirects, fails with "http "
            // and the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onGameScreenshotsFail("http " + conn.getResponseCode());
                return;
            }
            byte[] data = readAll(conn.getInputStream());
            // A fileLen of 0 or less skips the check; with fileLen 1024 and 1000 bytes received,
            // the failure reads "length 1000 instead of 1024".
            if (fileLen > 0 && data.length != fileLen) {
                callback.onGameScreenshotsFail("length " + data.length + " instead of " + fileLen);
                return;
            }
            callback.onGameScreenshots(fileName, data);
        } catch (Exception e) {
            callback.onGameScreenshotsFail(e.toString());
        }
    }

    /**
     * The whole body is held in memory. The stream passed in is closed even when transferTo
     * throws.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Receives the HTTP code and the reply body. */
    public interface Callback {
        void onResponseCallback(int code, String response);
    }
}
