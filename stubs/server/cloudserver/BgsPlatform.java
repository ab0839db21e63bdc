package cloudserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the play platform behind BgsSdk (com.nortetec), on loopback: the connect request of
 * a cloud phone (/sdk/instance/cloud-phone-connect), which opens a session of the token's instance
 * with a control line per carrier line (127.0.0.1 to .4, one port), and the H.265 model check
 * (/sdk/android/model-encode-type.html). The control lines take the native engine's text lines:
 * each input is recorded, "ping" is answered with "pong", and a test can push the phone's
 * clipboard or an error to a session. A token given stream mode "1" (p2p) or "3" (gateway) gets
 * the WebRTC lines of its instance instead: the control lines then carry the signalling and the
 * phone's WebRTC end (BgsRtcPhone) serves the media.
 */
public class BgsPlatform {
    /** The carrier lines and the loopback address each is served on. */
    static final String[][] LINES = {{"default", "127.0.0.1"}, {"cmccLine", "127.0.0.2"}, {"cuLine", "127.0.0.3"},
            {"ctLine", "127.0.0.4"}};
    private static final Map<CloudServer, BgsPlatform> PLATFORMS = new ConcurrentHashMap<>();

    /** Models whose H.265 encoding the platform lists. */
    public final Set<String> h265Models = new CopyOnWriteArraySet<>();
    /** Every control-line session, in the order they connected. */
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** The stream mode offered per token: "1" p2p, "3" gateway; any other token gets "4" (TCP). */
    public final Map<String, String> streamModes = new ConcurrentHashMap<>();
    private final BgsRtcPhone rtc = new BgsRtcPhone();
    private final Map<String, String> instances = new ConcurrentHashMap<>();
    private final AtomicInteger sessionCount = new AtomicInteger();
    private final List<ServerSocket> lineSockets = new CopyOnWriteArrayList<>();
    private volatile int controlPort;

    static void install(CloudServer server) {
        BgsPlatform platform = new BgsPlatform();
        PLATFORMS.put(server, platform);
        server.handle("/sdk/instance/cloud-phone-connect", platform::connect);
        server.handle("/sdk/android/model-encode-type.html", platform::modelEncodeType);
    }

    public static BgsPlatform of(CloudServer server) {
        return PLATFORMS.get(server);
    }

    /**
     * The body's "p" is the request, AES-CBC with the MD5 of the query's serverToken as key and
     * the IV in front. A token of the request opens a session of its instance.
     */
    private void connect(HttpExchange ex) throws IOException {
        String token = query(ex, "serverToken");
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(decrypt(token, new JSONObject(new String(CloudServer.body(ex),
                    StandardCharsets.UTF_8)).getString("p")));
            JSONArray tokens = request.getJSONArray("serverTokens");
            if (token == null || !tokens.toString().contains(JSONObject.quote(token))) {
                reply = new JSONObject().put("code", 1001).put("msg", "token not in request");
            } else {
                String padCode = instances.computeIfAbsent(token, t -> "PAD" + (instances.size() + 1));
                int port = openLines();
                String mode = streamModes.getOrDefault(token, "4");
                JSONObject data = new JSONObject().put("padCode", padCode)
                        .put("sessionId", "S" + sessionCount.incrementAndGet() + "-" + request.getString("uuid"))
                        .put("streamModeList", new JSONArray().put(mode));
                if ("1".equals(mode)) {
                    data.put("remoteList", new JSONArray().put(rtc.remote(port)));
                } else if ("3".equals(mode)) {
                    data.put("webRtcControlList", new JSONArray().put(rtc.gateway(padCode, port)));
                } else {
                    JSONObject info = new JSONObject().put("controlIp", LINES[0][1]).put("controlPort", port);
                    for (int i = 1; i < LINES.length; i++) {
                        info.put(LINES[i][0], LINES[i][1]);
                    }
                    data.put("controlList", new JSONArray().put(new JSONObject().put("controlCode", padCode + "-c")
                            .put("controlInfoList", new JSONArray().put(info))));
                }
                reply = new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
            }
        } catch (Exception e) {
            reply = jsonOf("code", 1002, "msg", "bad request: " + e);
        }
        CloudServer.json(ex, reply);
    }

    private void modelEncodeType(HttpExchange ex) throws IOException {
        try {
            String model = new JSONObject(new String(CloudServer.body(ex), StandardCharsets.UTF_8)).getString("model");
            JSONObject data = new JSONObject().put("model", model)
                    .put("encodeType", h265Models.contains(model) ? "H265" : "H264");
            CloudServer.json(ex, new JSONObject().put("code", 0).put("msg", "ok").put("data", data));
        } catch (Exception e) {
            CloudServer.json(ex, jsonOf("code", 1002, "msg", "bad request: " + e));
        }
    }

    private static JSONObject jsonOf(String k1, int v1, String k2, String v2) {
        try {
            return new JSONObject().put(k1, v1).put(k2, v2);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        return null;
    }

    static String decrypt(String token, String p) throws Exception {
        byte[] all = Base64.getDecoder().decode(p);
        byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** The control lines listen once, on the same port at each line's address. */
    private synchronized int openLines() throws IOException {
        if (controlPort == 0) {
            for (String[] line : LINES) {
                ServerSocket socket = new ServerSocket(controlPort, 50, InetAddress.getByName(line[1]));
                controlPort = socket.getLocalPort();
                lineSockets.add(socket);
                Thread accept = new Thread(() -> accept(socket, line[0]), "control-" + line[0]);
                accept.setDaemon(true);
                accept.start();
            }
            rtc.open();
        }
        return controlPort;
    }

    private void accept(ServerSocket socket, String line) {
        while (!socket.isClosed()) {
            try {
                Session session = new Session(socket.accept(), line, rtc);
                sessions.add(session);
                Thread reader = new Thread(session::read, "control-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Closes the control lines and their sessions. */
    public void close() throws IOException {
        for (ServerSocket socket : lineSockets) {
            socket.close();
        }
        for (Session session : sessions) {
            session.socket.close();
        }
        rtc.close();
    }

    /** One connection of the native engine on a control line. */
    public static class Session {
        /** The carrier line it came in on ("default", "cuLine", ...). */
        public final String line;
        /** Each line received, in order ("hello ...", "key 1 158", "text 68690a00", ...). */
        public final List<String> received = new CopyOnWriteArrayList<>();
        /** Set once the engine has closed the connection. */
        public volatile boolean closed;
        /** The line whose UDP address carries this session's WebRTC media, once connected. */
        public volatile String mediaLine;
        volatile boolean iceLost;
        private final Socket socket;
        private final BgsRtcPhone rtc;

        Session(Socket socket, String line, BgsRtcPhone rtc) {
            this.socket = socket;
            this.line = line;
            this.rtc = rtc;
        }

        /** The WebRTC path is lost: its checks go unanswered and its media stops. */
        public void loseIce() {
            iceLost = true;
        }

        private void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String text;
                while ((text = in.readLine()) != null) {
                    if (text.startsWith("ping ")) {
                        send("pong " + text.substring(5));
                    } else {
                        received.add(text);
                        rtc.onLine(this, text);
                    }
                }
            } catch (IOException ignored) {
                // the connection ended
            }
            closed = true;
        }

        /** Sends a line to the engine, e.g. "clip text" for the phone's clipboard. */
        public synchronized void send(String text) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Reports an error to the engine and drops the connection. */
        public void kick(int code) throws IOException {
            send("error " + code + " kicked");
            socket.close();
        }
    }
}
