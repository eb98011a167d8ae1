/*
 * Its one call passes no data, so the refreshed fragment must read its own.
 */
package com.garmeza.sdk.viewcontrollers.base;

/**
 * Refreshes the registered UpdatableFragment.
 */
public interface IUpdatableFragment {
	void updateCurrentFragment();
}
