/*
 * Two values the host picks between to switch caching on or off.
 */
package com.garmeza.sdk.lootsiehybrid;

/**
 * Options for GarmezaEngine.setConfiguration.
 */
public enum GARMEZA_CONFIGURATION {
	DISABLE_CACHE, ENABLE_CACHE
}
