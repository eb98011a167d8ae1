/*
 * Stand-in for the Garmeza rewards server, which can't be had here: a small HTTP server on the
 * loopback address with its state in memory. The apps, their achievements and rewards come from
 * rewards-app.json beside this class; users, sessions, points, registrations and redemptions are
 * computed from the requests. Point the SDK at it with the system property "garmeza.api.url".
 */
package com.garmeza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsServer {
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	private static final Pattern ZIPCODE = Pattern.compile("^\\d{5}(-\\d{4})?$");

	static class App {
		String key;
		String name;
		Map<String, JSONObject> achievements = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> rewards = new LinkedHashMap<String, JSONObject>();
	}

	static class User {
		App app;
		String email;
		JSONObject account = new JSONObject();
		int points;
		Set<String> reached = new HashSet<String>();
		Map<String, Integer> redeemed = new HashMap<String, Integer>();
	}

	static class Failure extends Exception {
		final int status;

		Failure(int status, String error) {
			super(error);
			this.status = status;
		}
	}

	private final HttpServer server;
	private final Map<String, App> apps = new HashMap<String, App>();
	private final Map<String, App> apiSessions = new HashMap<String, App>();
	private final Map<String, User> userSessions = new HashMap<String, User>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public RewardsServer() throws IOException, JSONException {
		InputStream in = RewardsServer.class.getResourceAsStream("rewards-app.json");
		JSONArray list = new JSONObject(new String(readAll(in), "UTF-8")).getJSONArray("apps");
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.getJSONObject(i);
			App app = new App();
			app.key = json.getString("app_key");
			app.name = json.getString("name");
			JSONArray achievements = json.getJSONArray("achievements");
			for (int j = 0; j < achievements.length(); j++) {
				app.achievements.put(achievements.getJSONObject(j).getString("id"), achievements.getJSONObject(j));
			}
			JSONArray rewards = json.getJSONArray("rewards");
			for (int j = 0; j < rewards.length(); j++) {
				app.rewards.put(rewards.getJSONObject(j).getString("id"), rewards.getJSONObject(j));
			}
			apps.put(app.key, app);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	/** Starts serving on an ephemeral port; returns the base URL. */
	public String start() {
		server.start();
		return getUrl();
	}

	public String getUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Every request served, as "METHOD /path body", oldest first. */
	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** How many requests came for this method and path, e.g. "POST /user/location". */
	public int count(String methodAndPath) {
		int n = 0;
		for (String line : getReceived()) {
			if (line.equals(methodAndPath) || line.startsWith(methodAndPath + " ")) {
				n++;
			}
		}
		return n;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String text = new String(readAll(exchange.getRequestBody()), "UTF-8");
		int status = 200;
		JSONObject reply;
		try {
			JSONObject body = text.length() > 0 ? new JSONObject(text) : new JSONObject();
			synchronized (this) {
				reply = route(method + " " + path, body, exchange);
			}
		} catch (Failure f) {
			status = f.status;
			reply = error(f.getMessage());
		} catch (JSONException e) {
			status = 400;
			reply = error("bad_request");
		}
		received.add(method + " " + path + (text.length() > 0 ? " " + text : ""));
		byte[] bytes = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject route(String call, JSONObject body, HttpExchange exchange) throws Failure, JSONException {
		if (call.equals("POST /session")) {
			return startSession(body);
		}
		App app = apiSessions.get(exchange.getRequestHeaders().getFirst("X-Api-Session-Token"));
		User user = userSessions.get(exchange.getRequestHeaders().getFirst("X-User-Session-Token"));
		if (app == null || user == null || user.app != app) {
			throw new Failure(401, "invalid_session");
		}
		if (call.equals("GET /app")) {
			JSONArray achievements = new JSONArray();
			for (JSONObject achievement : app.achievements.values()) {
				achievements.put(achievement);
			}
			return new JSONObject().put("name", app.name).put("achievements", achievements);
		} else if (call.equals("GET /user/reward")) {
			JSONArray rewards = new JSONArray();
			for (JSONObject reward : app.rewards.values()) {
				Integer redeemed = user.redeemed.get(reward.getString("id"));
				rewards.put(new JSONObject(reward.toString()).put("redeemed", redeemed == null ? 0 : redeemed));
			}
			return new JSONObject().put("rewards", rewards);
		} else if (call.equals("GET /user/account")) {
			return account(user);
		} else if (call.equals("POST /user/account")) {
			return updateAccount(user, body);
		} else if (call.equals("POST /user/account/merge")) {
			return merge(user, body.optString("email"));
		} else if (call.equals("POST /user/achievement")) {
			return reach(user, body.optString("achievement_id"));
		} else if (call.equals("POST /user/reward/redemption")) {
			return redeem(user, body.optString("reward_id"), body.optString("email"));
		} else if (call.equals("POST /user/location") || call.equals("POST /user/session/track")) {
			return new JSONObject();
		}
		throw new Failure(404, "not_found");
	}

	private JSONObject startSession(JSONObject body) throws Failure, JSONException {
		App app = apps.get(body.optString("app_key"));
		if (app == null) {
			throw new Failure(401, "unknown_app");
		}
		String userToken = body.optString("user_session_token", null);
		User user = userSessions.get(userToken);
		if (user == null || user.app != app) {
			user = new User();
			user.app = app;
			userToken = UUID.randomUUID().toString();
			userSessions.put(userToken, user);
		}
		String apiToken = UUID.randomUUID().toString();
		apiSessions.put(apiToken, app);
		return new JSONObject().put("api_session_token", apiToken).put("user_session_token", userToken);
	}

	private JSONObject account(User user) throws JSONException {
		return new JSONObject(user.account.toString()).put("email", user.email == null ? JSONObject.NULL : user.email)
				.put("points", user.points);
	}

	private User registered(App app, String email) {
		for (User other : userSessions.values()) {
			if (other.app == app && email.equalsIgnoreCase(other.email)) {
				return other;
			}
		}
		return null;
	}

	private String tokenOf(User user) {
		for (Map.Entry<String, User> entry : userSessions.entrySet()) {
			if (entry.getValue() == user) {
				return entry.getKey();
			}
		}
		return null;
	}

	private JSONObject updateAccount(User user, JSONObject body) throws Failure, JSONException {
		String email = body.optString("email");
		String zipcode = body.optString("zipcode");
		if (!EMAIL.matcher(email).matches()) {
			throw new Failure(400, "invalid_email");
		}
		if (zipcode.length() > 0 && !ZIPCODE.matcher(zipcode).matches()) {
			throw new Failure(400, "invalid_zipcode");
		}
		User owner = registered(user.app, email);
		if (owner != null && owner != user) {
			throw new Failure(409, "email_taken");
		}
		user.email = email;
		String[] fields = { "first_name", "last_name", "city", "zipcode" };
		for (String field : fields) {
			user.account.put(field, body.optString(field));
		}
		return account(user);
	}

	/** Registers the email, or moves the user's points to the account that has it. */
	private JSONObject merge(User user, String email) throws Failure, JSONException {
		if (!EMAIL.matcher(email).matches()) {
			throw new Failure(400, "invalid_email");
		}
		if (email.equalsIgnoreCase(user.email)) {
			throw new Failure(409, "already_registered");
		}
		User owner = registered(user.app, email);
		if (owner == null) {
			if (user.email != null) {
				throw new Failure(409, "email_mismatch");
			}
			user.email = email;
			owner = user;
		} else {
			owner.points += user.points;
			user.points = 0;
		}
		return new JSONObject().put("user_session_token", tokenOf(owner)).put("user", account(owner));
	}

	private JSONObject reach(User user, String achievementId) throws Failure, JSONException {
		JSONObject achievement = user.app.achievements.get(achievementId);
		if (achievement == null) {
			throw new Failure(404, "unknown_achievement");
		}
		if (!achievement.optBoolean("repeatable") && user.reached.contains(achievementId)) {
			throw new Failure(409, "already_reached");
		}
		user.reached.add(achievementId);
		user.points += achievement.getInt("points");
		return new JSONObject().put("achievement_id", achievementId).put("name", achievement.getString("name"))
				.put("points", achievement.getInt("points")).put("total_points", user.points);
	}

	private JSONObject redeem(User user, String rewardId, String email) throws Failure, JSONException {
		JSONObject reward = user.app.rewards.get(rewardId);
		if (reward == null) {
			throw new Failure(404, "unknown_reward");
		}
		if (!EMAIL.matcher(email).matches()) {
			throw new Failure(400, "invalid_email");
		}
		if (user.email == null) {
			if (registered(user.app, email) != null) {
				throw new Failure(409, "email_taken");
			}
			user.email = email;
		}
		if (user.points < reward.getInt("points")) {
			throw new Failure(402, "not_affordable");
		}
		Integer redeemed = user.redeemed.get(rewardId);
		int count = redeemed == null ? 0 : redeemed;
		if (count >= reward.getInt("limit")) {
			throw new Failure(409, "redemption_limit");
		}
		user.redeemed.put(rewardId, count + 1);
		user.points -= reward.getInt("points");
		return new JSONObject().put("reward_id", rewardId).put("email", user.email).put("total_points", user.points)
				.put("message", reward.getString("name") + " is on its way to " + email);
	}

	private static JSONObject error(String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("error", code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			bytes.write(chunk, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
