package com.obdero.platform.enzq.garmeza;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.garmeza.sdk.callbacks.IInitializationCallback;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.utils.GarmezaGlobals;

public class EnzqApplication extends Application {
	private static final String TAG = "Platform.EnzqApplication";
	public static boolean GARMEZA_ENABLED = false;
	public static boolean mGarmezaInited = false;
	/**
	 * mGarmezaInited stays false until onInitSuccess runs; failure resets it.
	 */
	private IInitializationCallback mCallback = new IInitializationCallback() {
		@Override
		public void onInitSuccess() {
			Log.d(TAG,"Garmeza init success");
			mGarmezaInited = true;
		}
		
		@Override
		public void onInitFailure() {
			Log.d(TAG,"Garmeza init failed");
			mGarmezaInited = false;
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// A missing key reads as 0, so Garmeza stays off unless 1 was saved.
		GARMEZA_ENABLED = getPrefInt("GarmezaEnabled", 0) == 1;
        Log.d(TAG, "GARMEZA_ENABLED=\t" + GARMEZA_ENABLED);
        Log.d(TAG, "SDKVERSION=\t" + Build.VERSION.SDK_INT);
        // Garmeza starts only when the flag is exactly 1 and the API level is Honeycomb or later,
        // hence the NewApi suppression.
        if(GARMEZA_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	Log.d(TAG,"Garmeza init start");
        	GarmezaEngine.init(this, "YOUR_GARMEZA_APP_KEY", mCallback);
    		GarmezaEngine.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.VERBOSE);
        }
	}
	
	private int getPrefInt(String key, int def){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("EnZqPref", MODE_PRIVATE);
        return pref.getInt(key, def);
	}
}
