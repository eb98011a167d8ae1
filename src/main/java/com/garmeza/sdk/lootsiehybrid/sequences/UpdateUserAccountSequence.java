/*
 * Posts the user's fields on the worker thread and, on success, replaces DataModel.user with the
 * account the server returns, so points come from the server rather than from the argument. Error
 * codes map to specific results and anything else to the generic failure; the callback gets the
 * result on the main thread.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import com.garmeza.sdk.callbacks.IUpdateUserAccountCallback;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.netutil.RestClient;
import com.garmeza.sdk.utils.GarmezaGlobals.GARMEZA_SEQUENCE_RESULT;

import org.json.JSONException;

/**
 * Updates the user's account (email, name, city, zipcode). The server refuses an invalid email or
 * zipcode, and an email registered to another account.
 */
public class UpdateUserAccountSequence {
	private static final String TAG = "Garmeza UpdateUserAccountSequence";

	public static void start(final User user, final IUpdateUserAccountCallback callback) {
		Sequences.inBackground(new Runnable() {
			@Override
			public void run() {
				GARMEZA_SEQUENCE_RESULT result;
				try {
					// DataModel.user is replaced only when the post returns; on any failure the
					// previous account stays.
					DataModel.user = User.fromJson(RestClient.post(GarmezaApi.USER_ACCOUNT_URL.toString(), user.toJson()));
					result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_SUCCESS;
				} catch (RestClient.RestException e) {
					// For example, "invalid_zipcode" gives
					// UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_ZIPCODE, "email_taken" gives
					// the register-email failure, and an unknown code gives
					// UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE.
					if ("invalid_email".equals(e.error)) {
						result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_EMAIL;
					} else if ("invalid_zipcode".equals(e.error)) {
						result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_ZIPCODE;
					} else if ("email_taken".equals(e.error)) {
						result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_REGISTER_EMAIL;
					} else {
						result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE;
					}
				} catch (JSONException e) {
					result = GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE;
				}
				Sequences.log(TAG, "update: " + result);
				final GARMEZA_SEQUENCE_RESULT answerResult = result;
				Sequences.onMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (answerResult == GARMEZA_SEQUENCE_RESULT.UPDATE_USER_ACCOUNT_SEQUENCE_SUCCESS) {
							callback.onUpdateUserAccountSuccess(answerResult);
						} else {
							callback.onUpdateUserAccountFailure(answerResult);
						}
					}
				});
			}
		});
	}
}
