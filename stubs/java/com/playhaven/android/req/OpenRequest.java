package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for PlayHaven's session-open request, whose server can't be had here: sending is only
 * logged under tag "PlayHaven".
 */
public class OpenRequest {
    public void send(Context context) {
        Log.d("PlayHaven", "open()");
    }
}
