package net;

import app.upload.FileDownloader;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The app's HTTP calls, answered on okhttp's threads.
 */
public class NetworkClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET the url, or POST body as JSON when there is one; the reply reaches callback as JSON, or
     * null on any failure.
     */
    public static void requestJson(String url, JSONObject body, JsonCallback callback) {
        Request.Builder request = new Request.Builder().url(url);
        if (body != null)
            request.post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logToast("getJsonNative", e.toString(), false);
                callback.onJsonResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String reply = null;
                JSONObject json = null;
                try (ResponseBody responseBody = response.body()) {
                    reply = responseBody.string();
                    json = new JSONObject(reply);
                } catch (Exception e) {
                    LogUtils.logToast("getJsonNative", e + "," + reply, false);
                }
                callback.onJsonResult(json);
            }
        });
    }

    /**
     * Saves the url's body into file; progress gets the bytes so far and the length, or (-1, -1)
     * when the download fails.
     */
    public static void downloadFile(String url, File file, ProgressCallback progress) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logToast("downloadNative", e.toString(), false);
                progress.onProgress(-1L, -1L);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    new FileDownloader(file, progress).onResponse(response);
                    return;
                }
                LogUtils.logToast("downloadNative", "错误，" + response.code(), false);
                response.close();
                progress.onProgress(-1L, -1L);
            }
        });
    }
}
