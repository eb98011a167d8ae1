/*
 * Holds session state in static fields shared by all sequences. app and userRewards are replaced
 * whole and never edited in place, so a reader sees either the old list or the new one, never a
 * half-built one. The network cache maps each URL to its last fetch time. updateNetwork decides
 * and records fetches, saveNetworkStats writes the map to the default shared preferences, and init
 * reloads it when a run starts.
 */
package com.garmeza.sdk.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK knows of the session: its tokens, the app's achievements, the user's rewards and
 * account, and when each server URL was last fetched (the network cache).
 */
public class DataModel {
	private static final String TAG = "Garmeza DataModel";

	public static class App {
		public String name = "";
		public ArrayList<Achievement> achievements = new ArrayList<Achievement>();
	}

	public static class UserRewards {
		public ArrayList<Reward> rewards = new ArrayList<Reward>();
	}

	public static volatile String apiSessionToken = null;
	public static volatile String userSessionToken = null;
	/**
	 * These start empty rather than null, so screens can read them before the first load.
	 */
	public static volatile App app = new App();
	public static volatile UserRewards userRewards = new UserRewards();
	/**
	 * Null until a session loads the account; setPoints and RedemptionSequence check for this.
	 */
	public static volatile User user = null;
	/** While on, a URL fetched within the cache duration is not fetched again. */
	public static volatile boolean networkCacheEnabled = true;

	/** URL to the time (ms) it was last fetched. */
	private static final Map<String, Long> networkStats = new HashMap<String, Long>();

	/**
	 * Starts a new session's data, with the fetch times saved by an earlier run.
	 */
	public static synchronized void init() {
		apiSessionToken = null;
		userSessionToken = null;
		app = new App();
		userRewards = new UserRewards();
		user = null;
		networkStats.clear();
		// Needs the engine singleton to have a context; the saved times make the cache window span
		// app restarts.
		String saved = PreferenceManager.getDefaultSharedPreferences(context()).getString(GarmezaGlobals.KEY_NETWORK_STATS, null);
		if (saved != null) {
			try {
				JSONObject stats = new JSONObject(saved);
				Iterator<String> urls = stats.keys();
				while (urls.hasNext()) {
					String url = urls.next();
					// A value that is not a number throws here and leaves only the URLs read so
					// far in the map.
					networkStats.put(url, stats.getLong(url));
				}
			} catch (JSONException e) {
				Logs.e(TAG, "init: unreadable network stats");
			}
		}
	}

	/**
	 * Tells whether the URL may be fetched now and, if so, takes now as its fetch time. With the
	 * cache on, a URL fetched less than the cache duration ago may not.
	 */
	public static synchronized boolean updateNetwork(String url) {
		long now = System.currentTimeMillis();
		Long last = networkStats.get(url);
		// Example: with a 300 s duration and a URL last fetched 120000 ms ago, 120000 < 300000, so
		// this returns false and keeps the old time; at 300000 ms or more it returns true. A URL
		// never fetched, or a disabled cache, always returns true.
		if (networkCacheEnabled && last != null && now - last < cacheDurationMillis()) {
			return false;
		}
		// Only the allowed path stores a time, so a refused call never extends the window.
		networkStats.put(url, now);
		return true;
	}

	public static synchronized void saveNetworkStats() {
		JSONObject stats = new JSONObject();
		try {
			for (Map.Entry<String, Long> entry : networkStats.entrySet()) {
				stats.put(entry.getKey(), entry.getValue().longValue());
			}
		} catch (JSONException e) {
			Logs.e(TAG, "saveNetworkStats: " + e.getMessage());
		}
		// The map is copied to JSON under the lock first, and apply then writes it without
		// blocking.
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString(GarmezaGlobals.KEY_NETWORK_STATS, stats.toString()).apply();
	}

	public static void setApp(JSONObject json) {
		App newApp = new App();
		newApp.name = json.optString("name");
		JSONArray list = json.optJSONArray("achievements");
		// A missing achievements array gives an empty list.
		for (int i = 0; list != null && i < list.length(); i++) {
			newApp.achievements.add(Achievement.fromJson(list.optJSONObject(i)));
		}
		app = newApp;
	}

	public static void setUserRewards(JSONObject json) {
		UserRewards newRewards = new UserRewards();
		JSONArray list = json.optJSONArray("rewards");
		for (int i = 0; list != null && i < list.length(); i++) {
			newRewards.rewards.add(Reward.fromJson(list.optJSONObject(i)));
		}
		userRewards = newRewards;
	}

	/** Takes the user's new point total from a server answer that carries one. */
	public static void setPoints(JSONObject json) {
		User current = user;
		// Answers without total_points leave points unchanged, and the local copy reads user only
		// once.
		if (current != null && json.has("total_points")) {
			current.points = json.optInt("total_points");
		}
	}

	private static long cacheDurationMillis() {
		GarmezaEngine engine = GarmezaEngine.getInstance();
		int seconds = engine != null ? engine.getCacheDuration() : GarmezaGlobals.NETWORK_CACHE_TIME_SECONDS;
		// Converts seconds to milliseconds in long arithmetic; with no engine the global default
		// applies.
		return seconds * 1000L;
	}

	private static Context context() {
		return GarmezaEngine.getInstance().getApplicationContext();
	}
}
