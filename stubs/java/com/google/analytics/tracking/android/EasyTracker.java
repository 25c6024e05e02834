/*
 * Stand-in for Google Analytics v2's EasyTracker: hands out the one Tracker, which logs events
 * instead of sending them.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	/** Logging needs no context. */
	public void setContext(Context context) {
	}

	public static Tracker getTracker() {
		return tracker;
	}
}
