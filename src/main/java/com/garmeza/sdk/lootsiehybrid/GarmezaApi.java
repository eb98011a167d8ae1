/*
 * Each constant is one server endpoint, and callers use toString to get its full URL.
 */
package com.garmeza.sdk.lootsiehybrid;

/**
 * The rewards server's endpoints. Each URL is the base URL, from the system property
 * "garmeza.api.url", followed by the endpoint's path.
 */
public enum GarmezaApi {
	SESSION_URL("/session"),
	APP_URL("/app"),
	USER_ACCOUNT_URL("/user/account"),
	MERGE_POINTS_URL("/user/account/merge"),
	USER_REWARDS_URL("/user/reward"),
	REDEMPTION_URL("/user/reward/redemption"),
	USER_ACHIEVEMENTS_URL("/user/achievement"),
	USER_LOCATION_URL("/user/location"),
	TRACKING_URL("/user/session/track");

	public static final String BASE_URL_PROPERTY = "garmeza.api.url";
	private static final String DEFAULT_BASE_URL = "YOUR_GARMEZA_API_URL";

	private final String path;

	GarmezaApi(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		// The property is read on every call, so setting it at any time changes all later
		// requests; when it is unset, the built-in default is used.
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + path;
	}
}
