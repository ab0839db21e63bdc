package com.smart.play;

import java.util.ArrayList;

/**
 * Format of a received stream: its mime type and codec-specific data.
 */
public class StreamFormat {
    public final String mime;
    /**
     * The caller's list itself is kept, so later changes to that list show through.
     */
    public final ArrayList csd;

    public StreamFormat(String mime, ArrayList csd) {
        this.mime = mime;
        this.csd = csd;
    }
}
