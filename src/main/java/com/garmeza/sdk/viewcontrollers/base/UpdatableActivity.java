/*
 * Callers may be on any thread, so implementations must post their view work to the UI thread.
 */
package com.garmeza.sdk.viewcontrollers.base;

import android.app.Activity;

/**
 * A screen that shows SDK data and is told, from any thread, when that data has changed.
 */
public abstract class UpdatableActivity extends Activity {
	public abstract void updateActivityFromBgThread();
}
