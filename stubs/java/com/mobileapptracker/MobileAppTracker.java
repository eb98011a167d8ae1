package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MAT (Mobile App Tracking) SDK, whose server can't be had here. It measures
 * install and actions in memory: without allowed duplicates, a second install of this tracker is
 * dropped. Each measurement is logged as "name(args)" under tag "MAT" and handed to the response
 * as JSON of what was measured.
 */
public class MobileAppTracker {
    private static final String TAG = "MAT";

    private String mAdvertiserId;
    private String mReferrer;
    private boolean mAllowDuplicates = false;
    private boolean mInstallTracked = false;
    private MATResponse mResponse;

    /**
     * context and conversionKey are ignored, and nothing leaves the device; the SDK uses them to
     * send measurements to the MAT server.
     */
    public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        mAdvertiserId = advertiserId;
    }

    public void setMATResponse(MATResponse response) {
        mResponse = response;
    }

    public void setEventReferrer(String referrer) {
        mReferrer = referrer;
    }

    public void setAllowDuplicates(boolean allow) {
        mAllowDuplicates = allow;
    }

    /**
     * Only logs; no other behaviour of this tracker changes in debug mode.
     */
    public void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode(" + debug + ")");
    }

    public void trackInstall() {
        if (mInstallTracked && !mAllowDuplicates) {
            Log.d(TAG, "trackInstall() duplicate dropped");
            return;
        }
        mInstallTracked = true;
        measure("install", "trackInstall()", null, null, null);
    }

    public void trackAction(String event) {
        measure(event, "trackAction(" + event + ")", null, null, null);
    }

    public void trackAction(String event, double revenue) {
        measure(event, "trackAction(" + event + ", " + revenue + ")", revenue, null, null);
    }

    public void trackAction(String event, double revenue, String currency, String refId) {
        measure(event, "trackAction(" + event + ", " + revenue + ", " + currency + ", " + refId + ")",
                revenue, currency, refId);
    }

    private void measure(String event, String line, Double revenue, String currency, String refId) {
        Log.d(TAG, line);
        if (mResponse == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("advertiser_id", mAdvertiserId);
            data.put("event", event);
            data.putOpt("revenue", revenue);
            data.putOpt("currency", currency);
            data.putOpt("ref_id", refId);
            data.putOpt("referrer", mReferrer);
            mResponse.didSucceedWithData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
