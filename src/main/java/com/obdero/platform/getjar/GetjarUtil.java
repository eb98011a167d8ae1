/*
 * Sets up a GetJar rewards page for one Activity and shows it on demand, through a single shared
 * instance. init builds the GetJar context with a receiver whose callbacks run on the main looper,
 * creates the page from that context, starts user authentication in the background and registers
 * one consumable product. If creating the context is interrupted, the page stays null, and both
 * the product setup and showOfferWall skip their work. Purchase results arrive in RewardsReceiver,
 * which scans the result bundle for successful purchase responses.
 */
package com.obdero.platform.getjar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;
import com.getjar.sdk.response.PurchaseSucceededResponse;

public class GetjarUtil {
	public final static String TAG = "GetjarUtil";
	private Activity mActivity;
	private static GetjarUtil mGetjarUtil;
	private final String GJ_APPTOKEN = "";
	private final String GJ_ENCRYPTKEY = "";
	GetJarContext mGjContext;
	GetJarPage mRewardPage;
	
	public GetjarUtil() {}
	
	public static GetjarUtil getInstance() {
		if ( mGetjarUtil == null ) {
			mGetjarUtil = new GetjarUtil();
		}
		return mGetjarUtil;
	}
	
	public void init(Activity activity) {
		mActivity = activity;
		try {
			// The Handler is bound to the main looper, so onReceiveResult runs on the UI thread.
			mGjContext = GetJarManager.createContext(GJ_ENCRYPTKEY, GJ_APPTOKEN, mActivity, new RewardsReceiver(new Handler(mActivity.getMainLooper())));
			mRewardPage = new GetJarPage(mGjContext);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ensureUserAuth();
		
		if (mRewardPage != null) {
			mRewardPage.setConsumableProduct("com.obdero.hero.enzq.getjar.product1", "Diamond 1", "Get 1 diamond", 1L);
		}
		
	}
	
	public void showOfferWall() {
		if (mRewardPage != null) {
			// showPage is posted to the UI thread, so this method can also be called from other
			// threads.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mRewardPage.showPage();	
				}
			});
		}
	}
	
	
	public class RewardsReceiver extends ResultReceiver {
		public RewardsReceiver(Handler handler) {
	        super(handler);
	    }

	    @Override
	    protected void onReceiveResult(int resultCode, Bundle resultData) {
	    	Log.d(TAG, "RewardsReceiver onReceiveResult");
			// Each entry is checked by type, so entries that are not purchase responses are
			// skipped.
			for (final String key : resultData.keySet()) {
				final Object value = resultData.get(key);
				if (value instanceof PurchaseSucceededResponse) {
					PurchaseSucceededResponse resp = (PurchaseSucceededResponse) value;
					final String sku = resp.getProductName();
					final long amount = resp.getAmount();
					Log.d(TAG, "RewardsReceiver success");
				}
			}
			
	    }
	}
	
	private void ensureUserAuth() {
		
		try {
			UserAuth userAuth = new UserAuth(mGjContext);
			userAuth.ensureUserAsync("Binding your Google account needed", new EnsureUserAuthListener() {
				@Override
				public void userAuthCompleted(User user) {
					Log.d(TAG, "userAuthCompleted");
					
				}
			});
		} catch (Exception e) {
		}
	}

}
