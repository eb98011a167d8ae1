/*
 * Parses the account from server JSON and writes the editable fields back for an update; points
 * are read but never sent.
 */
package com.garmeza.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's account: a guest until an email is registered.
 */
public class User {
	public String email;
	public String firstName;
	public String lastName;
	public String city;
	public String zipcode;
	public int points;

	public static User fromJson(JSONObject json) {
		User user = new User();
		// A JSON null email becomes Java null, marking a guest, which optString alone would not
		// give.
		user.email = json.isNull("email") ? null : json.optString("email");
		user.firstName = json.optString("first_name");
		user.lastName = json.optString("last_name");
		user.city = json.optString("city");
		user.zipcode = json.optString("zipcode");
		user.points = json.optInt("points");
		return user;
	}

	/** What an account update sends. */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("email", email);
		json.put("first_name", firstName);
		json.put("last_name", lastName);
		json.put("city", city);
		json.put("zipcode", zipcode);
		return json;
	}
}
