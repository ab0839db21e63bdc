package net;

/**
 * The app's loading indicator, as the cloud backends hold it.
 */
public interface Loading {
}
