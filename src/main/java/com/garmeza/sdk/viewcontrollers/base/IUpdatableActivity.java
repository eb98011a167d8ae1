/*
 * Its one call passes no data, so the refreshed screen must read its own.
 */
package com.garmeza.sdk.viewcontrollers.base;

/**
 * Refreshes the registered UpdatableActivity.
 */
public interface IUpdatableActivity {
	void updateCurrentActivity();
}
