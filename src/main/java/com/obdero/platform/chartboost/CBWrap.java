/*
 * Passes one Activity's lifecycle events to the Chartboost SDK through a single shared instance.
 * Callers must call init with the Activity, then onCreate, which gets the shared Chartboost object
 * and starts a session. onStart, onStop, onDestroy and onBackPressed all use that object and the
 * stored Activity, so they need onCreate to have run first.
 */
package com.obdero.platform.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

/**
 * Wrap the Chartboost calls to a singleton, make easy to use it.
 */
public class CBWrap {
	
	public static final String TAG = "Platform.CBWrap";
	private Activity mActivity;
	private static CBWrap mInst;
	private final String APPID = "YOUR_CHARTBOOST_APP_ID";
	private final String APPSIG = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private Chartboost cb;
	
	public CBWrap() {
	}

	/**
	 * Creates the instance on first call and returns the same object afterwards, so the stored
	 * Activity is shared by all callers.
	 */
	public static CBWrap getInstance() {
		if ( mInst == null ) {
			mInst = new CBWrap();
		}
		return mInst;
	}
	
	public void init(Activity activity) {
		Log.d(TAG, "init APPID=" + APPID);
		mActivity = activity;
	}
	
	public void onCreate() {
		Log.d(TAG, "onCreate");
		cb = Chartboost.sharedChartboost();
		cb.onCreate(mActivity, APPID, APPSIG, null);
		cb.startSession();
	}
	
	public void onStart() {
		Log.d(TAG, "onStart");
		cb.onStart(mActivity);
	}
	
	public void onStop() {
		Log.d(TAG, "onStop");
		cb.onStop(mActivity);
	}
	
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		cb.onDestroy(mActivity);
	}

	public boolean onBackPressed() {
		return cb.onBackPressed();
	}
	
}
