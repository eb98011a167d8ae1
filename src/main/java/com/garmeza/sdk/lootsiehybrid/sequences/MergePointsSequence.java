/*
 * Posts the email on the worker thread. On success, the server's answer replaces the session
 * token, on the device as well, and the user, and the rewards are fetched again if the cache
 * allows. Server error codes map to specific results and anything else to the register-email
 * failure; the callback gets the result on the main thread.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IMergePointsCallback;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.netutil.RestClient;
import com.garmeza.sdk.utils.GarmezaGlobals.GARMEZA_SEQUENCE_RESULT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the email for the user; when another account already has it, the user's points move
 * to that account and the device goes on as that account's user.
 */
public class MergePointsSequence {
	private static final String TAG = "Garmeza MergePointsSequence";

	public static void start(final String email, final IMergePointsCallback callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				GARMEZA_SEQUENCE_RESULT result;
				try {
					JSONObject body = new JSONObject();
					body.put("email", email);
					JSONObject answer = RestClient.post(GarmezaApi.MERGE_POINTS_URL.toString(), body);
					// Switched first and persisted, so later requests run as the merged account.
					DataModel.userSessionToken = answer.getString("user_session_token");
					GarmezaEngine.getInstance().getGarmezaAccountManager().setUserSessionToken(DataModel.userSessionToken);
					DataModel.user = User.fromJson(answer.getJSONObject("user"));
					// Rewards are fetched again only when the cache allows; otherwise the old list
					// stays and success is still reported.
					DataModel.updateNetwork(GarmezaApi.USER_REWARDS_URL.toString());
					DataModel.setUserRewards(RestClient.get(GarmezaApi.USER_REWARDS_URL.toString()));
					result = GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_SUCCESS;
				} catch (RestClient.RestException e) {
					// For example, "already_registered" gives
					// MERGE_POINTS_SEQUENCE_FAILURE_ALREADY_REGISTERED, and an unrecognised code
					// falls to MERGE_POINTS_SEQUENCE_FAILURE_REGISTER_EMAIL.
					if ("invalid_email".equals(e.error)) {
						result = GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_FAILURE_INVALID_EMAIL;
					} else if ("already_registered".equals(e.error)) {
						result = GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_FAILURE_ALREADY_REGISTERED;
					} else {
						result = GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_FAILURE_REGISTER_EMAIL;
					}
				} catch (JSONException e) {
					result = GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_FAILURE_REGISTER_EMAIL;
				}
				Sequences.log(TAG, email + ": " + result);
				final GARMEZA_SEQUENCE_RESULT answerResult = result;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (answerResult == GARMEZA_SEQUENCE_RESULT.MERGE_POINTS_SEQUENCE_SUCCESS) {
							callback.onMergePointsSuccess(answerResult);
						} else {
							callback.onMergePointsFailure(answerResult);
						}
					}
				});
			}
		});
	}
}
