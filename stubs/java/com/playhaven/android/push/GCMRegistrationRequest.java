package com.playhaven.android.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for PlayHaven's push registration, whose push service can't be had here: registering
 * is only logged under tag "PlayHaven".
 */
public class GCMRegistrationRequest {
    public void register(Context context) {
        Log.d("PlayHaven", "register(" + context.getPackageName() + ")");
    }
}
