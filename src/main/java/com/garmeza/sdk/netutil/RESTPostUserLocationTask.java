/*
 * Sends one location JSON string to the location URL in the background and answers true once the
 * server has accepted it; a server, network or JSON failure is logged and answers false.
 */
package com.garmeza.sdk.netutil;

import android.os.AsyncTask;

import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the user's location, a JSON object such as {"latlng":"37.500000,-122.250000"}.
 */
public class RESTPostUserLocationTask extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "Garmeza RESTPostUserLocationTask";

	@Override
	protected Boolean doInBackground(String... json) {
		try {
			// Only the first argument is read, and it must parse as a JSON object.
			RestClient.post(GarmezaApi.USER_LOCATION_URL.toString(), new JSONObject(json[0]));
			return true;
		} catch (RestClient.RestException e) {
			Logs.e(TAG, "location not sent: " + e.error);
		} catch (JSONException e) {
			Logs.e(TAG, "location not sent: " + e.getMessage());
		}
		return false;
	}
}
