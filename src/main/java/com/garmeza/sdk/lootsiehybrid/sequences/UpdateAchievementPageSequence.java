/*
 * On the worker thread, fetches each of the three resources only if updateNetwork allows it, then
 * saves the fetch times; the callback runs on the main thread.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IUpdateAchievementsCallback;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.netutil.RestClient;

/**
 * Refreshes what the page screen shows: the app's achievements, the user's rewards and account,
 * each only when the network cache lets its URL be fetched.
 */
public class UpdateAchievementPageSequence {
	private static final String TAG = "Garmeza UpdateAchievementPageSequence";

	public static void start(final IUpdateAchievementsCallback callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				// Starts true, so a run in which the cache skips every fetch still reports
				// success.
				boolean success = true;
				try {
					// updateNetwork records the fetch time before the request, so if the request
					// fails, that URL still counts as fresh until its cache window ends.
					if (DataModel.updateNetwork(GarmezaApi.APP_URL.toString())) {
						DataModel.setApp(RestClient.get(GarmezaApi.APP_URL.toString()));
					}
					if (DataModel.updateNetwork(GarmezaApi.USER_REWARDS_URL.toString())) {
						DataModel.setUserRewards(RestClient.get(GarmezaApi.USER_REWARDS_URL.toString()));
					}
					if (DataModel.updateNetwork(GarmezaApi.USER_ACCOUNT_URL.toString())) {
						DataModel.user = User.fromJson(RestClient.get(GarmezaApi.USER_ACCOUNT_URL.toString()));
					}
					// Not reached when a fetch throws, so the times recorded in that run stay only
					// in memory.
					DataModel.saveNetworkStats();
				} catch (RestClient.RestException e) {
					Sequences.log(TAG, "update failed: " + e.error);
					success = false;
				}
				final boolean result = success;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							callback.onUpdateAchievementsSuccess();
						} else {
							callback.onUpdateAchievementsFailure();
						}
					}
				});
			}
		});
	}
}
