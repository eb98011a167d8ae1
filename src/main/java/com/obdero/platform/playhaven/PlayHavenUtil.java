/*
 * Wraps the PlayHaven SDK for one activity: init configures the SDK with token, secret and an
 * optional GCM project id, sends an open request, preloads three named placements and registers
 * for push. The preloaded placements share one PlacementListener, which passes each loaded tag to
 * an optional PlacementLoadedListener and shows "game_launch" as soon as it loads. showPlacement
 * and trackIAP move their work onto the UI thread. init sets the activity and the placement map,
 * so it must run before either of those calls.
 */
package com.obdero.platform.playhaven;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.push.GCMRegistrationRequest;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import java.util.HashMap;
import java.util.Map;

public class PlayHavenUtil {
	/**
	 * Shared instance, created lazily by getInstance and cleared by destroy.
	 */
	private static PlayHavenUtil mPlayHavenUtil = null;
	private Activity mActivity;
	private static final String TAG = "Platform.PlayHavenUtil";
	
	public interface PlacementLoadedListener {
		public void onContentReady(String placementID);
	}
	private PlacementLoadedListener mPlacementLoadedListener;
	
	/**
	 * Status codes accepted by trackIAP; doTrackIAP turns them into Purchase.Result values.
	 */
	public static int 
		PH_IAP_RESULT_UNSET  = 0;
	public static int 
		PH_IAP_RESULT_BOUGHT = 1;
	public static int 
		PH_IAP_RESULT_CANCEL = 2;
	public static int 
		PH_IAP_RESULT_ERROR  = 3;
	public static int 
		PH_IAP_RESULT_OWN    = 4;
		
	/**
	 * Placements keyed by tag; preLoadPlacements fills it and doShowPlacement reads it.
	 */
	private Map<String, Placement> mPlacements;
	
	private final String PH_TOKEN = "YOUR_PLAYHAVEN_TOKEN";
	private final String PH_SECRET = "YOUR_PLAYHAVEN_SECRET";
	private String PH_GCM_PROJ_ID = "YOUR_GCM_PROJECT_ID";
	
	private boolean mInited = false;
	
	public PlayHavenUtil() {
		
	}
	
	public static PlayHavenUtil getInstance() {
		if (mPlayHavenUtil == null) {
			mPlayHavenUtil = new PlayHavenUtil();
		}
		return mPlayHavenUtil;
	}
	
	public static void destroy() {
		// The next getInstance call builds a new instance whose mInited is false.
		mPlayHavenUtil = null;
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * The id is stored first so that the init below chooses the configure call that takes a
	 * project id.
	 */
	public void init(final Activity activity, String strProjId) {
		PH_GCM_PROJ_ID = strProjId;
		init(activity);
	}
	
	public void init(final Activity activity) {
		mActivity = activity;
		try {
			PlayHaven.setLogLevel(Log.VERBOSE);
			Log.d(TAG, "PH_TOKEN="+ PH_TOKEN);
			// A null or empty id uses the three-argument configure, which passes no project id.
			if (PH_GCM_PROJ_ID != null && PH_GCM_PROJ_ID.length() >= 1)
			{
				Log.d(TAG, "Init with proj");
				PlayHaven.configure(mActivity, PH_TOKEN, PH_SECRET, PH_GCM_PROJ_ID);
			}
			else
			{
				Log.d(TAG, "Init with");
				PlayHaven.configure(mActivity, PH_TOKEN, PH_SECRET);
			}
			
			// If configure or a request throws PlayHavenException, the later steps in the try
			// block are skipped.
			new OpenRequest().send(mActivity);
			preLoadPlacements();
 
			Log.e(TAG, "PH_GCM_PROJ_ID = " + PH_GCM_PROJ_ID);
			new GCMRegistrationRequest().register(mActivity);
		} catch (PlayHavenException e) {
			Log.d(TAG, "Init fail");
			e.printStackTrace();
		}
		// Reached whether or not the try block finished, so isInited reports that init ran.
		mInited = true;
	}
	
	public void setPlacementListener(PlacementLoadedListener placementListener) {
		mPlacementLoadedListener = placementListener;
	}
	
	public void showPlacement(final String placementId) {
		// The placement is looked up and shown on the UI thread; mActivity must already be set by
		// init.
		mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	doShowPlacement(placementId);
            }
        });
	}
	
	private void doShowPlacement(final String placementId) {
		Log.d(TAG, "doShowPlacement placementId=" + placementId);
		// Only the tags registered in preLoadPlacements are found; any other tag is logged and
		// ignored.
		Placement p = mPlacements.get(placementId);
		if (p == null) {
			Log.e(TAG, "placement null ");
		} else if (!p.isLoaded() 
				|| p.isEmpty() 
				|| !p.isDisplayable()) 
		{
			Log.e(TAG, "placement not showable loaded="+p.isLoaded()+" empty="+p.isEmpty()+" displayable="+p.isDisplayable());
		} else {
			// Reached only when the placement is loaded, non-empty and displayable.
			Intent intent = FullScreen.createIntent(mActivity, p);
			mActivity.startActivity(intent);
		}
	}
	
	public void trackIAP(final String sku, final String price, final int status) {
		mActivity.runOnUiThread(new Runnable() {
            public void run() { 
            	doTrackIAP(sku, price, status);
            }
        });
	}
	
	private void doTrackIAP(final String sku, final String price, final int status) {
		Log.d(TAG, "doTrackIAP sku=" + sku + " price=" + price + " status=" + status);
		
		// here we create a unique order ID
		String orderId = String.valueOf(System.currentTimeMillis() )+ "_" + (int)(Math.random()*1000000);
		
		// The order id is the current millis, "_", then a random int from 0 to 999999, e.g.
		// "<millis>_4711"; the payload prepends "payload" to it.
		Purchase p = new Purchase();
		p.setSKU(sku);
		p.setPrice(price);
		p.setStore(Purchase.Store.Google);
		p.setPayload("payload" + orderId);
		p.setOrderId(orderId);
		p.setQuantity(1);
		// Codes 0, 1, 2 and 4 map to Unset, Bought, Cancelled and Owned; 3 or any other value,
		// such as 7, maps to Error.
		p.setResult( status == PH_IAP_RESULT_UNSET ? Purchase.Result.Unset :
					(status == PH_IAP_RESULT_BOUGHT ? Purchase.Result.Bought :
					(status == PH_IAP_RESULT_CANCEL ? Purchase.Result.Cancelled :
					(status == PH_IAP_RESULT_OWN ? Purchase.Result.Owned : 
												   Purchase.Result.Error))));
		new PurchaseTrackingRequest(p).send(mActivity);
	}
	
	/**
	 * Every preloaded placement uses this listener, so callbacks for all tags arrive here.
	 */
	private PlacementListener mPlacementListener = new PlacementListener () {

		@Override
		public void contentLoaded(Placement placement) {
			if (placement != null) {
				String placementId = placement.getPlacementTag();
				Log.d(TAG, "contentLoaded " + placementId);
				if (mPlacementLoadedListener != null) {
					mPlacementLoadedListener.onContentReady(placementId);
				}
				// The outside listener is told first, then "game_launch" is shown through
				// showPlacement's UI-thread post.
				if (placementId.contentEquals("game_launch")) {
					showPlacement(placementId);
				}
			}
		}

		@Override
		public void contentFailed(Placement placement, PlayHavenException exception) {
			Log.d(TAG, "contentFailed " + exception);
		}

		@Override
		public void contentDismissed(Placement placement,
				PlayHavenView.DismissType type, Bundle extraArgs) {
			Log.d(TAG, "contentDismissed");
		}
	};
	
	private void preLoadPlacements() {

		// A second init reuses the map, and put replaces the three entries with new Placement
		// objects.
		if (mPlacements == null) {
			mPlacements = new HashMap<String, Placement>();
		}

		mPlacements.put("game_launch", new Placement("game_launch"));
		mPlacements.put("exit_shop", new Placement("exit_shop"));
		mPlacements.put("click_refill_tab_shop", new Placement("click_refill_tab_shop"));
		
		for (String placementTag : mPlacements.keySet()) {
			Placement p = mPlacements.get(placementTag);
			// Each placement gets the shared listener before its preload starts.
			p.setListener(mPlacementListener);
			p.preload(mActivity);
		}
	}
}
