package com.smart.play;

/**
 * mask in onVideoStreamChanged uses the STREAM_MASK bit values.
 */
public interface VideoStreamListener {
    public void onVideoStreamChanged(DataSource dataSource, int mask);
    public void onVideoSizeChanged(DataSource dataSource, int width, int height, boolean first);
}
