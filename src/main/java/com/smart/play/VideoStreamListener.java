package com.smart.play;

/**
 * Hears the video stream's changes: its rotation (1 is landscape), and its size with whether the
 * decode mime type changed.
 */
public interface VideoStreamListener {
    public void onVideoStreamChanged(DataSource dataSource, int rotation);
    public void onVideoSizeChanged(DataSource dataSource, int width, int height, boolean mimeTypeChanged);
}
