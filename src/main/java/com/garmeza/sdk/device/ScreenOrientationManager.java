/*
 * Turns the host's render mode into an ActivityInfo orientation constant and holds it for the
 * screens to read. If it is never set, or set to any other value, it stays unspecified, so the
 * screens rotate with the device.
 */
package com.garmeza.sdk.device;

import android.content.pm.ActivityInfo;

import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;

/**
 * Keeps the orientation the host asked the SDK's screens to render in, as an ActivityInfo
 * orientation that a screen passes to setRequestedOrientation.
 */
public class ScreenOrientationManager {
	/** The screens follow the device. */
	public static final int SCREEN_AUTO = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Starts unspecified, so the screens follow the device until setRequestedScreenOrientation is
	 * called.
	 */
	private int orientationState = SCREEN_AUTO;

	/**
	 * @param requestedState GarmezaEngine.RENDER_PORTRAIT or RENDER_LANDSCAPE; anything else
	 *            (RENDER_DEFAULT) lets the screens follow the device
	 */
	public void setRequestedScreenOrientation(int requestedState) {
		switch (requestedState) {
		case GarmezaEngine.RENDER_PORTRAIT:
			orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case GarmezaEngine.RENDER_LANDSCAPE:
			orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		default:
			orientationState = SCREEN_AUTO;
			break;
		}
	}

	public int getOrientationState() {
		return orientationState;
	}
}
