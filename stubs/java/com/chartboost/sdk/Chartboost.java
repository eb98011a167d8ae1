/*
 * Nothing is fetched or drawn here: a cached ad is only its location in mCached, and a shown ad is
 * only a label in mShowing. The Chartboost SDK, by contrast, loads ads from its servers and
 * displays them over the host activity.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ads SDK, whose ad server can't be had here. Once started with an app
 * id, interstitials are cached per location; showing one shows the cached ad of that location (or
 * loads it first), and the more-apps wall shows the same way. onBackPressed closes what shows and
 * answers true, else false; a new host activity shows nothing. The shared instance's lifecycle
 * calls with the same form are the static ones (Java lets an instance reach them). Each call is
 * logged as "name(args)" under tag "Chartboost".
 */
public class Chartboost {
    private static final String TAG = "Chartboost";
    private static Chartboost mShared;
    private static Activity mHost;
    private static String mAppId;
    private static final Set<String> mCached = new HashSet<String>();
    private static String mShowing;

    public static Chartboost sharedChartboost() {
        if (mShared == null) {
            mShared = new Chartboost();
        }
        return mShared;
    }

    /** The delegate, of any type, is not called here. */
    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        startWithAppId(activity, appId, appSignature);
        onCreate(activity);
    }

    public void startSession() {
        Log.d(TAG, "startSession(" + mAppId + ")");
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId(" + appId + ")");
        mHost = activity;
        mAppId = appId;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate()");
        mHost = activity;
        mShowing = null;
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart()");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume()");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause()");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop()");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy()");
        if (activity == mHost) {
            mHost = null;
            mShowing = null;
        }
    }

    public static void cacheInterstitial(String location) {
        if (mAppId == null) {
            Log.d(TAG, "cacheInterstitial(" + location + ") not started");
            return;
        }
        mCached.add(location);
        Log.d(TAG, "cacheInterstitial(" + location + ")");
    }

    public static void showInterstitial(String location) {
        if (mAppId == null || mHost == null) {
            Log.d(TAG, "showInterstitial(" + location + ") not started");
            return;
        }
        boolean cached = mCached.remove(location);
        mShowing = "interstitial " + location;
        Log.d(TAG, "showInterstitial(" + location + ")" + (cached ? " from cache" : " loaded"));
    }

    public static void showMoreApps(String location) {
        if (mAppId == null || mHost == null) {
            Log.d(TAG, "showMoreApps(" + location + ") not started");
            return;
        }
        mShowing = "more apps " + location;
        Log.d(TAG, "showMoreApps(" + location + ")");
    }

    public static boolean onBackPressed() {
        if (mShowing == null) {
            return false;
        }
        Log.d(TAG, "onBackPressed() closes " + mShowing);
        mShowing = null;
        return true;
    }
}
