/*
 * Callers may be on any thread, so implementations must post their list changes to the UI thread
 * themselves.
 */
package com.garmeza.sdk.viewcontrollers.base;

import android.app.ListActivity;

/**
 * A list screen that shows SDK data and is told, from any thread, when that data has changed.
 */
public abstract class UpdatableListActivity extends ListActivity {
	public abstract void updateActivityFromBgThread();
}
