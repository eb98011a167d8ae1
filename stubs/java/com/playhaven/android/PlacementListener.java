package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

/**
 * Stand-in for the PlayHaven SDK's placement callback (the PlayHaven server can't be had here).
 */
public interface PlacementListener {
    public void contentLoaded(Placement placement);
    public void contentFailed(Placement placement, PlayHavenException exception);
    public void contentDismissed(Placement placement, PlayHavenView.DismissType type, Bundle extraArgs);
}
