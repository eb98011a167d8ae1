package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

import com.playhaven.android.data.Purchase;

/**
 * Stand-in for PlayHaven's purchase tracking request, whose server can't be had here: sending
 * records the purchase by logging "trackPurchase(<purchase>)" under tag "PlayHaven".
 */
public class PurchaseTrackingRequest {
    private final Purchase mPurchase;

    public PurchaseTrackingRequest(Purchase purchase) {
        mPurchase = purchase;
    }

    public void send(Context context) {
        Log.d("PlayHaven", "trackPurchase(" + mPurchase + ")");
    }
}
