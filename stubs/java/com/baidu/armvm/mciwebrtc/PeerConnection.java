/*
 * Stand-in for the WebRTC library com.baidu.armvm.mciwebrtc (a renamed org.webrtc build that no
 * registry serves): only the members the SDK calls, a peer connection that receives, as the SDK
 * uses it. It takes the remote offer and answers it (the offer's media sections, receive-only,
 * with its own ICE user fragment), gathers one host candidate (a UDP socket on loopback), sends
 * connectivity and consent checks ("check <remote ufrag> <local ufrag>") to the remote candidates
 * every 500 ms, and is connected while they are answered ("checked"). Once connected it adds the
 * remote stream, hands each received frame ("video <seq> <width> <height> ...") to the video
 * track's sinks and reports statistics of what it received. Checks unanswered for 2.5 s make the
 * ICE state DISCONNECTED, for 5 s FAILED. Callbacks run on the connection's signaling thread.
 */
package com.baidu.armvm.mciwebrtc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    private static final long CHECK_MS = 500;
    private static final long DISCONNECTED_MS = 2500;
    private static final long FAILED_MS = 5000;

    private final Observer observer;
    private final ExecutorService signaling = Executors.newSingleThreadExecutor();
    private final String ufrag = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
    private final List<InetSocketAddress> remotes = new CopyOnWriteArrayList<>();
    private volatile boolean closed;
    private volatile String offer;
    private DatagramSocket socket;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile long lastReply;
    private MediaStream stream;
    // what was received, for getStats
    private long packets;
    private long bytes;
    private long frames;
    private long firstSeq = -1;
    private long lastSeq = -1;
    private long lastPacketMs;
    private int width;
    private int height;
    private long statsFrames;
    private long statsMs;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /**
     * Only offers are taken here; org.webrtc also takes a remote answer after a local offer.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description.type != SessionDescription.Type.OFFER) {
                sdpObserver.onSetFailure("this connection only answers");
                return;
            }
            offer = description.description;
            observer.onSignalingChange(SignalingState.HAVE_REMOTE_OFFER);
            sdpObserver.onSetSuccess();
        });
    }

    /** The answer takes the offer's sections, codecs and mids, and receives only. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are ignored, and the answer has no ice-pwd, fingerprint or setup lines,
        // which an org.webrtc answer carries.
        post(() -> {
            if (offer == null) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            StringBuilder answer = new StringBuilder("v=0\r\no=- " + ufrag.hashCode() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (String line : offer.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    answer.append(line).append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=recvonly\r\n");
                } else if (line.startsWith("a=group:") || line.startsWith("a=mid:") || line.startsWith("a=rtpmap:")
                        || line.startsWith("a=fmtp:")) {
                    answer.append(line).append("\r\n");
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer.toString()));
        });
    }

    /** Setting the answer starts the gathering: one host candidate on loopback. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (offer == null || description.type != SessionDescription.Type.ANSWER) {
                sdpObserver.onSetFailure("an answer to the remote offer is expected");
                return;
            }
            observer.onSignalingChange(SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                socket.setSoTimeout(100);
            } catch (IOException e) {
                setIceState(IceConnectionState.FAILED);
                return;
            }
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate(attribute("a=mid:", "0"), 0, "candidate:1 1 udp 2122260223 "
                    + socket.getLocalAddress().getHostAddress() + " " + socket.getLocalPort() + " typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            Thread network = new Thread(this::run, "PeerConnection-network");
            network.setDaemon(true);
            network.start();
        });
    }

    /** Takes a remote UDP candidate ("candidate:... udp <priority> <ip> <port> typ ..."); checks start with it. */
    public boolean addIceCandidate(IceCandidate candidate) {
        // Returns true even when the candidate is dropped (before the offer, not UDP, or too
        // short); org.webrtc returns false for a candidate it cannot add.
        post(() -> {
            String[] parts = candidate.sdp == null ? new String[0] : candidate.sdp.split(" ");
            if (offer == null || parts.length < 6 || !"udp".equalsIgnoreCase(parts[2])) {
                return;
            }
            remotes.add(new InetSocketAddress(parts[4], Integer.parseInt(parts[5])));
            if (iceState == IceConnectionState.NEW) {
                lastReply = System.currentTimeMillis();
                setIceState(IceConnectionState.CHECKING);
            }
        });
        return true;
    }

    /**
     * Ignores the candidates; org.webrtc removes them from its transports.
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return true;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(report()));
    }

    public void dispose() {
        closed = true;
        signaling.shutdownNow();
        if (socket != null) {
            socket.close();
        }
    }

    private void post(Runnable task) {
        try {
            if (!closed) {
                signaling.execute(task);
            }
        } catch (RejectedExecutionException ignored) {
            // disposed meanwhile
        }
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        post(() -> observer.onIceConnectionChange(state));
    }

    private String attribute(String prefix, String fallback) {
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length()).split(" ")[0];
            }
        }
        return fallback;
    }

    /** The network thread: checks, consent, and the frames received. */
    private void run() {
        String check = "check " + attribute("a=ice-ufrag:", "") + " " + ufrag;
        byte[] buffer = new byte[2048];
        long nextCheck = 0;
        while (!closed && iceState != IceConnectionState.FAILED) {
            long now = System.currentTimeMillis();
            try {
                if (now >= nextCheck) {
                    for (InetSocketAddress remote : remotes) {
                        socket.send(new DatagramPacket(check.getBytes(StandardCharsets.UTF_8), check.length(), remote));
                    }
                    nextCheck = now + CHECK_MS;
                }
                if (iceState != IceConnectionState.NEW && now - lastReply >= FAILED_MS) {
                    setIceState(IceConnectionState.FAILED);
                } else if (iceState == IceConnectionState.CONNECTED && now - lastReply >= DISCONNECTED_MS) {
                    setIceState(IceConnectionState.DISCONNECTED);
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                received(new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII).trim().split(" +"),
                        packet.getLength());
            } catch (SocketTimeoutException ignored) {
                // nothing came: check again
            } catch (IOException | RuntimeException e) {
                if (!closed) {
                    setIceState(IceConnectionState.FAILED);
                }
            }
        }
        socket.close();
    }

    private void received(String[] packet, int length) {
        if ("checked".equals(packet[0]) && packet.length > 1 && ufrag.equals(packet[1])) {
            lastReply = System.currentTimeMillis();
            if (iceState != IceConnectionState.CONNECTED) {
                boolean first = stream == null;
                if (first) {
                    stream = new MediaStream();
                    for (String line : offer.split("\r?\n")) {
                        if (line.startsWith("m=video")) {
                            stream.videoTracks.add(new VideoTrack());
                        } else if (line.startsWith("m=audio")) {
                            stream.audioTracks.add(new AudioTrack());
                        }
                    }
                }
                setIceState(IceConnectionState.CONNECTED);
                if (first) {
                    post(() -> observer.onAddStream(stream));
                }
            }
        } else if ("video".equals(packet[0]) && packet.length > 3 && stream != null && !stream.videoTracks.isEmpty()) {
            long seq = Long.parseLong(packet[1]);
            VideoFrame frame = new VideoFrame(Integer.parseInt(packet[2]), Integer.parseInt(packet[3]), 0);
            synchronized (this) {
                packets++;
                bytes += length;
                frames++;
                firstSeq = firstSeq < 0 ? seq : firstSeq;
                lastSeq = Math.max(lastSeq, seq);
                lastPacketMs = System.currentTimeMillis();
                width = frame.getRotatedWidth();
                height = frame.getRotatedHeight();
            }
            stream.videoTracks.get(0).onFrame(frame);
        }
    }

    /** One inbound video entry, of what has been received so far. */
    private synchronized RTCStatsReport report() {
        Map<String, Object> members = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        String ssrc = offer == null ? "0" : attribute("a=ssrc:", "0");
        members.put("ssrc", Long.parseLong(ssrc));
        members.put("kind", "video");
        members.put("mediaType", "video");
        members.put("codecId", "CIT01_" + (offer == null ? "0" : attribute("a=rtpmap:", "0")));
        members.put("packetsReceived", packets);
        members.put("bytesReceived", bytes);
        members.put("packetsLost", firstSeq < 0 ? 0 : lastSeq - firstSeq + 1 - packets);
        members.put("framesReceived", frames);
        // framesDecoded copies framesReceived and framesDropped is always 0, where org.webrtc
        // counts what its decoder actually did.
        members.put("framesDecoded", frames);
        members.put("framesDropped", 0L);
        if (frames > 0) {
            members.put("frameWidth", width);
            members.put("frameHeight", height);
            members.put("lastPacketReceivedTimestamp", (double) lastPacketMs);
        }
        if (statsMs > 0 && now > statsMs) {
            members.put("framesPerSecond", (frames - statsFrames) * 1000.0 / (now - statsMs));
        }
        statsFrames = frames;
        statsMs = now;
        return new RTCStatsReport(Collections.singletonMap("RTCInboundRTPVideoStream_" + ssrc, new RTCStats(members)));
    }

    /** An ICE server. */
    public static class IceServer {
    }

    /** The connection's settings. */
    public static class RTCConfiguration {
        public TcpCandidatePolicy tcpCandidatePolicy;
        public boolean enableCpuOveruseDetection;
        public boolean suspendBelowMinBitrate;
        public boolean audioJitterBufferFastAccelerate;
        public int audioJitterBufferMaxPackets;
        public SdpSemantics sdpSemantics;

        /**
         * The ICE servers are ignored and the fields set on this configuration are not read, so no
         * STUN or TURN candidate is ever gathered, unlike org.webrtc.
         */
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    public enum SdpSemantics {
        PLAN_B, UNIFIED_PLAN
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    /** Receives the connection's events. */
    public interface Observer {
        /**
         * This stub calls only onSignalingChange, onIceConnectionChange, onIceGatheringChange,
         * onIceCandidate and onAddStream; org.webrtc also reports the other events, such as
         * onAddTrack and onConnectionChange.
         */
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);

        void onConnectionChange(PeerConnectionState state);
    }
}
