/*
 * Told on the main thread whether InitSequence started a session.
 */
package com.garmeza.sdk.callbacks;

public interface IInitializationCallback {
	void onInitSuccess();

	void onInitFailure();
}
