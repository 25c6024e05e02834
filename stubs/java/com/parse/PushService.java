/*
 * Stand-in for the Parse push service: subscribe records the channel and the activity that a push on
 * that channel opens. Nothing is received from any network; a push is delivered by starting that
 * activity with the JSON payload in the "com.parse.Data" extra.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {

	/** Subscribed channel -> activity a push on it opens. A new subscription to a channel replaces the activity. */
	public static final Map<String, Class<? extends Activity>> subscriptions = new LinkedHashMap<String, Class<? extends Activity>>();

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		subscriptions.put(channel, cls);
	}
}
