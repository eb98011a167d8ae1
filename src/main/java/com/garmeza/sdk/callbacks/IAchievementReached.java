/*
 * Callbacks for one reported achievement: its notification data, then success, or failure.
 */
package com.garmeza.sdk.callbacks;

public interface IAchievementReached {
	void onGarmezaBarClosed();

	void onGarmezaBarExpanded();

	void onGarmezaFailed(String mesg);

	void onGarmezaSuccess();

	void onNotificationData(String json);
}
