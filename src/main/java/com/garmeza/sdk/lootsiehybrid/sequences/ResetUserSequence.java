/*
 * On the worker thread, clears the stored and in-memory user token, then reuses
 * InitSequence.startSession, which then sends no user token. The callback hears success only if
 * that restart completes.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.ISignOutCallback;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.netutil.RestClient;

import org.json.JSONException;

/**
 * Signs the user out: the device forgets the user's session and starts a new one as a guest.
 */
public class ResetUserSequence {
	private static final String TAG = "Garmeza ResetUserSequence";

	public static void start(final String appKey, final ISignOutCallback callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					GarmezaEngine engine = GarmezaEngine.getInstance();
					// Needs a Device from an earlier init; without one the sequence reports
					// failure and leaves the stored session alone.
					if (engine == null || engine.getDevice() == null) {
						Sequences.log(TAG, "sign out failed: the SDK was never initialised");
					} else {
						engine.getGarmezaAccountManager().clearUserSession();
						// Cleared as well, so a failed restart leaves no old user token in memory
						// or on disk.
						DataModel.userSessionToken = null;
						InitSequence.startSession(engine.getDevice(), appKey);
						success = true;
					}
				} catch (RestClient.RestException e) {
					Sequences.log(TAG, "sign out failed: " + e.error);
				} catch (JSONException e) {
					Sequences.log(TAG, "sign out failed: " + e.getMessage());
				}
				final boolean result = success;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (result) {
							callback.onSignOutSuccess();
						} else {
							callback.onSignOutFailure();
						}
					}
				});
			}
		});
	}
}
