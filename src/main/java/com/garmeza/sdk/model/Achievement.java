/*
 * Parses one achievement from the server's JSON; DataModel.setApp builds the app's list from
 * these.
 */
package com.garmeza.sdk.model;

import org.json.JSONObject;

/**
 * An achievement of the app, as the rewards server lists it.
 */
public class Achievement {
	public String id;
	public String name;
	public String description;
	public int points;
	public boolean repeatable;

	/**
	 * Lenient: a missing field gives an empty string, 0 or false rather than an exception, but
	 * json must not be null.
	 */
	public static Achievement fromJson(JSONObject json) {
		Achievement achievement = new Achievement();
		achievement.id = json.optString("id");
		achievement.name = json.optString("name");
		achievement.description = json.optString("description");
		achievement.points = json.optInt("points");
		achievement.repeatable = json.optBoolean("repeatable");
		return achievement;
	}

	@Override
	public String toString() {
		return id + " " + name + " (" + points + " points" + (repeatable ? ", repeatable)" : ")");
	}
}
