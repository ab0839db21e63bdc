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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform of the CloudPhoneSdk (com.smart). POST /sdk/instance/phone-connect
 * opens a session for a phone it holds when the access keys match, and names its stream server: a
 * loopback tcp server with one text line per message, spoken by the engine stand-in
 * (stubs/native/smart/ysplayer.c, which lists the lines). The stream server answers the engine's
 * HELLO with OK when session and token match, sends the stream at the size the engine asks for
 * (SIZE) and answers PING with PONG; the phone's user copies text (COPY) and the session ends
 * (BYE) through {@link #copyOnPhone} and {@link #disconnect}. Every line the engines send is kept.
 */
public class SmartPlayServer {
    private static final Map<CloudServer, SmartPlayServer> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());

    private final ServerSocket stream;
    /** instanceNo -> {accessKey, accessSecretKey}. */
    private final Map<String, String[]> phones = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionCount = new AtomicInteger();
    /** Each line the engines sent, in the order it came. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** While set, connect requests fail with 503. */
    public volatile boolean outOfService;

    private SmartPlayServer(CloudServer server) throws IOException {
        stream = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "SmartPlayServer");
        accept.setDaemon(true);
        accept.start();
        server.handle("/sdk/instance/phone-connect", this::connect);
    }

    public static void install(CloudServer server) throws IOException {
        INSTALLED.put(server, new SmartPlayServer(server));
    }

    public static SmartPlayServer of(CloudServer server) {
        return INSTALLED.get(server);
    }

    /** Holds a phone that connects with these access keys (a device's ControlToken and ControlTokenKey). */
    public void addPhone(String instanceNo, String accessKey, String accessSecretKey) {
        phones.put(instanceNo, new String[]{accessKey, accessSecretKey});
    }

    /** The user of the phone copies text: its open streams carry it to the client. */
    public void copyOnPhone(String instanceNo, String text) {
        for (Session session : sessions.values()) {
            if (session.instanceNo.equals(instanceNo)) session.send("COPY " + text.replace("\\", "\\\\").replace("\n", "\\n"));
        }
    }

    /** Ends the phone's open streams with code. */
    public void disconnect(String instanceNo, int code) {
        for (Session session : sessions.values()) {
            if (session.instanceNo.equals(instanceNo)) session.close("BYE " + code);
        }
    }

    private void connect(HttpExchange ex) throws IOException {
        try {
            openSession(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void openSession(HttpExchange ex) throws IOException, JSONException {
        if (outOfService) {
            CloudServer.reply(ex, 503, "text/plain", "out of service".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject request = new JSONObject(new String(CloudServer.body(ex), StandardCharsets.UTF_8));
        String instanceNo = request.optString("instanceNo");
        String[] keys = phones.get(instanceNo);
        if (keys == null || !keys[0].equals(ex.getRequestHeaders().getFirst("accessKey"))
                || !keys[1].equals(ex.getRequestHeaders().getFirst("accessSecretKey"))) {
            CloudServer.json(ex, new JSONObject().put("code", 401).put("msg", "accessKey invalid or expired"));
            return;
        }
        Session session = new Session("s" + sessionCount.incrementAndGet(), UUID.randomUUID().toString(), instanceNo);
        sessions.put(session.id, session);
        JSONObject data = new JSONObject().put("sessionId", session.id).put("token", session.token)
                .put("userId", request.optString("userId")).put("instanceNo", instanceNo)
                .put("protocol", "tcp").put("host", stream.getInetAddress().getHostAddress()).put("port", stream.getLocalPort());
        CloudServer.json(ex, new JSONObject().put("code", 0).put("msg", "ok").put("data", data));
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = stream.accept();
                Thread reader = new Thread(() -> serve(socket), "SmartPlayStream");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                received.add(line);
                String[] parts = line.split(" ");
                if (parts[0].equals("HELLO")) {
                    Session hello = parts.length == 3 ? sessions.get(parts[1]) : null;
                    if (hello == null || !hello.token.equals(parts[2])) {
                        socket.getOutputStream().write("BYE 401\n".getBytes(StandardCharsets.UTF_8));
                        break;
                    }
                    session = hello;
                    session.open(socket);
                    session.send("OK");
                } else if (session == null) {
                    break;
                } else if (parts[0].equals("STREAM") && parts.length == 5) {
                    session.send("SIZE " + parts[1] + " " + parts[2]);
                } else if (parts[0].equals("PING") && parts.length == 2) {
                    session.send("PONG " + parts[1]);
                } else if (parts[0].equals("STOP")) {
                    break;
                }
            }
        } catch (IOException e) {
            // The engine went away.
        } finally {
            if (session != null) sessions.remove(session.id);
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    /** One session a connect opened; its stream once the engine said HELLO. */
    private static class Session {
        final String id;
        final String token;
        final String instanceNo;
        private Socket socket;

        Session(String id, String token, String instanceNo) {
            this.id = id;
            this.token = token;
            this.instanceNo = instanceNo;
        }

        synchronized void open(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String line) {
            if (socket == null) return;
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                socket = null;
            }
        }

        synchronized void close(String line) {
            send(line);
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                // Already closed.
            }
            socket = null;
        }
    }
}
