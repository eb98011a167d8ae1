/*
 * Its one call passes no data, so the refreshed list screen must read its own.
 */
package com.garmeza.sdk.viewcontrollers.base;

/**
 * Refreshes the registered UpdatableListActivity.
 */
public interface IUpdatableListActivity {
	void updateCurrentListActivity();
}
