/*
 * Collects a JSON description of the device and app, which InitSequence sends as the "device"
 * field of a session start. build must run before getInfo returns anything; until then getInfo
 * gives null. A failed memory check returns before touching info, so an earlier build's object
 * stays. A failed put leaves info partly filled and returns false.
 */
package com.garmeza.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.utils.Logs;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK tells the rewards server about the device and the app when a session starts.
 */
public class Device {
	private static final String TAG = "Garmeza Device";

	private final GarmezaEngine engine;
	private JSONObject info = null;

	public Device(GarmezaEngine engine) {
		this.engine = engine;
	}

	/**
	 * Gathers the device and app facts. Fails when the app has less free memory than
	 * GarmezaGlobals.MINIMUM_MEMORY_THRESHOLD.
	 */
	public boolean build(boolean gpsEnabled) {
		Runtime runtime = Runtime.getRuntime();
		// Free memory counts what the heap may still grow into: max minus used, where used is
		// total minus free. For example, max 64 MB, total 20 MB and free 5 MB give 49 MB.
		long freeMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
		if (freeMemory < GarmezaGlobals.MINIMUM_MEMORY_THRESHOLD) {
			Logs.e(TAG, "Not enough free memory: " + freeMemory + " bytes");
			return false;
		}
		Context context = engine.getApplicationContext();
		// A failed package lookup is not fatal; app_version then goes out as this initial value.
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logs.e(TAG, "No package info for " + context.getPackageName());
		}
		try {
			// A fresh object on every build, so a later build replaces the previous facts rather
			// than adding to them.
			info = new JSONObject();
			info.put("platform", "Android");
			info.put("device", Build.MANUFACTURER + " " + Build.MODEL);
			info.put("firmware", Build.VERSION.RELEASE);
			info.put("language", Locale.getDefault().getLanguage());
			info.put("country", Locale.getDefault().getCountry());
			info.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			info.put("application", context.getPackageName());
			info.put("app_version", appVersion);
			info.put("sdk_version", GarmezaGlobals.SDK_VERSION);
			info.put("gps", gpsEnabled);
			info.put("free_memory", freeMemory);
		} catch (JSONException e) {
			Logs.e(TAG, "build: " + e.getMessage());
			return false;
		}
		return true;
	}

	public JSONObject getInfo() {
		return info;
	}
}
