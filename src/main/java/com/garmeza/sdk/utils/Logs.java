/*
 * Every e or v call writes to logcat, appends a "level/tag: message" line to the shared buffer
 * while holding its lock, and then hands the same line to the callback if one is set.
 */
package com.garmeza.sdk.utils;

import android.util.Log;

import com.garmeza.sdk.callbacks.ILogData;

import java.util.LinkedList;

/**
 * Logs to logcat and keeps the latest lines in a bounded buffer that the host can read back
 * through getBufferDump, or receive line by line through a log callback.
 */
public class Logs {
	/** Lines kept in the buffer; the oldest line goes when a new one comes past this. */
	private static final int BUFFER_LINES = 200;
	private static final LinkedList<String> buffer = new LinkedList<String>();
	private static ILogData logCallback = null;

	public static void setLogCallback(ILogData callback) {
		logCallback = callback;
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		record("E", tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		record("V", tag, msg);
	}

	public static String getBufferDump() {
		StringBuilder dump = new StringBuilder();
		synchronized (buffer) {
			for (String line : buffer) {
				dump.append(line).append('\n');
			}
		}
		return dump.toString();
	}

	private static void record(String level, String tag, String msg) {
		// Example: e("Net", "down") keeps the line "E/Net: down".
		String line = level + "/" + tag + ": " + msg;
		synchronized (buffer) {
			buffer.addLast(line);
			// Only record adds lines, and it does so under the lock, so one add pushes the size at
			// most one line past the limit.
			while (buffer.size() > BUFFER_LINES) {
				buffer.removeFirst();
			}
		}
		// The field is read once, so the null check and the call use the same callback even if
		// setLogCallback runs in between; the callback runs outside the lock.
		ILogData callback = logCallback;
		if (callback != null) {
			callback.onLogEvent(line);
		}
	}
}
