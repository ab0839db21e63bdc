package tracking;

/**
 * What the tracking data records about one play session.
 */
public class BaseInfo {
    /**
     * Strings and decodeSwitchInfo start null and numbers start at 0. Only wsShakeState starts at
     * -1.
     */
    public String decodeType;
    public String playInfo;
    public String sessionId;
    public String resolution;
    public String token;
    public String protocolType;
    public DecodeSwitchInfo decodeSwitchInfo;
    public long encodeType;
    public long wsShakeCost;
    public long startTime;
    public int fps;
    public int bitrate;
    /** State of the first websocket handshake, -1 until one is seen. */
    public int wsShakeState = -1;
    public Object captureConfig;
}
