package com.playhaven.android.view;

/**
 * Stand-in for PlayHaven's content view (the PlayHaven server can't be had here): only the kind
 * of dismissal that a placement listener is told.
 */
public class PlayHavenView {
    public enum DismissType { Closed }
}
