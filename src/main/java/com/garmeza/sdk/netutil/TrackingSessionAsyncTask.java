/*
 * Posts one session event, named by the first argument, together with the current time in
 * milliseconds to the tracking URL, and answers whether the server accepted it.
 */
package com.garmeza.sdk.netutil;

import android.os.AsyncTask;

import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a session event (onPause, onResume, onDestroy) to the rewards server. Without a session
 * there is nothing to report to.
 */
public class TrackingSessionAsyncTask extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "Garmeza TrackingSessionAsyncTask";

	@Override
	protected Boolean doInBackground(String... events) {
		// Both tokens must be set; with either one missing, nothing is sent and the task answers
		// false.
		if (DataModel.apiSessionToken == null || DataModel.userSessionToken == null) {
			Logs.v(TAG, "no session, " + events[0] + " not tracked");
			return false;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("event", events[0]);
			// The body looks like {"event":"onPause","timestamp":<milliseconds since the epoch>}.
			body.put("timestamp", System.currentTimeMillis());
			RestClient.post(GarmezaApi.TRACKING_URL.toString(), body);
			return true;
		} catch (RestClient.RestException e) {
			Logs.e(TAG, events[0] + " not tracked: " + e.error);
		} catch (JSONException e) {
			Logs.e(TAG, events[0] + " not tracked: " + e.getMessage());
		}
		return false;
	}
}
