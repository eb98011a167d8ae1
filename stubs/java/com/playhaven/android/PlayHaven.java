package com.playhaven.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the PlayHaven SDK's setup, whose server can't be had here: configure keeps the
 * token (an empty token or secret is refused), and placements load only once it is configured.
 * Calls are logged under tag "PlayHaven".
 */
public class PlayHaven {
    private static final String TAG = "PlayHaven";
    private static String mToken;

    public static void setLogLevel(int level) {
        Log.d(TAG, "setLogLevel(" + level + ")");
    }

    public static void configure(Context context, String token, String secret)
            throws PlayHavenException {
        configure(context, token, secret, null);
    }

    /**
     * Only the token is kept; the secret is just checked, and gcmProjectId is only logged, with no
     * push setup.
     */
    public static void configure(Context context, String token, String secret, String gcmProjectId)
            throws PlayHavenException {
        if (token == null || token.length() == 0 || secret == null || secret.length() == 0) {
            throw new PlayHavenException("token and secret are needed");
        }
        mToken = token;
        Log.d(TAG, "configure(" + token + ", " + gcmProjectId + ")");
    }

    static boolean isConfigured() {
        return mToken != null;
    }
}
