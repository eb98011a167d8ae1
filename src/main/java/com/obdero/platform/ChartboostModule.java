/*
 * Binds the Chartboost SDK to the host activity. onCreate starts the SDK with the app id and
 * signature, and each lifecycle callback forwards to the matching Chartboost method. Three call
 * handlers cache or show an interstitial, show the more-apps page, or pass the back key to
 * Chartboost.
 */
package com.obdero.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.obdero.platform.api.Request;
import com.obdero.platform.api.Util;

public class ChartboostModule extends com.obdero.platform.api.Module {
	protected static final String TAG = "ChartBoost";
	
	
	@Override
	public void init(Activity activity) {
		super.init(activity);
		// HookBack is the action that onCallHookBack answers, and it is registered once, at init.
		listenAction("HookBack");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appid="YOUR_CHARTBOOST_APP_ID";
		String appkey="YOUR_CHARTBOOST_APP_SIGNATURE";
		
		// an unreplaced "REP_" placeholder means the app id was never configured
		if(appid.contains("REP_") ){
			Util.showToast(mActivity, "chart boost appid not set");
		}
		else{
			// With these literals contains() finds no "REP_", so this branch runs: startWithAppId
			// is called before Chartboost.onCreate for the same activity.
			Chartboost.startWithAppId(mActivity, appid, appkey);
			Chartboost.onCreate(mActivity);
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
        Chartboost.onStart(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
        Chartboost.onResume(mActivity);
	}
	@Override
	public void onPause() {
		super.onPause();
        Chartboost.onPause(mActivity);
	}
	@Override
	public void onStop() {
		super.onStop();
        Chartboost.onStop(mActivity);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        Chartboost.onDestroy(mActivity);
	}
	
    public String onCallChartboostAds(final Request req){
        // The SDK calls are posted to the UI thread, so the empty reply reaches the caller before
        // any ad is cached or shown.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // CacheOnly defaults to 0, so a request without it caches and shows at once, while
                // CacheOnly=1 (or any non-zero value) only caches.
                int cacheOnly = req.getInt("CacheOnly", 0);
                Log.d(TAG, "onCallChartboostAds /*CBLocation.LOCATION_DEFAULT*/ LOCATION_MAINMENU cacheOnly="+cacheOnly);
                Chartboost.cacheInterstitial("Main Menu");
                if(cacheOnly==0)
                {
                	Chartboost.showInterstitial("Main Menu");
                }
            }           
        });
        return "";
    }
    public String onCallChartboostShowWall(final Request req){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCallChartboostShowWall");                
                Chartboost.showMoreApps("Default");                
            }           
        });
        return "";
    }
    
    public String onCallHookBack(final Request req){
        Log.d(TAG, "onCallHookBack");
        // onBackPressed reports whether Chartboost consumed the back key, and the reply Handled=1
        // or Handled=0 lets the caller tell the two cases apart.
        if (Chartboost.onBackPressed()) {  
        	return "Handled=1";        
        } else {
        	return "Handled=0";
        }          
    }
}
