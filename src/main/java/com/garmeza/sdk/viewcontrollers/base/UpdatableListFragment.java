/*
 * This may be called on any thread, so implementations must post their list changes to the UI
 * thread themselves.
 */
package com.garmeza.sdk.viewcontrollers.base;

import android.app.ListFragment;

/**
 * A list fragment that shows SDK data and is told, from any thread, when that data has changed.
 */
public abstract class UpdatableListFragment extends ListFragment {
	public abstract void updateFragmentFromBgThread();
}
