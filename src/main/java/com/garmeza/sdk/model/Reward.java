/*
 * One redeemable reward parsed from the server's rewards list; RedemptionSequence sends its id.
 */
package com.garmeza.sdk.model;

import org.json.JSONObject;

/**
 * A reward the user can redeem for points.
 */
public class Reward {
	public String id;
	public String name;
	public String description;
	/** What the reward costs. */
	public int points;

	/**
	 * Missing fields become empty strings or 0 instead of failing.
	 */
	public static Reward fromJson(JSONObject json) {
		Reward reward = new Reward();
		reward.id = json.optString("id");
		reward.name = json.optString("name");
		reward.description = json.optString("description");
		reward.points = json.optInt("points");
		return reward;
	}

	@Override
	public String toString() {
		return id + " " + name + " (" + points + " points)";
	}
}
