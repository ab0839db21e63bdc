package format;

import java.util.ArrayList;

/**
 * Format of the video stream received over tcp: its mime type, size and codec-specific data (the
 * parameter sets).
 */
public class TcpVideoFormat {
    public final String mime;
    public final int width;
    public final int height;
    /**
     * The caller's list is kept, not copied, so later changes to it show here.
     */
    public final ArrayList<byte[]> csd;

    public TcpVideoFormat(String mime, int width, int height, ArrayList<byte[]> csd) {
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.csd = csd;
    }
}
