/*
 * Posts the reward id and the email on the worker thread, updates the cached points and email from
 * the answer, and reports the result with a message on the main thread. failure turns the server's
 * error code into a result, so callers can tell an unaffordable reward from a reached redemption
 * limit.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IRedeemReward;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.Reward;
import com.garmeza.sdk.netutil.RestClient;
import com.garmeza.sdk.utils.GarmezaGlobals.GARMEZA_SEQUENCE_RESULT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems a reward for the user's points, the reward going to the given email (which a guest
 * registers with). The server refuses an invalid email, one registered to someone else, a reward
 * the user can't afford, and one whose redemption limit the user has reached.
 */
public class RedemptionSequence {
	private static final String TAG = "Garmeza RedemptionSequence";

	public static void start(final String email, final Reward reward, final IRedeemReward callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				GARMEZA_SEQUENCE_RESULT result;
				String message;
				try {
					JSONObject body = new JSONObject();
					// reward must not be null; its id is read here and again in the log line, even
					// on failure.
					body.put("reward_id", reward.id);
					body.put("email", email);
					JSONObject answer = RestClient.post(GarmezaApi.REDEMPTION_URL.toString(), body);
					DataModel.setPoints(answer);
					if (DataModel.user != null) {
						// Keeps the current email when the answer has none, so a registered user's
						// email is not blanked.
						DataModel.user.email = answer.optString("email", DataModel.user.email);
					}
					result = GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_SUCCESS;
					// The server's message, or an empty one when the answer has none.
					message = answer.optString("message");
				} catch (RestClient.RestException e) {
					result = failure(e.error);
					// On failure the message is the raw error code, the same string that failure
					// matched.
					message = e.error;
				} catch (JSONException e) {
					result = GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE;
					message = e.getMessage();
				}
				Sequences.log(TAG, reward.id + ": " + result + " " + message);
				final GARMEZA_SEQUENCE_RESULT answerResult = result;
				final String answerMessage = message;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (answerResult == GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_SUCCESS) {
							callback.onRedeemSuccess(answerResult, answerMessage);
						} else {
							callback.onRedeemFailed(answerResult, answerMessage);
						}
					}
				});
			}
		});
	}

	/**
	 * Maps an error code to a result. Null or unknown codes, for example "server_error", give the
	 * generic REDEMPTION_SEQUENCE_FAILURE, and "email_taken" gives the register-email failure.
	 */
	private static GARMEZA_SEQUENCE_RESULT failure(String error) {
		if ("invalid_email".equals(error)) {
			return GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE_INVALID_EMAIL;
		} else if ("email_taken".equals(error)) {
			return GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE_REGISTER_EMAIL;
		} else if ("not_affordable".equals(error)) {
			return GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE;
		} else if ("redemption_limit".equals(error)) {
			return GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE_REDEMPTION_LIMIT;
		}
		return GARMEZA_SEQUENCE_RESULT.REDEMPTION_SEQUENCE_FAILURE;
	}
}
