package com.obdero.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook sign-in and sharing wrapper, whose service can't be had here. It holds
 * one account, id "100000001" named "Hero Player": login signs it in and answers 0, logout signs it
 * out, feed answers 0 and invite is posted. setFailing(true), called only by a test, makes login
 * answer -1 with no user and feed answer -1. Each call is logged as "name(args)" under tag "Fb".
 */
public class Fb {
    private static final String TAG = "Fb";
    private static final String ACCOUNT_ID = "100000001";
    private static final String ACCOUNT_NAME = "Hero Player";
    private static Fb mInstance;
    private static boolean mFailing = false;

    private Activity mActivity;
    private GraphUser mUser;

    public interface LoginCallback {
        public void onLoginResult(GraphUser user, int result);
    }

    public interface FeedCallback {
        public void onFeedResult(int result);
    }

    public static Fb getInstance() {
        if (mInstance == null) {
            mInstance = new Fb();
        }
        return mInstance;
    }

    /** For tests only: makes login and feed answer a failure until set back. */
    public static void setFailing(boolean failing) {
        mFailing = failing;
    }

    public void init(Activity activity) {
        mActivity = activity;
        Log.d(TAG, "init()");
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
    }

    public void onStart() {
        Log.d(TAG, "onStart()");
    }

    public void onResume() {
        Log.d(TAG, "onResume()");
    }

    public void onStop() {
        Log.d(TAG, "onStop()");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
    }

    public void login(boolean showDialog, LoginCallback callback) {
        Log.d(TAG, "login(" + showDialog + ")");
        if (mFailing) {
            mUser = null;
            callback.onLoginResult(null, -1);
            return;
        }
        mUser = new GraphUser() {
            @Override
            public String getId() {
                return ACCOUNT_ID;
            }

            @Override
            public String getName() {
                return ACCOUNT_NAME;
            }
        };
        callback.onLoginResult(mUser, 0);
    }

    public void logout() {
        Log.d(TAG, "logout()");
        mUser = null;
    }

    public void invite(String title, String message) {
        Log.d(TAG, "invite(" + title + ", " + message + ")");
    }

    public void feed(String link, String picture, String name, String caption, String description,
            FeedCallback callback) {
        Log.d(TAG, "feed(" + link + ", " + picture + ", " + name + ", " + caption + ", "
                + description + ")");
        callback.onFeedResult(mFailing ? -1 : 0);
    }

    public void reportGuideFinish() {
        Log.d(TAG, "reportGuideFinish()");
    }

    public void reportLevel(String level) {
        Log.d(TAG, "reportLevel(" + level + ")");
    }

    public void reportPay(double price, String productId) {
        Log.d(TAG, "reportPay(" + price + ", " + productId + ")");
    }
}
