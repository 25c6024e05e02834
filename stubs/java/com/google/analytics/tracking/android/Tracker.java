/*
 * Stand-in for Google Analytics v2's Tracker: each event goes to the log (tag "Tracker"), not to
 * the network.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	Tracker() {
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", "event category=" + category + " action=" + action + " label=" + label
				+ " value=" + value);
	}
}
