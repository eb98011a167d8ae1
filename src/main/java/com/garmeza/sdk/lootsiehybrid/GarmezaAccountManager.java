/*
 * Stores the user session token in private shared preferences so it survives restarts.
 * InitSequence sends it when starting a session and stores the token the server returns.
 */
package com.garmeza.sdk.lootsiehybrid;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmeza.sdk.utils.GarmezaGlobals;

/**
 * Keeps the user's session on the device, so the next start goes on as the same user.
 */
public class GarmezaAccountManager {
	private final SharedPreferences preferences;

	public GarmezaAccountManager(Context context) {
		preferences = context.getSharedPreferences(GarmezaGlobals.ACCOUNT_TYPE, Context.MODE_PRIVATE);
	}

	public String getUserSessionToken() {
		// Null when nothing is stored, and InitSequence sends it unchanged.
		return preferences.getString(GarmezaGlobals.KEY_USER_SESSION_TOKEN, null);
	}

	public void setUserSessionToken(String token) {
		// commit writes synchronously, so the token is on disk before the calling sequence reports
		// its result.
		preferences.edit().putString(GarmezaGlobals.KEY_USER_SESSION_TOKEN, token).commit();
	}

	public void clearUserSession() {
		preferences.edit().remove(GarmezaGlobals.KEY_USER_SESSION_TOKEN).commit();
	}
}
