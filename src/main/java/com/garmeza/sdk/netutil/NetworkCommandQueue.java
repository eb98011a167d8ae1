/*
 * Runs on whatever thread the caller gives it, draining a list that other threads may still add
 * to. Each command only starts its sequence, so the loop ends quickly, and the sends themselves
 * run in order on the sequence worker.
 */
package com.garmeza.sdk.netutil;

import com.garmeza.sdk.lootsiehybrid.sequences.AchievementReachedSequence;
import com.garmeza.sdk.utils.Logs;

import java.util.List;

/**
 * Sends the commands buffered before init, oldest first, taking each out of the shared list as it
 * goes. Stops when the list is empty or finishQueue is called.
 */
public class NetworkCommandQueue implements Runnable {
	private static final String TAG = "Garmeza NetworkCommandQueue";

	private final List<NetworkCommand> commands;
	private volatile boolean finished = false;

	public NetworkCommandQueue(List<NetworkCommand> commands) {
		this.commands = commands;
	}

	@Override
	public void run() {
		while (!finished) {
			NetworkCommand command;
			// Locks on the list itself, so producers must synchronize on the same list when
			// adding.
			synchronized (commands) {
				if (commands.isEmpty()) {
					break;
				}
				command = commands.remove(0);
			}
			switch (command.type) {
			case ACHIEVEMENT_REACHED:
				Logs.v(TAG, "Sending queued achievement " + command.achievementId);
				AchievementReachedSequence.start(command.achievementId, command.callback);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes effect before the next command; a command already taken out is still sent.
	 */
	public void finishQueue() {
		finished = true;
	}
}
