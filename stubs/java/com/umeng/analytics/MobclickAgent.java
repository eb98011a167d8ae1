package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, whose server can't be had here. Online parameters are the
 * ones cached on the device, in the app's SharedPreferences file "umeng_online_params" (string
 * values); updateOnlineConfig fetches nothing here, and a parameter that isn't cached reads as "".
 * Sessions start on onResume and end on onPause. Each call is logged as "name(args)" under tag
 * "Umeng".
 */
public class MobclickAgent {
    private static final String TAG = "Umeng";
    private static final String PREFS = "umeng_online_params";
    private static long mSessionStart = 0;

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig() uses the cached parameters");
    }

    public static String getConfigParams(Context context, String key) {
        String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
        Log.d(TAG, "getConfigParams(" + key + ") = " + value);
        return value;
    }

    /**
     * No session is reported; only the start time is kept, and onPause without a preceding
     * onResume logs 0 ms.
     */
    public static void onResume(Context context) {
        mSessionStart = System.currentTimeMillis();
        Log.d(TAG, "onResume()");
    }

    public static void onPause(Context context) {
        long length = mSessionStart == 0 ? 0 : System.currentTimeMillis() - mSessionStart;
        mSessionStart = 0;
        Log.d(TAG, "onPause() session " + length + " ms");
    }
}
