/*
 * Reports game milestones and purchases to the MAT, Tapjoy, PlayHaven and Facebook integrations,
 * and drives Tapjoy offer walls and Garmeza rewards. onCreate sets up each SDK and stores a remote
 * Garmeza switch in shared preferences. onCall then routes requests by action name: tracking
 * actions run on the calling thread, and the rest are posted to the UI thread through
 * processOnCallInUi. Tapjoy video ads take two calls: VideoFlag 1 requests an ad and the notifier
 * records readiness in a static flag, which VideoFlag 2 checks before showing. Level events fire
 * only when a reported level crosses a threshold.
 */
package com.obdero.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.platform.api.User;
import com.obdero.platform.api.Util;
import com.obdero.platform.enzq.garmeza.EnzqApplication;
import com.obdero.platform.playhaven.PlayHavenUtil;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the MAT, Tapjoy, PlayHaven and Garmeza integrations. The User login hooks do nothing or
 * only log.
 */
@TargetApi(8)
public class EnZqGp extends com.obdero.platform.api.Module implements User {
	private static final String TAG  = "PlatformEnzq";
	
	private boolean DEBUG = false;
	
	//tracking
	private final String MAT_ADV_ID = "YOUR_MAT_ADVERTISER_ID"; 
	private final String MAT_KEY = "YOUR_MAT_CONVERSION_KEY"; 
	private final String MAT_EVENT_LV30 = "level 30+"; 
	private final String MAT_EVENT_LV8 = "level 8+"; 
	private final String MAT_EVENT_REG = "registration"; 
	private final String MAT_EVENT_FINISH_GUIDE = "finish_guide"; 
	private final String MAT_EVENT_PURCHASE = "purchase"; 
	
	//tapjoy
	private final String TAPJOY_APPID = "YOUR_TAPJOY_APP_ID";
	private final String TAPJOY_SECRETKEY = "YOUR_TAPJOY_SECRET_KEY";
	private final String TAPJOY_EVENTID_FINISH_GUIDE = "YOUR_TAPJOY_ACTION_ID";
	/**
	 * Static, so the flag outlives this instance. The full-screen ad callbacks set it, and
	 * VideoFlag 2 reads it and clears it once the ad is shown.
	 */
	private static boolean tapjoyVideoReady = false; 

	@Override
	public void init(Activity activity) {
		super.init(activity);
		listenAction("GGPayResult");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Logs a hash of each signing certificate before the SDKs start; any failure there is only
		// printed.
		dbgHashKey();

		MatUtil.getInstance().init(mActivity, MAT_ADV_ID, MAT_KEY);
		
		// The later getTapjoyConnectInstance calls in reportLevelUp and onCallShowOfferWall rely
		// on this connect request having been made.
		TapjoyConnect.requestTapjoyConnect(mActivity, TAPJOY_APPID, TAPJOY_SECRETKEY);
		
		PlayHavenUtil.getInstance().init(mActivity);
		
		
		// The Garmeza switch comes from remote config and defaults to 0 (off). It is stored as
		// "GarmezaEnabled" in "EnZqPref".
		int garmezaEnabled = getRemoteCfg("show_garmeza", 0);
		savePrefInt("GarmezaEnabled", garmezaEnabled);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayHavenUtil.destroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so each time the activity starts again another "open" event is
		// tracked, not only on first launch.
		MatUtil.getInstance().trackEvent("open");
		Log.d(TAG, "onStart track open");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		MatUtil.getInstance().onResume(mActivity);
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	///////////login details////////////////
	@Override
	public void onLogin() {
	}

	@Override
	public void onSwitchAccount() {
		Log.d(TAG, "onSwitchAccount");
		// Switching account goes through the same path as a fresh login, which here does nothing.
		onLogin();
	}

	@Override
	public void onUserCenter() {
		Log.d(TAG, "onUserCenter");
	}

	@Override
	public void onLogout() {
	}

	@Override
	public int onExit() {
		Log.d(TAG, "onExitApp");
		PlayHavenUtil.destroy();
		return 0;
	}

	@Override
	public String onCall(final Request req) {
		// A null action is ignored and the empty reply is returned.
		String action=req.getAction();
		if (action!=null){
			if(action.contentEquals("ReportLevelUp")){
				// Both levels arrive as strings that reportLevelUp parses; a missing or
				// non-numeric value throws NumberFormatException out of this branch, which has no
				// catch.
				final String roleLvOld =req.get("RoleLvOld");
				final String roleLv = req.get("RoleLv");
				reportLevelUp(roleLvOld, roleLv);
				Log.d(TAG, "onCall reportLevelUp");
			}
			else if(action.contentEquals("ReportFinishGuide")){
				MatUtil.getInstance().trackEvent(MAT_EVENT_FINISH_GUIDE);
				Log.d(TAG, "onCall finishguide");
			}
			else if(action.contentEquals("ReportCreateRole")){
				MatUtil.getInstance().trackEvent(MAT_EVENT_REG);
				Log.d(TAG, "onCall create role");
			}
			else if(action.contentEquals("GGPayResult")){
			    // A missing Code reads as -1, the same value as an error result.
			    int code = req.getInt("Code", -1);
			    try {
			        // Price and SKU are not in the request but are read from PlatformMgr vars. A
			        // null or non-Float price makes the cast or unboxing throw, and the catch
			        // below then drops the whole report.
			        float orderPrice = (Float)PlatformMgr.getInstance().getVar("GGPayResultPrice");
			        String skuId = (String) PlatformMgr.getInstance().getVar("GGPayResultSKU");
			        // Two decimals, e.g. 4.99f becomes "4.99" and 5f becomes "5.00". The same
			        // string goes to PlayHaven and Facebook.
			        String price = String.format("%.2f", orderPrice);
			        Log.d(TAG, "onCall GGPayResult price:" + price +" code:"+code + " sku:"+skuId);
			        // Code 0 is a completed purchase, -1 an error and 1 an already-owned item; any
			        // other code reaches no PlayHaven call.
			        if (code == 0) {
				        PlayHavenUtil.getInstance().trackIAP(skuId, price, PlayHavenUtil.PH_IAP_RESULT_BOUGHT);
				        // Sends the ProductId and FloatPrice keys that Facebook.onCallReportPay
				        // reads, e.g. "ProductId=sku1|FloatPrice=4.99".
				        PlatformMgr.getInstance().call("Facebook", "ReportPay", "ProductId="+skuId+"|FloatPrice="+price);
			        }
			        else if(code == -1) {
			            PlayHavenUtil.getInstance().trackIAP(skuId, price, PlayHavenUtil.PH_IAP_RESULT_ERROR);
			        }
			        else if(code == 1) {
			            PlayHavenUtil.getInstance().trackIAP(skuId, price, PlayHavenUtil.PH_IAP_RESULT_OWN);
			        }
			        
			        // MAT gets only successful purchases above 0.01, e.g. 0.99 is tracked while
			        // 0.01 or 0 is not. The price goes as the raw float, not the formatted string.
			        if(code == 0 && orderPrice > 0.01f){
			        		MatUtil.getInstance().trackPurchase(orderPrice, skuId);
			        		MatUtil.getInstance().trackEvent(MAT_EVENT_PURCHASE, orderPrice);
			        }
			    }
			    catch (Exception e) {
                }
			}
			else{
				// Every other action, including unknown ones, runs on the UI thread. Exceptions
				// there are caught inside the runnable, and the empty reply returns before the
				// work runs.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							processOnCallInUi(req);
						} 
						catch (Exception e) {
						}
					}
				});
			}
		}
		return "";
	}
	
	private void processOnCallInUi(Request req) {
		String action=req.getAction();
		// Garmeza is called only after EnzqApplication.mGarmezaInited is set; otherwise the call
		// is logged or a toast is shown. Exceptions are swallowed by onCall's runnable.
		if (action.contentEquals("GarmezaAchievementReached")){
			String achievementId = req.get("AchievementId");
			if(EnzqApplication.mGarmezaInited){
				GarmezaEngine.AchievementReached(mActivity, achievementId, "default", null);			
				Log.d(TAG, "Garmeza.AchievementReached " + achievementId);
			}
			else{
				Log.e(TAG, "Garmeza.AchievementReached not ready, skip Garmeza.AchievementReached " + achievementId);
			}
		}
		else if (action.contentEquals("GarmezaAchievementShow")){
			if (EnzqApplication.mGarmezaInited) {
				Log.d(TAG, "Garmeza.showWebView");
				GarmezaEngine.showRewardsPage(mActivity);
			} else {
				Util.showToast(mActivity, "Garmeza not ready, please try later");
				Log.e(TAG, "Garmeza.showWebView: not ready");
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////
	private void reportLevelUp(String roleLvOld, String roleLvNew) {
		int lvOld = Integer.parseInt(roleLvOld);
		int lvNew = Integer.parseInt(roleLvNew);
		//mat for lv 8
		if (lvOld < 8 && lvNew >= 8){
			MatUtil.getInstance().trackEvent(MAT_EVENT_LV8);
			//tapjoy finish_guide
			TapjoyConnect.getTapjoyConnectInstance().actionComplete(TAPJOY_EVENTID_FINISH_GUIDE);
		}
		if (lvOld < 30 && lvNew >= 30){
			MatUtil.getInstance().trackEvent(MAT_EVENT_LV30);
		}
	}
	
	/**
	 * Splits "k1=v1|k2=v2" into a map. Items without "=" or starting with it are skipped, "a="
	 * splits into one part and is skipped, "a=b=c" keeps only "b", and a repeated key keeps its
	 * last value.
	 */
	private static Map<String, String> parseParams(String paramsStr) {
		Map<String, String> paramsMap  = new HashMap<String, String>();
		
		String params[] = paramsStr.split("\\|");
		for (int i=0; i<params.length; i++) {
			int pos = params[i].indexOf("=");
			if (pos <= 0) {
				continue;
			}

			String itemInfo[] = params[i].split("=");
			if (itemInfo.length < 2) {
				continue;
			}

			paramsMap.put(itemInfo[0], itemInfo[1]);
			Log.d(TAG, "["+itemInfo[0] + "] " + itemInfo[1]);
		}
		
		return paramsMap;
	}
	
	private void dbgHashKey() {
	    // print out the key hash of each signing certificate
	    try {
	        PackageInfo info = mActivity.getPackageManager().getPackageInfo(
	                mActivity.getPackageName(), 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // "SHA" selects SHA-1 in the standard Java providers; each digest is logged
	            // Base64-encoded under the tag "KeyHash:".
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	//////////////////////////////////////////////////// Play haven related //////////////////////////////////////////////////////////
    //show placement
	public String onCallPlayHavenShowPlacement(final Request req)
    {          
        String placementId = req.get("PlacementId");
        PlayHavenUtil.getInstance().showPlacement(placementId);
        return "";
    }
	
	
	
	
	public String onCallShowOfferWall(final Request req){
		final String info = req.get("Info");
		// VideoFlag defaults to -1, which matches no branch, so such a call only sets the Tapjoy
		// user id.
		final int videoFlag = req.getInt("VideoFlag", -1);
		
		Log.d(TAG, "jniShowOfferWall");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG,"tapjoy show offers:setuserId=" + info+" videoFlag="+videoFlag);
				// Info becomes the Tapjoy user id on every call, before any branch runs.
				TapjoyConnect.getTapjoyConnectInstance().setUserID(info);
				if(videoFlag == 0){
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
				else if(videoFlag == 1){
					Log.d(TAG, "tapjoy video ads requesting");
					// The notifier callbacks only set tapjoyVideoReady and nothing is shown here,
					// so a later VideoFlag 2 call is what displays the ad.
					TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(new TapjoyFullScreenAdNotifier() {
						
						@Override
						public void getFullScreenAdResponseFailed(int errorCode) {
							Log.d(TAG, "tapjoy video ads faled");
							tapjoyVideoReady = false;
						}
						
						@Override
						public void getFullScreenAdResponse() {
							Log.d(TAG, "tapjoy video ads ready");
							tapjoyVideoReady = true;

						}
					});
				}
				else if(videoFlag == 2){
					Log.d(TAG, "tapjoy video ads showing");
					// If the response has not arrived yet or has failed, a toast is shown and the
					// flag stays false. After a show the flag is cleared, so each ad needs a fresh
					// VideoFlag 1 request.
					if(!tapjoyVideoReady){
						Toast.makeText(mActivity, "Video not ready, please come later", Toast.LENGTH_SHORT).show();
					}
					else{
						TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd(); 
						tapjoyVideoReady = false;
					}
				}
			}
		});			
		
		return "";
	}
	
	
	private int getRemoteCfg(String key, int defaultValue){
		// Asks the Umeng module for "Key=<key>" and parses its reply with Request; a reply without
		// Value yields defaultValue.
		String reply = PlatformMgr.getInstance().call("Umeng", "GetCfg", "Key="+key);
		int ret = new Request(reply).getInt("Value", defaultValue);
		Log.d(TAG, "getRemoteCfg:" + key + ":" + ret);
		return ret;
	}
	private void savePrefInt(String key, int value){
		Log.d(TAG, "savePrefInt to local:" + key + ":" + value);
		SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences("EnZqPref", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before onCreate goes on.
		prefs.edit().putInt(key, value).commit();
	}
	
}
