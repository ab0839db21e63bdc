package com.smart.play;

/**
 * Observes a player; a data source may be given one.
 */
public interface PlayerObserver {
}
