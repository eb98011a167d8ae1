package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tapjoy offers and ads SDK, whose server can't be had here. requestTapjoyConnect
 * makes the instance (null before). The user id and each completed action are recorded; the offer
 * wall "shows" for the recorded user; a full-screen ad request answers ready at once, and showing
 * it uses up the ready ad. Each call is logged as "name(args)" under tag "Tapjoy".
 */
public class TapjoyConnect {
    private static final String TAG = "Tapjoy";
    private static TapjoyConnect mInstance;

    private String mAppId;
    private String mUserId;
    private boolean mAdReady = false;
    private List<String> mActions = new ArrayList<String>();

    /**
     * secretKey is ignored and no connection is made.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.d(TAG, "requestTapjoyConnect(" + appId + ")");
        mInstance = new TapjoyConnect();
        mInstance.mAppId = appId;
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return mInstance;
    }

    public void setUserID(String userId) {
        mUserId = userId;
        Log.d(TAG, "setUserID(" + userId + ")");
    }

    public void showOffers() {
        Log.d(TAG, "showOffers(" + mUserId + ")");
    }

    /**
     * The ready callback runs at once on the caller's thread, and getFullScreenAdResponseFailed is
     * never called.
     */
    public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
        Log.d(TAG, "getFullScreenAd()");
        mAdReady = true;
        notifier.getFullScreenAdResponse();
    }

    public void showFullScreenAd() {
        Log.d(TAG, "showFullScreenAd()" + (mAdReady ? "" : " none ready"));
        mAdReady = false;
    }

    public void actionComplete(String actionId) {
        mActions.add(actionId);
        Log.d(TAG, "actionComplete(" + actionId + ") " + mActions.size() + " done for " + mAppId);
    }
}
