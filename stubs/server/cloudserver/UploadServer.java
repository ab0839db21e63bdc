package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's upload API (upload token, push to a phone, push status) and for Qiniu's
 * form upload (cloud storage, under /qiniu), on the CloudServer. It keeps the uploaded files; a
 * pushed phone fetches its file a half at each status request, and a phone taken offline fails.
 */
public class UploadServer {
    private static final Map<CloudServer, UploadServer> SERVERS = new ConcurrentHashMap<>();

    /** The stored files by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Phones that cannot fetch a file. */
    public final Set<String> offlinePhones = ConcurrentHashMap.newKeySet();
    /** The key each upload token is for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Each push: key, deviceId and the bytes the phone has fetched. */
    private final Map<String, JSONObject> pushes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public static void install(CloudServer server) {
        UploadServer upload = new UploadServer();
        SERVERS.put(server, upload);
        server.handle("/api/upload/token", handler(ex -> upload.token(ex, request(ex))));
        server.handle("/api/upload/push", handler(ex -> upload.push(ex, request(ex))));
        server.handle("/api/upload/status", handler(ex -> upload.status(ex, request(ex))));
        server.handle("/qiniu", handler(upload::formUpload));
    }

    private interface Api {
        void answer(HttpExchange ex) throws IOException, JSONException;
    }

    private static HttpHandler handler(Api api) {
        return ex -> {
            try {
                api.answer(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    public static UploadServer of(CloudServer server) {
        return SERVERS.get(server);
    }

    private void token(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        String key = request.optString("fileName");
        if (key.isEmpty()) {
            CloudServer.json(ex, new JSONObject().put("code", 1).put("msg", "no fileName"));
            return;
        }
        String policy = new JSONObject().put("scope", "cloudphone:" + key)
                .put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        // A Qiniu upload token is the access key, an HMAC-SHA1 signature and the URL-safe Base64
        // put policy, joined by colons. This one has a counter where the access key goes and no
        // signature, so nothing ties it to a secret key.
        String token = "stand-in:" + ids.incrementAndGet() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.put(token, key);
        CloudServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("token", token)));
    }

    /** Qiniu's form upload: multipart fields token, key and file. */
    private void formUpload(HttpExchange ex) throws IOException, JSONException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> fields = multipart(CloudServer.body(ex), type.substring(type.indexOf("boundary=") + 9));
        String key = new String(fields.get("key"), StandardCharsets.UTF_8);
        String token = new String(fields.get("token"), StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("X-Reqid", "req-" + ids.incrementAndGet());
        // Qiniu checks the token's signature and also its policy's scope and deadline. This stub
        // only checks that the token was handed out for this exact key, and it ignores the
        // deadline it wrote into the policy.
        if (!key.equals(tokens.get(token))) {
            byte[] error = new JSONObject().put("error", "bad token").toString().getBytes(StandardCharsets.UTF_8);
            CloudServer.reply(ex, 401, "application/json", error);
            return;
        }
        byte[] file = fields.get("file");
        files.put(key, file);
        // Qiniu's default success body holds the file's hash and key. This stub answers with key
        // and fsize instead, and gives no hash.
        CloudServer.json(ex, new JSONObject().put("key", key).put("fsize", file.length));
    }

    private void push(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        String key = request.optString("key");
        if (!files.containsKey(key)) {
            CloudServer.json(ex, new JSONObject().put("code", 1).put("msg", "no such file"));
            return;
        }
        String taskId = "task-" + ids.incrementAndGet();
        pushes.put(taskId, new JSONObject().put("key", key).put("deviceId", request.optString("deviceId")).put("fetched", 0));
        CloudServer.json(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("taskId", taskId)));
    }

    private void status(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        JSONArray taskIds = request.optJSONArray("taskIds");
        JSONObject data = new JSONObject();
        for (int i = 0; taskIds != null && i < taskIds.length(); i++) {
            JSONObject push = pushes.get(taskIds.getString(i));
            if (push == null) continue;
            long size = files.get(push.getString("key")).length;
            long fetched = Math.min(size, push.getLong("fetched") + Math.max(1, (size + 1) / 2));
            push.put("fetched", fetched);
            String status = offlinePhones.contains(push.getString("deviceId")) ? "failed" : fetched == size ? "done" : "running";
            data.put(taskIds.getString(i), new JSONObject().put("status", status).put("progress", fetched * 100 / size));
        }
        CloudServer.json(ex, new JSONObject().put("code", 0).put("data", data));
    }

    private static JSONObject request(HttpExchange ex) throws IOException, JSONException {
        return new JSONObject(new String(CloudServer.body(ex), StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            int name = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(name, headers.indexOf('"', name)), text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            start = next + 2;
        }
        return parts;
    }
}
