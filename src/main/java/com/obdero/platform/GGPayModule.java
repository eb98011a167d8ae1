/*
 * Buys through the GGPay singleton. onCreate sets it up, and onBuy stores the order's SKU and
 * price and starts the purchase on the UI thread. The shared listener forwards GGPay's result code
 * to Native. onActivityResult hands billing results back to GGPay, and onDestroy releases it.
 */
package com.obdero.platform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obdero.ggpay.GGPay;
import com.obdero.platform.api.Pay;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;

/**
 * The Pay module: buys through Google Play billing and reports the result as "GGPayResult"
 * ("Code=<result>") to Native, where a module listening for GGPayResult gets it first. The SKU and
 * the price of the order are left in the vars GGPayResultSKU (String) and GGPayResultPrice (Float).
 */
public class GGPayModule extends com.obdero.platform.api.Module implements Pay {
    protected static final String TAG = "GGPayModule";

    private GGPay.GGPayListener mGGPayListener = new GGPay.GGPayListener() {
        @Override
        public void onResult(int result) {
            Log.d(TAG, "pay result " + result);
            // Example: a result of 0 is sent as "Code=0".
            PlatformMgr.call("Native", "GGPayResult", "Code=" + result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GGPay.getInstance().setupAndHandlePaid(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 is passed on to GGPay; other activity results stay with the base
        // module.
        if (10086 == requestCode) {
            GGPay.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GGPay.getInstance().destroy();
    }

    /**
     * As PlatformImpl.onBuy: the price is the integer TotalMoney plus 0.99, and billing runs on
     * the UI thread.
     */
    @Override
    public void onBuy(Request req) {
        final String productId = req.get("ProductId");
        final String totalMoney = req.get("TotalMoney");
        final String payDescription = req.get("PayDescription");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a TotalMoney of "4" gives a price of 4.99.
                float price = Integer.parseInt(totalMoney) + 0.99f;
                // The vars are written before pay starts, so they are already in place when the
                // result comes back.
                PlatformMgr.getInstance().addVar("GGPayResultSKU", productId);
                PlatformMgr.getInstance().addVar("GGPayResultPrice", Float.valueOf(price));
                // The listener is set again on every buy, before pay is called.
                GGPay.getInstance().setListener(mGGPayListener);
                GGPay.getInstance().pay(productId, payDescription);
            }
        });
    }
}
