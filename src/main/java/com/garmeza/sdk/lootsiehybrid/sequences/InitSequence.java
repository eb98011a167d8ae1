/*
 * Runs a session start on the worker thread and reports success or failure on the main thread.
 * startSession is shared with ResetUserSequence. It posts the app key, the device info and the
 * stored user token, keeps both returned tokens, and then loads the app, the rewards and the
 * account in that order. The first server or JSON error stops the remaining steps and leaves the
 * earlier loads in place.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IInitializationCallback;
import com.garmeza.sdk.device.Device;
import com.garmeza.sdk.lootsiehybrid.GarmezaAccountManager;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.netutil.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a session for the app key (going on as the user whose session the device kept), then
 * loads the app's achievements, the user's rewards and account, and sends a location given while
 * there was no session.
 */
public class InitSequence {
	private static final String TAG = "Garmeza InitSequence";

	/**
	 * Static, so a location set before any session is kept until the next startSession; only one
	 * is kept, and a later call replaces an earlier one.
	 */
	private static String pendingLocation = null;

	public static void start(final Device device, final String appKey, final IInitializationCallback callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					startSession(device, appKey);
					success = true;
				} catch (RestClient.RestException e) {
					Sequences.log(TAG, "init failed: " + e.error);
				} catch (JSONException e) {
					Sequences.log(TAG, "init failed: " + e.getMessage());
				}
				final boolean result = success;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							if (result) {
								callback.onInitSuccess();
							} else {
								callback.onInitFailure();
							}
						}
					}
				});
			}
		});
	}

	/** Keeps a location (JSON) to send once a session has started. */
	public static void setLocation(String json) {
		pendingLocation = json;
	}

	/**
	 * Both callers run it on the single sequence worker, so two session starts never overlap.
	 */
	static void startSession(Device device, String appKey) throws RestClient.RestException, JSONException {
		GarmezaAccountManager accounts = GarmezaEngine.getInstance().getGarmezaAccountManager();
		JSONObject body = new JSONObject();
		body.put("app_key", appKey);
		body.put("device", device.getInfo());
		body.put("user_session_token", accounts.getUserSessionToken());
		JSONObject session = RestClient.post(GarmezaApi.SESSION_URL.toString(), body);
		// getString throws if either token is missing, which fails the start before anything is
		// stored.
		DataModel.apiSessionToken = session.getString("api_session_token");
		DataModel.userSessionToken = session.getString("user_session_token");
		// Stored before the loads below, so the device keeps this user even if a later fetch
		// fails.
		accounts.setUserSessionToken(DataModel.userSessionToken);

		// Fetched whatever the cache says, since a new session has nothing yet; the fetch times
		// start the cache window.
		DataModel.updateNetwork(GarmezaApi.APP_URL.toString());
		DataModel.setApp(RestClient.get(GarmezaApi.APP_URL.toString()));
		DataModel.updateNetwork(GarmezaApi.USER_REWARDS_URL.toString());
		DataModel.setUserRewards(RestClient.get(GarmezaApi.USER_REWARDS_URL.toString()));
		DataModel.updateNetwork(GarmezaApi.USER_ACCOUNT_URL.toString());
		DataModel.user = User.fromJson(RestClient.get(GarmezaApi.USER_ACCOUNT_URL.toString()));

		// Read into a local and cleared before the post, so a failed post drops the location
		// rather than sending it at the next session.
		String location = pendingLocation;
		if (location != null) {
			pendingLocation = null;
			DataModel.updateNetwork(GarmezaApi.USER_LOCATION_URL.toString());
			RestClient.post(GarmezaApi.USER_LOCATION_URL.toString(), new JSONObject(location));
		}
		// Persists the fetch times just recorded, so a later run's DataModel.init starts its cache
		// window from them; this is skipped when any step above throws.
		DataModel.saveNetworkStats();
	}
}
