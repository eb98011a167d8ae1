/*
 * Sequences share one worker thread, so their requests and DataModel updates run in the order they
 * were submitted and never at the same time. Answers are posted to the main looper, so callbacks
 * may touch the UI.
 */
package com.garmeza.sdk.lootsiehybrid.sequences;

import android.os.Handler;
import android.os.Looper;

import com.garmeza.sdk.utils.GarmezaGlobals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Where the sequences run: their server calls one after another on a worker thread, their answers
 * to the callbacks on the main thread.
 */
final class Sequences {
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Garmeza sequences");
			// A daemon thread, so a pending sequence does not keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	private Sequences() {
	}

	static void inBackground(Runnable work) {
		worker.execute(work);
	}

	static void onMainThread(Runnable answer) {
		// Each answer is queued behind earlier ones, so callbacks arrive in the order the
		// sequences finished.
		new Handler(Looper.getMainLooper()).post(answer);
	}

	static void log(String tag, String msg) {
		if (GarmezaGlobals.getSequenceLogging()) {
			GarmezaGlobals.printSequence(tag, msg);
		}
	}
}
