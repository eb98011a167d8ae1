/*
 * Two choices of starting view: the rewards list or the achievements list.
 */
package com.garmeza.sdk.lootsiehybrid;

/**
 * Which view the page screen opens on.
 */
public enum GARMEZA_NOTIFICATION_CONFIGURATION {
	notify_to_rewardsPage, notify_to_achievementsPage
}
