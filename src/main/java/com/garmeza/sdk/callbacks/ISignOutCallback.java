/*
 * Main-thread answer to ResetUserSequence: whether the new guest session started.
 */
package com.garmeza.sdk.callbacks;

public interface ISignOutCallback {
	void onSignOutSuccess();

	void onSignOutFailure();
}
