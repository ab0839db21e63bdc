package model;

/**
 * One channel's release as the software-info reply gives it.
 */
public class UpdateInfo {
    /**
     * Kept as given; none of the fields is checked for null or empty.
     */
    public final String version;
    public final String url;
    public final String note;

    public UpdateInfo(String version, String url, String note) {
        this.version = version;
        this.url = url;
        this.note = note;
    }
}
