package com.obdero.ggpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Google Play billing wrapper, whose store can't be had here. A payment answers
 * the listener at once with -1 (unpaid), or with the answer a test's own setAnswer call gave; a
 * payment before setupAndHandlePaid, or after destroy, answers -1. Each call is logged as
 * "name(args)" under tag "GGPay".
 */
public class GGPay {
    private static final String TAG = "GGPay";
    private static GGPay mInstance;
    private static int mAnswer = -1;

    private Activity mActivity;
    private GGPayListener mListener;

    public interface GGPayListener {
        public void onResult(int result);
    }

    public static GGPay getInstance() {
        if (mInstance == null) {
            mInstance = new GGPay();
        }
        return mInstance;
    }

    /** For tests only: the answer that payments give from now on (-1 unpaid, 0 bought, 1 owned). */
    public static void setAnswer(int answer) {
        mAnswer = answer;
    }

    public void setupAndHandlePaid(Activity activity) {
        Log.d(TAG, "setupAndHandlePaid()");
        mActivity = activity;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    public void setListener(GGPayListener listener) {
        mListener = listener;
    }

    public void pay(String sku, String description) {
        int result = mActivity == null ? -1 : mAnswer;
        Log.d(TAG, "pay(" + sku + ", " + description + ") -> " + result);
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    public void destroy() {
        Log.d(TAG, "destroy()");
        mActivity = null;
        mListener = null;
    }
}
