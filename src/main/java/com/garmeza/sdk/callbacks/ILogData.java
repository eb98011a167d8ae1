/*
 * Implemented by the host to follow the SDK's log as it grows.
 */
package com.garmeza.sdk.callbacks;

public interface ILogData {
	/** Receives each line as it enters the log buffer. */
	void onLogEvent(String log);
}
