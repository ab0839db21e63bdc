package state;

/**
 * State of one play session shared by the data source, the player and the display.
 */
public class CommonStates {
    public NetworkState networkState = new NetworkState();
    public Settings settings = new Settings();
    /** Start of the current reconnect, or -1 once connected. */
    public long reconnectStartTime = -1;
    public boolean exited = false;
    /**
     * Every new session state starts without video and not exited.
     */
    public boolean videoReceived = false;
    /** True when the activity must not follow the stream's rotation. */
    public boolean lockOrientation = false;
    private int stopReason;
    private int errorCode;

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** connectState: 0 never connected, 1 reconnecting, 2 connected; checkState 1 while a network check runs. */
    public static class NetworkState {
        /**
         * Starts at 0, so a fresh state counts as never connected.
         */
        public int connectState;
        /**
         * Starts at 0: no network check is running.
         */
        public int checkState;
    }

    /** debugLevel 1 records errors without reporting them. */
    public static class Settings {
        /**
         * Starts at 0.
         */
        public int debugLevel;
    }
}
