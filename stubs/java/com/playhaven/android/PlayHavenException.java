package com.playhaven.android;

/**
 * Stand-in for the PlayHaven SDK's error (the PlayHaven server can't be had here).
 */
public class PlayHavenException extends Exception {
    public PlayHavenException(String message) {
        super(message);
    }
}
