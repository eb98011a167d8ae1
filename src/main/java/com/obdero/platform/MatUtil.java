/*
 * Wraps one MobileAppTracker shared through getInstance. init builds it, sets the referrer to the
 * calling package and tracks the install. Every later track call forwards to the tracker only once
 * it exists.
 */
package com.obdero.platform;

import android.app.Activity;
import android.util.Log;

import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONObject;

/**
 * One MAT tracker for the modules: init creates it and tracks the install, as PlatformImpl does.
 * Events before init are dropped.
 */
public class MatUtil {
    private static final String TAG = "MatUtil";
    private static MatUtil mInstance;
    private MobileAppTracker mMAT;

    public static MatUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MatUtil();
        }
        return mInstance;
    }

    public void init(Activity activity, String advertiserId, String key) {
        // A second init builds a new tracker and tracks the install again.
        mMAT = new MobileAppTracker(activity, advertiserId, key);
        mMAT.setMATResponse(new MATResponse() {
            @Override
            public void didSucceedWithData(JSONObject data) {
                Log.d(TAG, "MAT result:" + ((data == null) ? "null" : data.toString()));
            }
        });
        // getCallingPackage gives null unless the activity was started for a result.
        mMAT.setEventReferrer(activity.getCallingPackage());
        mMAT.trackInstall();
    }

    public void trackEvent(String name) {
        // Before init this is a no-op, as it is in every track method.
        if (mMAT != null) {
            mMAT.trackAction(name);
        }
    }

    public void trackEvent(String name, double revenue) {
        if (mMAT != null) {
            mMAT.trackAction(name, revenue);
        }
    }

    public void trackPurchase(float price, String sku) {
        if (mMAT != null) {
            // The price is always reported in USD, with the SKU passed as the last argument.
            mMAT.trackAction("purchase", price, "USD", sku);
        }
    }

    /**
     * The app may have been brought back by another app: that one becomes the referrer.
     */
    public void onResume(Activity activity) {
        if (mMAT != null) {
            mMAT.setEventReferrer(activity.getCallingPackage());
        }
    }
}
