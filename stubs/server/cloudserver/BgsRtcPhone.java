package cloudserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud phone's WebRTC end behind the play platform (BgsPlatform), on loopback. A
 * control-line session whose engine says hello at api level 3 (p2p) or 4 (gateway) is sent, over
 * the line, an offer of the phone's video (H.264, or H.265 for encode type 10) and audio, and the
 * phone's UDP candidate ("offer <hex>", "candidate <hex>"; the gateway sends the offer as
 * {"type":"offer","sdp":...}). The engine's answer (its line ends escaped for the gateway) and
 * candidates come back the same way. A check ("check <phone ufrag> <engine ufrag>") on any line's
 * UDP address is answered ("checked <engine ufrag>") when the ufrags are those of the offer and the
 * answer and it comes from a candidate the engine signalled. The phone then sends that address the frames of the requested size and rate
 * ("video <seq> <width> <height>", a 1200-byte packet each) while the transfer is on ("avTrans 0"
 * stops it).
 */
class BgsRtcPhone {
    private static final int PACKET = 1200;
    private static final HexFormat HEX = HexFormat.of();
    /** The sessions' phone ends, by the ufrag of their offer. */
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    private final List<DatagramSocket> sockets = new CopyOnWriteArrayList<>();
    private volatile int port;

    /** The phone's UDP address on each line, all on one port, as the control lines. */
    synchronized void open() throws IOException {
        for (String[] line : BgsPlatform.LINES) {
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(line[1]), port));
            port = socket.getLocalPort();
            sockets.add(socket);
            Thread reader = new Thread(() -> receive(socket, line[0]), "rtc-" + line[0]);
            reader.setDaemon(true);
            reader.start();
        }
    }

    void close() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
    }

    /** The p2p entry of the connect reply: the signalling (ws) and the media (udp) address per line. */
    JSONObject remote(int controlPort) throws JSONException {
        JSONObject remote = new JSONObject().put("remoteWsPort", controlPort).put("remoteUdpPort", port);
        for (String[] line : BgsPlatform.LINES) {
            String name = "default".equals(line[0]) ? "Ip" : Character.toUpperCase(line[0].charAt(0)) + line[0].substring(1);
            remote.put("remoteWs" + name, line[1]).put("remoteUdp" + name, line[1]);
        }
        return remote;
    }

    /** The gateway entry of the connect reply: the signalling address and the gateway of the media. */
    JSONObject gateway(String padCode, int controlPort) throws JSONException {
        String ip = BgsPlatform.LINES[0][1];
        return new JSONObject().put("controlCode", padCode + "-gw")
                .put("webRtcControlInfoList", new JSONArray().put(new JSONObject().put("controlIp", ip).put("controlPort", controlPort)))
                .put("gateway", new JSONObject().put("gatewayIp", ip).put("gatewayPort", port));
    }

    /** A line of the engine on a control-line session: "hello ..." (signalling starts), the answer, candidates, avTrans. */
    void onLine(BgsPlatform.Session session, String text) {
        String[] words = text.split(" ");
        try {
            if ("hello".equals(words[0]) && words.length > 8 && ("3".equals(words[8]) || "4".equals(words[8]))) {
                Peer peer = new Peer(session, words);
                peers.put(peer.ufrag, peer);
                String offer = peer.offer();
                session.send("offer " + hex("4".equals(words[8]) ? new JSONObject().put("type", "offer").put("sdp", offer).toString() : offer));
                session.send("candidate " + hex(new JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0).put("candidate",
                        "candidate:1 1 udp 2122260223 " + BgsPlatform.LINES[0][1] + " " + port + " typ host").toString()));
                return;
            }
            Peer peer = peers.values().stream().filter(p -> p.session == session).findFirst().orElse(null);
            if (peer == null || words.length < 2) {
                return;
            }
            if ("answerSdp".equals(words[0])) {
                // the gateway gets the answer's line ends escaped ("\\r\\n")
                for (String line : unhex(words[1]).replace("\\r", "\r").replace("\\n", "\n").split("\r?\n")) {
                    if (line.startsWith("a=ice-ufrag:")) {
                        peer.answerUfrag = line.substring(12);
                    }
                }
            } else if ("candidate".equals(words[0])) {
                String[] candidate = new JSONObject(unhex(words[1])).getString("candidate").split(" ");
                peer.candidates.add(new InetSocketAddress(candidate[4], Integer.parseInt(candidate[5])));
            } else if ("avTrans".equals(words[0])) {
                peer.sending = !"0".equals(words[1]);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            System.err.println("[rtc phone] bad line " + text + ": " + e);
        }
    }

    private void receive(DatagramSocket socket, String line) {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Checks are plain text here; a WebRTC end answers STUN binding requests whose
                // USERNAME joins the two ufrags.
                String[] check = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).split(" ");
                Peer peer = check.length == 3 && "check".equals(check[0]) ? peers.get(check[1]) : null;
                if (peer != null && !peer.session.iceLost && check[2].equals(peer.answerUfrag)
                        && peer.candidates.contains(packet.getSocketAddress())) {
                    byte[] reply = ("checked " + check[2]).getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    peer.connect(socket, packet.getSocketAddress(), line);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String hex(String text) {
        return HEX.formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String unhex(String hex) {
        return new String(HEX.parseHex(hex), StandardCharsets.UTF_8);
    }

    /** The phone's end of one session. */
    private final class Peer {
        final BgsPlatform.Session session;
        final String ufrag = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
        final List<SocketAddress> candidates = new CopyOnWriteArrayList<>();
        final String padCode;
        final int width;
        final int height;
        final int fps;
        final boolean hevc;
        volatile String answerUfrag;
        volatile boolean sending = true;
        private DatagramSocket socket;
        private SocketAddress target;

        /** From the hello: session, pad code, width, height, bitrate, fps, encode type, api level. */
        Peer(BgsPlatform.Session session, String[] hello) {
            this.session = session;
            padCode = hello[2];
            width = Integer.parseInt(hello[3]);
            height = Integer.parseInt(hello[4]);
            fps = Math.max(1, Integer.parseInt(hello[6]));
            hevc = "10".equals(hello[7]);
        }

        String offer() {
            String video = hevc ? "96 H265/90000" : "100 H264/90000";
            // The offer has no a=ice-pwd or a=fingerprint, which a WebRTC offer over
            // UDP/TLS/RTP/SAVPF always carries.
            String common = "c=IN IP4 0.0.0.0\r\na=ice-ufrag:" + ufrag + "\r\na=sendonly\r\n";
            return "v=0\r\no=- " + Math.abs(ufrag.hashCode()) + " 1 IN IP4 " + BgsPlatform.LINES[0][1] + "\r\ns=" + padCode
                    + "\r\nt=0 0\r\na=group:BUNDLE 0 1\r\n"
                    + "m=video 9 UDP/TLS/RTP/SAVPF " + video.split(" ")[0] + "\r\na=mid:0\r\n" + common + "a=rtpmap:" + video
                    + "\r\na=ssrc:" + Math.abs(padCode.hashCode()) + " cname:" + padCode + "\r\n"
                    + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:1\r\n" + common + "a=rtpmap:111 opus/48000/2\r\n";
        }

        /** The checks succeed on this line's address: the media goes there, from the first such check on. */
        synchronized void connect(DatagramSocket socket, SocketAddress address, String line) {
            boolean first = target == null;
            this.socket = socket;
            target = address;
            session.mediaLine = line;
            if (first) {
                Thread sender = new Thread(this::send, "rtc-media-" + padCode);
                sender.setDaemon(true);
                sender.start();
            }
        }

        private void send() {
            byte[] packet = new byte[PACKET];
            long seq = 0;
            while (!session.closed) {
                try {
                    Thread.sleep(1000 / fps);
                    if (sending && !session.iceLost) {
                        Arrays.fill(packet, (byte) ' ');
                        // Media goes as plain-text packets here, not as the SRTP a WebRTC end
                        // sends.
                        byte[] head = ("video " + seq++ + " " + width + " " + height).getBytes(StandardCharsets.UTF_8);
                        System.arraycopy(head, 0, packet, 0, head.length);
                        synchronized (this) {
                            socket.send(new DatagramPacket(packet, PACKET, target));
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    break;
                }
            }
            peers.remove(ufrag);
        }
    }
}
