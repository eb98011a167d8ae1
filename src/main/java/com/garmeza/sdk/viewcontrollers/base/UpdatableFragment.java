/*
 * This may be called on any thread, so implementations must post their view changes to the UI
 * thread.
 */
package com.garmeza.sdk.viewcontrollers.base;

import android.app.Fragment;

/**
 * A fragment that shows SDK data and is told, from any thread, when that data has changed.
 */
public abstract class UpdatableFragment extends Fragment {
	public abstract void updateFragmentFromBgThread();
}
