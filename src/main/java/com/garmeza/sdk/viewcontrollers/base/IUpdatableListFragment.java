/*
 * Its one call passes no data, so each refreshed fragment must read its own.
 */
package com.garmeza.sdk.viewcontrollers.base;

/**
 * Refreshes every registered UpdatableListFragment.
 */
public interface IUpdatableListFragment {
	void updateCurrentListFragment();
}
