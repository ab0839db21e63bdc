package tracking;

/**
 * Running statistics over the successful reconnects of a session: attempts per reconnect and
 * duration in ms, with their histories.
 */
public class ReconnectStats {
    public long totalCount;
    public int count;
    public int maxCount;
    /**
     * Starts at the largest value, so the first reconnect always becomes the minimum.
     */
    public int minCount = Integer.MAX_VALUE;
    public int avgCount;
    public StringBuilder countHistory;
    public long totalDuration;
    public long maxDuration;
    /**
     * Same as minCount: any first duration is smaller.
     */
    public long minDuration = Long.MAX_VALUE;
    public int avgDuration;
    public StringBuilder durationHistory;
}
