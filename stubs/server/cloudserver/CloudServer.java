package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the app's server, on loopback (JDK httpserver): the home, privacy and agreement
 * pages, the software info with the published release and its APK. Other parts of the stand-in
 * register their paths with {@link #handle}. Answers come from what it holds and what it is asked.
 */
public class CloudServer {
    /** The release channels of the software info, each with its key names. */
    private static final String[][] CHANNEL_KEYS = {
            {"MobileVersion", "MobileUpdateURL", "AndroidUpdateNote"},
            {"HuaweiVersion", "HuaweiURL", "HuaweiNote"}, {"YingyongbaoVersion", "YingyongbaoURL", "YingyongbaoNote"},
            {"XiaomiVersion", "XiaomiURL", "XiaomiNote"}, {"OppoVersion", "OppoURL", "OppoNote"},
            {"VivoVersion", "VivoURL", "VivoNote"}, {"HonorVersion", "HonorURL", "HonorNote"},
            {"MeizuVersion", "MeizuURL", "MeizuNote"}, {"WandoujiaVersion", "WandoujiaURL", "WandoujiaNote"},
            {"CoolapkVersion", "CoolapkURL", "CoolapkNote"}};

    private final HttpServer http;
    public final String url;
    /** Each request's method and path with query, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Published releases by channel key ("Mobile", "Huawei", ...): version, note, APK. */
    private final Map<String, Object[]> releases = new ConcurrentHashMap<>();

    private CloudServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        handle("/", ex -> page(ex, "云手机", "<p>登录后查看您的云手机。</p>"
                + "<form onsubmit=\"Android.saveUserToken(this.token.value);return false\">"
                + "<input name=\"token\"><button>登录</button></form>"
                + "<script>function checkWebActive(){return location.href}</script>"));
        handle("/privacy.html", ex -> page(ex, "隐私政策", "<p>我们只收集提供云手机服务所需的信息。</p>"));
        handle("/agreement.html", ex -> page(ex, "用户协议", "<p>使用本服务即表示您同意本协议。</p>"));
        handle("/help.html", ex -> page(ex, "帮助", "<p>更新失败时，请在浏览器中下载安装包。</p>"));
        handle("/api/software/info", this::softwareInfo);
        handle("/download/", this::download);
        UploadServer.install(this);
        SmartPlayServer.install(this);
        BgsPlatform.install(this);
    }

    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path (and what lies below it) with handler, every request logged first. */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            try {
                handler.handle(ex);
            } catch (Exception e) {
                reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    /** Publishes a release on a channel ("Mobile" is the general one): version code (like 10630), note, APK. */
    public void publishRelease(String channel, String version, String note, byte[] apk) {
        releases.put(channel, new Object[]{version, note, apk});
    }

    private void softwareInfo(HttpExchange ex) throws IOException {
        JSONObject data = new JSONObject();
        try {
            data.put("HelpURL", url + "/help.html");
            for (String[] keys : CHANNEL_KEYS) {
                Object[] release = releases.get(keys[0].replace("Version", ""));
                if (release == null) continue;
                data.put("liteblack" + keys[0], release[0]);
                data.put("liteblack" + keys[1], url + "/download/liteblack_" + keys[0] + "_" + release[0] + ".apk");
                data.put("liteblack" + keys[2], release[1]);
            }
            json(ex, new JSONObject().put("code", 0).put("data", data));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/download/".length());
        for (String[] keys : CHANNEL_KEYS) {
            Object[] release = releases.get(keys[0].replace("Version", ""));
            if (release != null && name.equals("liteblack_" + keys[0] + "_" + release[0] + ".apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", (byte[]) release[2]);
                return;
            }
        }
        reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    public static void page(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static void json(HttpExchange ex, JSONObject json) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
