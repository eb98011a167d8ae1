/*
 * Only logs and flips static flags, where the Fuse SDK sends session events to its service.
 */
package com.fusepowered.fuseapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fuse analytics SDK, whose server can't be had here: keeps whether a session is
 * started and running. Each call is logged as "name(args)" under tag "Fuse".
 */
public class FuseAPI {
    private static final String TAG = "Fuse";
    private static String mAppKey;
    private static boolean mRunning = false;

    /** The listener, of any type, is not called here. */
    public static void startSession(String appKey, Activity activity, Context appContext,
            Object listener) {
        mAppKey = appKey;
        mRunning = true;
        Log.d(TAG, "startSession(" + appKey + ")");
    }

    public static void resumeSession(Object listener) {
        mRunning = mAppKey != null;
        Log.d(TAG, "resumeSession()" + (mRunning ? "" : " no session"));
    }

    public static void suspendSession() {
        mRunning = false;
        Log.d(TAG, "suspendSession()");
    }

    public static void endSession() {
        mAppKey = null;
        mRunning = false;
        Log.d(TAG, "endSession()");
    }
}
