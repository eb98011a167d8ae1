/*
 * Makes one blocking HTTP call and turns the answer into a JSONObject. get and post both go
 * through send, which adds the session headers, writes the body, reads the answer and closes the
 * connection. Every failure comes out as a RestException whose error is the server's "error"
 * field, "http_<status>", "network" or "bad_answer".
 */
package com.garmeza.sdk.netutil;

import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.utils.Logs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON calls to the rewards server, with the session's tokens in the headers. Call it off the main
 * thread.
 */
public class RestClient {
	private static final String TAG = "Garmeza RestClient";

	/** A call that failed; error is the server's error code, or "network". */
	public static class RestException extends Exception {
		public final String error;

		public RestException(String error) {
			super(error);
			this.error = error;
		}
	}

	public static JSONObject get(String url) throws RestException {
		return send("GET", url, null);
	}

	public static JSONObject post(String url, JSONObject body) throws RestException {
		return send("POST", url, body);
	}

	private static JSONObject send(String method, String url, JSONObject body) throws RestException {
		if (GarmezaGlobals.debugNetworkLevel > 0) {
			Logs.v(TAG, method + " " + url + (body != null ? " " + body : ""));
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(GarmezaGlobals.HTTP_TIMEOUT);
			connection.setReadTimeout(GarmezaGlobals.HTTP_TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			// Each token header is sent only once its DataModel token is set, so calls made before
			// a session exists carry no token.
			if (DataModel.apiSessionToken != null) {
				connection.setRequestProperty("X-Api-Session-Token", DataModel.apiSessionToken);
			}
			if (DataModel.userSessionToken != null) {
				connection.setRequestProperty("X-User-Session-Token", DataModel.userSessionToken);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Statuses from 400 up keep their body on the error stream, which may be null; read
			// turns a null stream into an empty text.
			String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			// An empty body gives an empty object instead of a JSON parse failure.
			JSONObject answer = text.length() > 0 ? new JSONObject(text) : new JSONObject();
			if (status >= 400) {
				Logs.e(TAG, method + " " + url + " failed: " + status + " " + text);
				// With no "error" field in the answer, a 404 status gives the error "http_404".
				throw new RestException(answer.optString("error", "http_" + status));
			}
			return answer;
		} catch (IOException e) {
			Logs.e(TAG, method + " " + url + " failed: " + e);
			throw new RestException("network");
		} catch (JSONException e) {
			Logs.e(TAG, method + " " + url + " answered no JSON");
			throw new RestException("bad_answer");
		} finally {
			// Runs on success and on every failure, so the connection is released in both cases.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop; the bytes are gathered
		// before decoding so that a UTF-8 character split across two chunks still decodes.
		while ((n = in.read(chunk)) > 0) {
			bytes.write(chunk, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
