/*
 * Posts an achievement id on the sequence worker thread, updates the cached user's points from the
 * answer, and reports to the callback on the main thread.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IAchievementReached;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.netutil.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a reached achievement. On success the callback gets the notification data (the
 * achievement, the points it earned and the new total), then onGarmezaSuccess; on failure
 * onGarmezaFailed with the server's error code.
 */
public class AchievementReachedSequence {
	private static final String TAG = "Garmeza AchievementReachedSequence";

	public static void start(final String achievementId, final IAchievementReached callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				String error = null;
				try {
					JSONObject body = new JSONObject();
					body.put("achievement_id", achievementId);
					answer = RestClient.post(GarmezaApi.USER_ACHIEVEMENTS_URL.toString(), body);
					// Changes points only when a user is loaded and the answer carries
					// total_points.
					DataModel.setPoints(answer);
				} catch (RestClient.RestException e) {
					error = e.error;
				} catch (JSONException e) {
					error = e.getMessage();
				}
				// error is null only when the post returned, so answer is then the server's reply.
				Sequences.log(TAG, achievementId + ": " + (error == null ? answer.toString() : error));
				// Copied into finals so the main-thread runnable can read them.
				final JSONObject notification = answer;
				final String failure = error;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						// A null callback still sends the achievement; only the report is dropped.
						if (callback == null) {
							return;
						}
						if (failure == null) {
							callback.onNotificationData(notification.toString());
							callback.onGarmezaSuccess();
						} else {
							callback.onGarmezaFailed(failure);
						}
					}
				});
			}
		});
	}
}
