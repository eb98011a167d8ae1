package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

/**
 * Stand-in for PlayHaven's full-screen content screen, whose content server can't be had here: a
 * blank activity; the intent names the placement in the extra "placementTag".
 */
public class FullScreen extends Activity {
    public static Intent createIntent(Context context, Placement placement) {
        Intent intent = new Intent(context, FullScreen.class);
        intent.putExtra("placementTag", placement.getPlacementTag());
        return intent;
    }
}
