package tracking;

/**
 * One switch of the decode type: result 0 succeeded, -1 failed; times in ms.
 */
public class DecodeSwitchInfo {
    public int result;
    public long startTime;
    public long endTime;
    /**
     * Stored as given; nothing here derives it from startTime and endTime.
     */
    public long cost;
}
