package com.smart.play;

/**
 * Callback told when a DataSource's audio stream changes, receiving that source.
 */
public interface AudioStreamListener {
    public void onAudioStreamChanged(DataSource dataSource);
}
