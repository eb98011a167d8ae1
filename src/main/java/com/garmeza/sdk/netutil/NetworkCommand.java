/*
 * An immutable record of one buffered call: its type and what is needed to replay it. Only
 * achievement reports can be buffered.
 */
package com.garmeza.sdk.netutil;

import com.garmeza.sdk.callbacks.IAchievementReached;

/**
 * A call buffered while the SDK is not yet running.
 */
public class NetworkCommand {
	public enum GARMEZA_COMMAND_TYPE {
		ACHIEVEMENT_REACHED
	}

	public final GARMEZA_COMMAND_TYPE type;
	public final String achievementId;
	public final IAchievementReached callback;

	public NetworkCommand(GARMEZA_COMMAND_TYPE type, String achievementId, IAchievementReached callback) {
		this.type = type;
		this.achievementId = achievementId;
		this.callback = callback;
	}
}
