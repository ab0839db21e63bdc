package tracking;

/**
 * Tracking data of one play session.
 */
public class SdkTrackingData {
    /**
     * Present from construction; only reconnectStats starts out null.
     */
    public BaseInfo baseInfo = new BaseInfo();
    /** Null until the first successful reconnect. */
    public ReconnectStats reconnectStats;
}
