/*
 * Main-thread answer to UpdateAchievementPageSequence: whether every allowed refresh succeeded.
 */
package com.garmeza.sdk.callbacks;

public interface IUpdateAchievementsCallback {
	void onUpdateAchievementsSuccess();

	void onUpdateAchievementsFailure();
}
